/*
 * Checks a Class as a set of nodes: membership tested by node or by id, superset and equality
 * tests against lists, union, size and iteration, and that a closed Class refuses every change.
 */
package m8.atms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import m8.atms.nodes.Node;

public class ClassTest
{
	@Test
	public void classHoldsItsNodes()
	{
		Node a = new Node("a");
		Node b = new Node("b");
		Class c = new Class("c");
		c.Add(a);

		assertTrue(c.contains(a));
		assertFalse(c.contains("b"));
		assertTrue(c.isProperSupersetOf(List.of(a)));
		assertFalse(c.isProperSupersetOf(List.of(a, b)));
		assertTrue(c.setEquals(List.of(a)));

		c.unionWith(List.of(b));
		assertTrue(c.setEquals(List.of(a, b)));
		assertTrue(c.contains("b"));
		assertEquals(2, c.size());
		// Two next calls exhaust the iterator, which matches a size of 2 with no repeated entry.
		Iterator<Node> it = c.iterator();
		it.next();
		it.next();
		assertFalse(it.hasNext());
	}

	@Test
	public void closedClassesAndRemovalsAreRefused()
	{
		Class c = new Class("c");
		c.Add(new Node("a"));
		// After close, each mutator below must throw IllegalStateException, and the size staying 1
		// shows the refused union added nothing.
		c.close();

		assertThrows(IllegalStateException.class, () -> c.Add(new Node("b")));
		assertThrows(IllegalStateException.class, () -> c.remove(new Node("a")));
		assertThrows(IllegalStateException.class, c::clear);
		assertThrows(IllegalStateException.class, () -> c.unionWith(List.of(new Node("b"))));
		assertEquals(1, c.size());
	}
}
