package m8.atms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import m8.atms.nodes.Node;

/** 
 A class is a set of nodes as a superclass of nodes.

*/
public class Class
{
	/**
	 * Two views of the same nodes. _nodes, keyed by id, serves size() and contains(String).
	 * _nodeSet, using node equality, serves iteration and the set comparisons.
	 */
	private HashSet<Node> _nodeSet;
	private HashMap<String,Node> _nodes;
	private boolean _open;

	/** 
	 Getter and Private setter for class ID 

	*/
	private String Id;
	public final String getId()
	{
		return Id;
	}
	private void setId(String value)
	{
		Id = value;
	}

	public Class(String id)
	{
		setId(id);
		_nodes = new HashMap<String, Node>();
		_nodeSet = new HashSet<Node>();
		_open = true;
	}

	public final Iterator<Node> iterator()
	{
		// Iterates over a snapshot list. Adding to the class during iteration does not disturb the
		// iterator, and removing through it leaves the class unchanged.
		return _nodeSet.stream().collect(Collectors.toList()).iterator();
	}

	// Untyped iterator over the nodes of the class

	public final Iterator getEnumerator()
	{
		return iterator();
	}


	public final void clear()
	{
		throw new IllegalStateException("According to the specification, it is not possible to remove a node from a class");
	}

	public final boolean contains(Node item)
	{
		return contains(item.getId());
	}


	public final boolean remove(Object objectValue)
	{
		throw new IllegalStateException("According to the specification, it is not possible to remove a node from a class");
	}


	public final int size()
	{
		return _nodes.size();
	}


	public final boolean getIsReadOnly()
	{
		return false;
	}

	/** 
	 Add a <see cref="Node"/> to the <see cref="Class"/>.
	 
	 <param name="item">The item.</param>
	 @throws IllegalStateException The class was closed by invoking the <see cref="Class.close"/> method. It is not possible to add a new node to the class.
	 
	*/
	public final boolean Add(Node item)
	{
		checkOpen();

		// A node whose id is already present replaces the map entry. The return value reflects
		// only the set, which is false when an equal node is already there.
		_nodes.put(item.getId(), item);
		return _nodeSet.add(item);
	}

	/** 
	 Checks if all elements of <paramref name="other"/> are elements of the <see cref="Class"/>.
	 
	 <param name="other">The other set.</param>
	 
	*/
	public final boolean isProperSupersetOf(List<Node> other)
	{
		// Also true when both hold the same nodes, and for an empty list.
		return _nodeSet.containsAll(other);
	}

	/** 
	 Checks if the <see cref="Class"/> contains the same elements as <paramref name="other"/>.
	 
	 <param name="other">The other set.</param>
	 
	*/
	public final boolean setEquals(List<Node> other)
	{
		// Duplicates in other collapse before comparing, so [a, a] equals a class holding only a.
		return other != null && _nodeSet.equals(new HashSet<Node>(other));
	}


	public final void unionWith(List<Node> other)
	{
		// Like Add, refused once the class is closed, even for an empty list.
		checkOpen();
		other.forEach(this::Add);
	}

	private void checkOpen()
	{
		// _open is only ever cleared, so once close() runs, every later Add or unionWith throws.
		if (!_open)
		{
			throw new IllegalStateException("The class was closed by invoking the close() method.\r\nIt is not possible to add a new node to the class.");
		}
	}

	/** 
	 Closes this instance. It is not possible to add a new node to the class.
	 
	*/
	public final void close()
	{
		_open = false;
	}


	public final boolean contains(String nodeId)
	{
		return _nodes.containsKey(nodeId);
	}
}
