package m8.atms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Conjunction;
import m8.atms.nodes.Contradiction;
import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;
import m8.atms.nodes.NodeType;

/// <summary>
/// The ATMS core.
/// <see cref="T:m8.atms.ITMS" />
/// </summary>
public class TMS implements ITMS
{


	/// <summary>
	/// The justifications map
	/// </summary>
	private final Map<String, Set<Justification>> _justifications;

	/// <summary>
	/// The justified by map
	/// </summary>
	private final Map<String, Set<Justification>> _justifiedBy;

	/// <summary>
	/// The no good sets
	/// </summary>
	private final Conjunction<Label> _noGoodSets;

	/// <summary>
	/// The nodes present in the truth maintenance system keyed to their identifier.
	/// </summary>
	private final Map<String, Node> _nodes;

	/// <summary>
	/// The environments.
	/// </summary>
	private final Map<String, Environment> _environments;

	/// <summary>
	/// The default contradiction.
	/// </summary>
	private static final String CONTRADICTION = "\u22a5";



	public TMS()
	{
		// Insertion order is kept, so getJustifications lists consequents in the order they were
		// first justified.
		_justifications = new LinkedHashMap<String, Set<Justification>>();
		_justifiedBy = new HashMap<String, Set<Justification>>();
		_noGoodSets = new Conjunction<Label>();
		_nodes = new HashMap<String, Node>();
		_environments = new HashMap<String, Environment>();
	}


	/// <summary>
	/// Adds a node to the truth maintenance system.
	/// </summary>
	/// <param name="node">The node.</param>
	public final void add(Node node)
	{
		// A premise holds under no assumptions (the empty environment). An assumption holds only
		// under itself. A justified node starts with no environment. Re-adding an id resets its
		// label this way.
		switch (node.getNodeType())
		{
			case Premise:
				node.setLabel(Label.getEmptyEnvironment());
				break;
			case Assumption:
				node.setLabel(new Label(Collections.singletonList(new Environment(node.getId()))));
				break;
			case Justified:
				node.setLabel(Label.getNoEnvironment());
				break;
			default:
				break;
		}

		_nodes.put(node.getId(), node);
	}


	/// The no good sets
	public Conjunction<Label> getNoGoodSets()
	{
		return _noGoodSets;
	}

	public void addNoGood(Label label) {
		_noGoodSets.getValues().add(label);
	}

	public final void addSimple(Justification j)
	{
		// Make sure the contradiction node exists
		if (j.getConsequent().getId().equals(CNode.getContradiction().getId()))
		{
			ensureContraditionNodeExists();
		}

		// Add the consequent
		_justifications.computeIfAbsent(j.getConsequent().getId(), k -> new HashSet<Justification>()).add(j);

		// Each antecedent then justifies the consquent
		j.getAntecedents().getValues().forEach(aNode ->
		{
			_justifiedBy.computeIfAbsent(aNode.getId(), k -> new HashSet<Justification>()).add(j);
		});
	}

	/// <summary>
	/// Adds the specified justification between nodes.
	/// </summary>
	/// <param name="j">The node justification.</param>
	public final void add(Justification j)
	{
		// Make sure the contradiction node exists
		if (j.getConsequent() instanceof Contradiction)
		{
			ensureContraditionNodeExists();
		}

		// Update the consequent
		Node consequent = _nodes.get(j.getConsequent().getId());
		// The consequent must already be in _nodes. JustificationBuilder adds it before building.
		updateConsequent(consequent);
		// The label is computed before the justification is indexed, so this justification is not
		// yet in _justifications.
		updateLabel(j,consequent);


		// Add the consequent
		_justifications.computeIfAbsent(j.getConsequent().getId(), k -> new HashSet<Justification>()).add(j);

		// Each antecedent then justifies the consquent
		j.getAntecedents().getValues().forEach(aNode ->
		{
			_justifiedBy.computeIfAbsent(aNode.getId(), k -> new HashSet<Justification>()).add(j);
		});
	}

	private void updateLabel(Justification j, Node consequent) {
		updateLabel(j,consequent,null);
	}

	/**
	 * With pred, an antecedent's whole label is left out of the conjunction if any of its
	 * environments holds a node that pred rejects.
	 */
	private void updateLabel(Justification j, Node consequent, Predicate<ANode> pred) {
		// Get antecedent labels
		Conjunction<Label> antecedentLabels = lookupAntecedentLabels(j.getAntecedents());

		// filter out antecedent labels that are not in the predicate
		antecedentLabels = filterByPredicate(pred, antecedentLabels);

		// Conjoin the labels
		Label label = new Label();
		label.conjoin(antecedentLabels);

		// Filter out any no good sets
		label = filterNogoodSets(j.getConsequent(), label);

		// remove not environments that are assumed to hold
		label.removeIf(environment -> environment.getValues().stream().filter(ANode::isNot)
				.anyMatch(x -> {
					return _nodes.containsKey(x.getPositiveEquivalent()) && _nodes.get(x.getPositiveEquivalent()).getNodeType().equals(NodeType.Assumption);
				}));

		// Update the consequent's label
		consequent.getLabel().disjoin(label);
		consequent.getLabel().removeSubsumed();
	}

	private static Conjunction<Label> filterByPredicate(Predicate<ANode> pred, Conjunction<Label> antecedentLabels) {
		if (pred == null) {
			return antecedentLabels;
		}

		return new Conjunction<Label>(antecedentLabels
				.getValues()
				.stream()
				.filter(a -> a.stream()
						.allMatch(b -> b.getValues().stream()
								.allMatch(pred)))
				.collect(Collectors.toList()));
	}

	private Label filterNogoodSets(CNode consequent, Label label) {
		if (shouldFilterNogoodSets(consequent))
		{
			Label nogood = getNode(CNode.getContradiction().getId()).getLabel();
			// Here label is filtered in place. An environment equal to, or a superset of, a
			// contradiction environment is dropped.
			label.removeIf(env ->
			{
				boolean anyMatch = nogood.stream().anyMatch(ng -> ng.equals(env) || env.isProperSupersetOf(ng));
				// new no good
				if (anyMatch)
				{
					addNoGood(Label.create(env));
				}
				return anyMatch;
			});
		}
		return label;
	}

	private boolean shouldFilterNogoodSets(CNode consequent) {
		// No filtering for the contradiction itself, or before any contradiction node exists.
		return !(consequent instanceof Contradiction) && _nodes.containsKey(CNode.getContradiction().getId());
	}

	private void ensureContraditionNodeExists() {
		if (!_nodes.containsKey(CNode.getContradiction().getId()))
		{
			// Created lazily, because getNode on the contradiction id throws until it exists.
			_nodes.put(CNode.getContradiction().getId(), new Node(CNode.getContradiction().getId(), NodeType.Contradiction));
		}
	}


	private Conjunction<Label> lookupAntecedentLabels(Conjunction<ANode> antecedents) {
		Conjunction<Label> antecedentLabels = new Conjunction<Label>();
		// Get the labels for each of the antecedents
		for (ANode aNode : antecedents.getValues())
		{
			Node node = _nodes.get(aNode.getId());
			// An unknown negated antecedent is registered as a Premise flagged as not, labelled by
			// its own id. Being a Premise, retract refuses it.
			if (aNode.isNot() && node == null) {
				node = new Node(aNode.getId(), NodeType.Premise);
				node.setLabel(new Label(Collections.singletonList(new Environment(node.getId()))));
				node.setNot(true);
				_nodes.put(aNode.getId(), node);
			}

			// An unknown positive antecedent contributes the no-environment label.
			Label label = node != null ? node.getLabel() : Label.getNoEnvironment();
			antecedentLabels.add(label);
		}
		return antecedentLabels;
	}


	private static void updateConsequent(Node consequent)
	{
		if (consequent.getLabel() == null)
		{
			// An existing label is kept. A premise or assumption used as a consequent becomes
			// Justified, and retract then refuses it.
			consequent.setLabel(Label.getNoEnvironment());
		}

		consequent.setNodeType(NodeType.Justified);
	}

	/// <summary>
	/// Gets the node with the specified identifier.
	/// </summary>
	/// <param name="id">The identifier.</param>
	/// <returns>The node.</returns>
	/// <exception cref="IllegalArgumentException">The node is not known to the TMS.</exception>
	public final Node getNode(String id)
	{
		if (!_nodes.containsKey(id))
		{
			throw new IllegalArgumentException(String.format("m8.atms.TMS doesn't know node with id '%1$s'",id));
		}
		return _nodes.get(id);
	}

	/// <summary>
	/// Determines whether the specified node with <paramref name="id" /> has been recorded.
	/// </summary>
	/// <param name="id">The identifier.</param>
	/// <returns>True if the node has been recorded. False otherwise.</returns>

	public final boolean hasNode(String id)
	{
		return _nodes.containsKey(id);
	}

	/// <summary>
	/// Gets the environment of the specified node if it exists, otherwise null.
	/// </summary>
	/// <param name="id">The identifier of the node.</param>
	/// <returns>If the node is in the TMS, the environment supporting the node being true. A TMS restricted to a single context environment, will only ever have one environment per node, that should suffice to answer an implication query.</returns>
	public final Environment getEnvironment(String id)
	{
		// The id must be known to the TMS. Null is returned only for a node without a label.
		Label label = _nodes.get(id).getLabel();
		if (label == null)
		{
			return null;
		}

		// NOTE: in this implementation, it may be the case that the label contains multiple environments. This is as opposed to a TMS that is restricted to a single context environment.
		// In a single context environment restricted TMS, this label would only ever be one environment. The resulting environment might be null.

		Environment env = new Environment();
		for (Environment e : label)
		{
			env.unionWith(e);
		}

		return env;
	}

	public final List<String> getAssumptions()
	{
		return _nodes.values().stream().filter(n -> n.getNodeType() == NodeType.Assumption).map(Node::getId).collect(Collectors.toList());
	}


	/// <summary>
	/// Conjoins the justifications.
	/// </summary>
	/// <param name="justifications">The justifications.</param>
	/// <exception cref="IllegalStateException">Record the justification before conjoining it</exception>
	/// <exception cref="IllegalStateException">Two conjoint justifications must share the same consequent.</exception>
	public final void conjoin(Justification[] justifications)
	{
		CNode consequent = justifications[0].getConsequent();
		Node cnode = _nodes.get(consequent.getId());

		// The label is replaced before the checks below, so a throwing check leaves the consequent
		// with an empty label.
		cnode.setLabel(new Label()); // Set to empty Conjunction
		Label cnodeLabel = cnode.getLabel();

		// Conjoin multiple justifications by supplying the environment required to conclude the consequent
		for (Justification justification : justifications)
		{
			if (!_justifications.containsKey(cnode.getId()))
			{
				throw new IllegalStateException("Record the justification before conjoining it");
			}

			if (!justification.getConsequent().equals(consequent))
			{
				throw new IllegalStateException("Two conjoint justifications must share the same consequent");
			}


			// Each justification's antecedent labels are conjoined into the one shared label.
			Conjunction<Label> extendedJustification = lookupAntecedentLabels(justification.getAntecedents());
			// conjoin the environment requirements for justificationsToConjoin[i].Consequent
			cnodeLabel.conjoin(extendedJustification);
		}
		cnodeLabel.removeSubsumed();
	}

	/// <summary>
	/// Gets justifications for the specified node id.
	/// </summary>
	/// <param name="consequent">The consequent.</param>
	/// <returns>Justifications for the consequent id</returns>
	public final List<Justification> getImmediateJustificationFor(String consequent)
	{
		// Returns a copy, empty for an unknown consequent.
		return new ArrayList<Justification>(_justifications.getOrDefault(consequent, new HashSet<>()));
	}

	/// <summary>
	/// Resets the TMS by removing the recorded nodes, justifications,
	/// no good sets and environments. Call this method if you want to reuse the instance for a
	/// different problem.
	/// </summary>
	public final void reset()
	{
		_nodes.clear();
		_justifications.clear();
		_justifiedBy.clear();
		_noGoodSets.Clear();
		_environments.clear();
	}

	/// <summary>
	/// Removes a recorded assumption from the TMS.
	/// </summary>
	/// <param name="nodeId">The node id.</param>
	public final void retract(String nodeId)
	{
		Node node = getNode(nodeId);
		// Only assumptions, and nodes of other types, get past these checks.
		if (node.getNodeType() == NodeType.Justified)
		{
			throw new IllegalStateException("Cannot retract a justified node. retract the assumption instead.");
		}
		else if (node.getNodeType() == NodeType.Premise)
		{
			throw new IllegalStateException("Cannot retract a premise. Premises must always hold.");
		}
		else if (node.getNodeType() == NodeType.Contradiction)
		{
			throw new IllegalStateException("Cannot retract a contradiction. Contradictions are justified nodes. retract the assumption that causes the contradiction instead.");
		}


		// update ancestors of the nodeId
		// Remove this among consequent dependencies
		update(nodeId, nodeId, true);

		// Unassume
		_nodes.remove(nodeId);

	}

	private void update(String nodeId, String retractBase) {
		update(nodeId,retractBase,false);
	}

	/**
	 * Walks downstream through consequents recursively, so it assumes the justification graph has
	 * no cycles. Each affected consequent's label is rebuilt from all of its justifications.
	 */
	private void update(String nodeId, String retractBase, boolean retract) {
		List<Justification> justifications = immediatelyJustifies(nodeId);
		List<CNode> cnodes = justifications.stream().map(Justification::getConsequent).collect(Collectors.toList());

		for (CNode cnode: cnodes)
		{
			// Remove this among justification antecedents
			List<Justification> justifiedBy = getImmediateJustificationFor(cnode.getId());
			Node node = getNode(cnode.getId());
			node.setLabel(new Label()); // set to the empty disjunction

			ArrayList<Justification> markedForDeletion = new ArrayList<Justification>();
			for (Justification justification: justifiedBy)
			{
				// when retracting, drop the node from the antecedents
				if (retract)
				{
					filterRetractedAntecedents(nodeId, justification);
				}

				updateLabel(justification, node, n -> !retractBase.equals(n.getId()));

				// Mark for deletion
				if (justification.getAntecedents().getValues().isEmpty())
				{
					markedForDeletion.add(justification);
					// Only nodeId's reverse-index entry is dropped here.
					_justifiedBy.remove(nodeId);
				}
			}


			// recursive call to update downstreams dependencies (the consequents) of cnode
			// retract = the node label is empty && (all justifications target the node being retracted)
			boolean updateRetractFlag = node.getLabel().equals(Label.getNoEnvironment()) && justifiedBy.stream().allMatch(j -> j.getAntecedents().getValues().stream().allMatch(i -> nodeId.equalsIgnoreCase(i.getId())));
			update(cnode.getId(),retractBase, updateRetractFlag);


			// Remove marked justifications
			for (Justification justification: markedForDeletion)
			{
				Set<Justification> concernedJustifications = _justifications.get(justification.getConsequent().getId());
				if (concernedJustifications != null)
				{
					// Remove by consequent based on antecedents
					concernedJustifications.removeIf(j -> j.getAntecedents().getValues().isEmpty());
					if (concernedJustifications.size() == 0)
					{
						_justifications.remove(justification.getConsequent().getId());
					}
				}
				else
				{
					_justifications.remove(justification.getConsequent().getId());
				}
			}

			// retract the cnode if it is no longer justified by any other nodes
			if (getImmediateJustificationFor(cnode.getId()).isEmpty())
			{
				// A consequent left with no justification leaves _nodes. Ids are compared ignoring
				// case.
				_nodes.values().removeIf(n -> n.getId().equalsIgnoreCase(cnode.getId()));
			}
		}
	}

	private static void filterRetractedAntecedents(String nodeId, Justification justification) {
		// Ids are matched ignoring case.
		justification.getAntecedents().getValues().removeIf(val -> val.getId().equalsIgnoreCase(nodeId));
		justification.setAntecedents(new Conjunction<ANode>(justification.getAntecedents().getValues()));
	}

	/**
	 * Returns the list of Justifications in which a node occurs.
	 */
	private List<Justification> immediatelyJustifies(String nodeId)
	{
		// A copy, so update() can change _justifiedBy while iterating.
		return new ArrayList<Justification>(_justifiedBy.getOrDefault(nodeId, new HashSet<>()));
	}


	/// <summary>
	/// Gets all the nodes in the truth maintenance system.
	/// </summary>
	/// <value>
	/// The nodes.
	/// </value>
	public final List<Node> getNodes()
	{
		return new ArrayList<Node>(_nodes.values());
	}




	/// <summary>
	/// TMS Propagate
	/// </summary>
	/// <param name="j">Justification</param>
	/// <param name="n">Node</param>
	/// <param name="i">Label</param>
	public void propagate(Justification j, String n, Label i) {
		// Weave the label of n into the antecedents
		Label l = weave(n,i, j.getAntecedents().getValues());
		// If no label, do nothing
		if (l.isEmpty()) {
			// An empty woven label leaves the consequent untouched.
			return;
		}

		// Update the label
		updatePropagate(l,j);
	}


	/// <summary>
	/// Weave the label for n into the antecedents
	/// </summary>
	/// <param name="p">Node</param>
	/// <param name="i">Label</param>
	/// <param name="setANode">Antecedents Set</param>
	/// <returns>Labels</returns>
	public Label weave(String p, Label i, HashSet<ANode> setANode) {
		// Recursive approach to continually build the environments up
		HashSet<ANode> x = (HashSet<ANode>) setANode.clone();

		// base case
		if (x.isEmpty()) {
			return i;
		}
		else
		{
			// consider the first of the rest
			ANode h = x.iterator().next();
			// Remove 'h' from the original
			x.remove(h);


			// Node p's support is already in i, so it is skipped and not crossed in again.
			if (h.getId().equals(p)) {
				return weave(null, i, x);
			}

			// Add to the node's environment
			Label i_new = new Label();
			// Zip up
			for (Environment env: i)
			{
				// h is a node identifier, get the label
				Node h_val = _nodes.get(h.getId());
				// if label is empty or node wasn't found
				if (h_val == null || h_val.getLabel().isEmpty())
				{
					// create a node from the antecedent
					Environment envH = new Environment(h.getId());
					envH.unionWith(env);
					i_new.add(envH);
				}
				else
				{
					// loop through the label
					for (Environment env_h: h_val.getLabel())
					{
						// create a new environment and union it up
						Environment env_u = env.cloneEnv();
						env_u.unionWith(env_h);
						i_new.add(env_u);
					}
				}
			}

			// Minimize and maintain integrity of the labels
			minimizeLabel(i_new,true);
			return weave(p, i_new, x);

		}
	}


	/// <summary>
	/// Minimize and maintain integrity of the labels
	/// </summary>
	/// <param name="label">Label</param>
	/// <param name="andNoGoods">Check no good</param>
	public void minimizeLabel(Label label, boolean andNoGoods) {
		// Remove any sets containing bottom
		if (andNoGoods) {
			// Environments that contain the contradiction id are discarded.
			label.removeIf(env -> env.containsId(CNode.getContradiction().getId()));
		}

		// Remove every environment that is a superset of some other environment
		List<Environment> removeEnvs = new ArrayList<Environment>();
		// Compares all pairs, so it costs quadratic time. Removals are collected first, because
		// removing inside forEach would break the iteration.
		label.forEach(env_i -> {
			label.forEach(env_j -> {
				if (!env_i.equals(env_j) && env_i.isProperSupersetOf(env_j)) {
					removeEnvs.add(env_i);
				}
			});
		});

		removeEnvs.forEach(label::remove);
	}


	/// <summary>
	/// Update Propagate based on updated Label
	/// </summary>
	/// <param name="l">Label</param>
	/// <param name="j">Justification</param>
	public void updatePropagate(Label l, Justification j) {
		CNode n = j.getConsequent();
		// Remove any Label's that are no goods
		if (!n.getId().equalsIgnoreCase(CNode.getContradiction().getId())) {
			l = filterNogoodSets(n,l);
		}

		// Get the consequent
		Node nodeVal = _nodes.get(n.getId());

		// If the node is new, add
		if (nodeVal == null) {
			_nodes.put(n.getId(), new Node(n.getId(), j.getAntecedents()));
			_nodes.get(n.getId()).setLabel(l);
		}
		else {
			// Update the consequent's label
			Label nodeLabel = nodeVal.getLabel();
			// Subtraction Except
			for (Environment env_n: nodeLabel) {
				// Remove the environments of l that are supersets of
				// an environment already in nodeLabel
				l.removeIf(env_l -> env_l.isProperSupersetOf(env_n));
			}
			// Subtraction Except
			for (Environment env_l: l) {
				nodeLabel.removeIf(env_n -> env_n.isProperSupersetOf(env_l));
			}
			// U - Add l to and Minimize
			nodeLabel.disjoin(l);
			// Minimize and maintain integrity of the labels
			nodeLabel.removeSubsumed();
		}
	}

	@Override
	public List<Justification> getJustifications() {
		return _justifications.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
	}

	@Override
	public Map<String, Set<Justification>> getJustificationsMap() {
		// Returns the live map, so a caller's changes alter the TMS.
		return _justifications;
	}

	@Override
	public Map<String, Set<Justification>> getJustifiedBy() {
		return _justifiedBy;
	}

	@Override
	public boolean removeNode(String idNode) {
		// Only the node is removed. Justifications mentioning it stay indexed.
		return _nodes.remove(idNode) != null;
	}




}
