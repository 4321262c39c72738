package m8.atms;

import java.io.IOException;
import java.util.Stack;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

/// <summary>
/// Wraps an ITruthRecorder and, when closed, retracts the nodes
/// that were assumed or premised through it.
/// </summary>
/// <seealso cref="T:m8.atms.ITruthRecorder" />
public class TransactionalRollbackRecorder implements ITruthRecorder
{


	/// <summary>
	/// The recorder used for logging truths.
	/// </summary>
	private ITruthRecorder _recorder;

	/// <summary>
	/// The recordings
	/// </summary>
	private final Stack<Node> _recordings;

	/// <summary>
	/// Initializes a new instance of the <see cref="T:TransactionalRollbackRecorder" /> class.
	/// </summary>
	/// <param name="recorder">The recorder.</param>
	public TransactionalRollbackRecorder(ITruthRecorder recorder)
	{
		// Only assume and premise are recorded. Justifications, conjoins and retracts pass
		// straight through and are not undone.
		_recordings = new Stack<Node>();
		_recorder = recorder;
	}


	/// Justifies the specified consequent.
	/// <param name="consequentId">The consequent id.</param>
	/// <remarks>
	/// If a node doesn't exist with the given ID, it will be automatically inferred. If you want to prevent inferred nodes,
	/// use the overload which takes a Node.
	/// </remarks>
	public final IJustificationBuilder justify(String consequentId)
	{
		return _recorder.justify(consequentId);
	}

	/// Assumes the specified node.
	/// <param name="assumed"></param>
	public final void assume(Node assumed)
	{
		_recorder.assume(assumed);
		_recordings.push(assumed);
	}

	/// Records the node as a truth.
	/// <param name="premised"></param>
	public final void premise(Node premised)
	{
		_recorder.premise(premised);
		_recordings.push(premised);
	}


	/// Conjoins justifications using a shared consequent.
	/// <param name="justifications"></param>
	public final void conjoin(Justification ... justifications)
	{
		_recorder.conjoin(justifications);
	}


	/// Builds a justification between the <see cref="Node"/>s.
	/// <param name="consequent">The consequent.</param>
	public final IJustificationBuilder justify(Node consequent)
	{
		return _recorder.justify(consequent);
	}

	/// Removes the node with the specified ID.
	/// <param name="node"></param>
	public final void retract(String node)
	{
		_recorder.retract(node);
	}

	public final void reset()
	{
		// Refused so the recorded nodes still exist when close() retracts them.
		throw new IllegalStateException("reset not allowed during Rollback transaction");
	}

	public void assumeWithPropagate(Node assumption) {
		_recorder.assumeWithPropagate(assumption);
		_recordings.push(assumption);
	}

	/// Performs rollback by retracting the recorded nodes.
	public final void close() throws IOException {
		// Stack iteration runs in push order, oldest first, not last in first out.
		for (Node node: _recordings)
		{
			_recorder.retract(node.getId());
		}
	}
}
