package m8.atms;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Conjunction;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;
import m8.atms.nodes.NodeType;

public class TruthRecorder implements ITruthRecorder
{
	private ITMS _tms;



	public TruthRecorder() {
		// With no TMS given, the recorder owns a fresh one.
		this(new TMS());
	}

	/// <param name="tms"></param>
	public TruthRecorder(ITMS tms)
	{
		_tms = tms;
	}

	/// <summary>
	/// Assumes the specified node.
	/// </summary>
	/// <param name="assumption">The assumption.</param>
	/// <exception cref="NullPointerException">assumption is null</exception>
	public final void assume(Node assumption)
	{
		if (assumption == null)
		{
			throw new NullPointerException( "assumption");
		}

		// The caller's node is retyped in place, and add then resets its label to the assumption's
		// own environment.
		assumption.setNodeType(NodeType.Assumption);
		_tms.add(assumption);
	}

	/// <summary>
	/// Records the node as a truth.
	/// </summary>
	/// <param name="premise">The premise.</param>
	/// <exception cref="NullPointerException">premise is null</exception>
	public final void premise(Node premise)
	{
		if (premise == null)
		{
			throw new NullPointerException( "premise");
		}

		premise.setNodeType(NodeType.Premise);
		_tms.add(premise);
	}

	/// <summary>
	/// Contradicts the specified antecedents.
	/// </summary>
	/// <param name="antecedents">The antecedent IDs.</param>
	/// <exception cref="IllegalArgumentException"></exception>
	public final void contradict(String ... antecedents)
	{
		if (antecedents == null || antecedents.length <= 0)
		{
			throw new IllegalArgumentException("antecedents - Conjunction cannot be empty");
		}

		Justification justification = new Justification();
		// empty ids are skipped
		justification.setAntecedents(new Conjunction<ANode>(Arrays.stream(antecedents).filter(a -> !"".equals(a)).map(a -> new ANode(a)).collect(Collectors.toList())));
		justification.setConsequent(CNode.getContradiction());
		_tms.add(justification);
	}

	/// <summary>
	/// Conjoins justifications using a shared consequent.
	/// </summary>
	/// <param name="justifications">The justifications.</param>
	public final void conjoin(Justification ... justifications)
	{
		// Null is ignored, but an empty array reaches TMS.conjoin, which reads index 0.
		if (justifications == null)
		{
			return;
		}
		_tms.conjoin(justifications);
	}

	/// <summary>
	/// Justifies the specified consequent.
	/// </summary>
	/// <param name="consequentId">The consequent id.</param>
	/// <exception cref="NullPointerException">consequentId is null or empty</exception>
	public final IJustificationBuilder justify(String consequentId)
	{
		if (consequentId == null || consequentId.isEmpty())
		{
			// The message is the id itself, either null or empty.
			throw new NullPointerException( consequentId);
		}
		// A known id reuses the recorded node with its type and label. An unknown one becomes a
		// Justified node, which the builder adds.
		Node node = _tms.hasNode(consequentId) ? _tms.getNode(consequentId) : new Node(consequentId, NodeType.Justified);
		return justify(node);
	}

	/// <summary>
	/// Justifies the specified consequent.
	/// </summary>
	/// <param name="consequent">The consequent.</param>
	public final IJustificationBuilder justify(Node consequent)
	{
		return new JustificationBuilder(_tms, consequent);
	}

	/// <summary>
	/// Removes the node and root justifications with the specified ID.
	/// </summary>
	/// <param name="node">The node.</param>
	/// <exception cref="IllegalStateException"></exception>
	public final void retract(String node)
	{
		_tms.retract(node);
	}


	public final void reset()
	{
		_tms.reset();
	}

	public void assumeWithPropagate(Node assumption) {
		assume(assumption);

		if (_tms.getJustifiedBy().containsKey(assumption.getId())) {
			// Null skips no antecedent, and the empty environment is the starting label, so every
			// antecedent's label is woven in.
			_tms.getJustifiedBy().get(assumption.getId()).forEach(c -> _tms.propagate(c,null, Label.getEmptyEnvironment()));
		}

		if (_tms.getJustifiedBy().containsKey("-" + assumption.getId())) {
			_tms.getJustifiedBy().get("-" + assumption.getId()).forEach(c -> _tms.propagate(c,null, Label.getEmptyEnvironment()));
		}
	}

	public final void close() throws IOException {

	}
}
