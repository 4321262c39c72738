package m8.atms;

import java.io.Closeable;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

/// A recorder for recording <see cref="T:m8.atms.nodes.Node" /> truths and <see cref="T:m8.atms.nodes.Justification"/>s.
public interface ITruthRecorder extends Closeable
{
	/// Assumes the specified node.
	/// <param name="assumed"></param>
	/// <exception cref="NullPointerException">assumed is null</exception>
	void assume(Node assumed);

	/// Records the node as a truth.
	/// <param name="premised"></param>
	/// <exception cref="NullPointerException">premised is null</exception>
	void premise(Node premised);

	/// Conjoins justifications using a shared consequent.
	/// <param name="justifications"></param>
	void conjoin(Justification ... justifications);

	/// Builds a justification between the <see cref="T:m8.atms.nodes.Node" />s.
	/// <param name="consequent">The consequent.</param>
	IJustificationBuilder justify(Node consequent);


	/// Justifies the specified consequent.
	/// <param name="consequentId">The consequent id.</param>
	/// <remarks>
	/// If a node doesn't exist with the given ID, it will be automatically inferred. If you want to prevent inferred nodes,
	/// use the overload which takes a <see cref="T:m8.atms.nodes.Node" />.
	/// </remarks>
	IJustificationBuilder justify(String consequentId);

	/// Removes the node with the specified ID.
	/// <param name="node"></param>
	void retract(String node);
	/**
	 * Clears all recorded state. The rollback recorder refuses this.
	 */
	void reset();

	/**
	 * Assumes the node, then propagates through every justification that uses its id, or that id
	 * with a leading "-", as an antecedent.
	 */
	void assumeWithPropagate(Node assumption);
}
