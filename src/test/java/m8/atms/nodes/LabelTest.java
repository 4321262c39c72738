/*
 * Checks Label as a value, covering the brace notation in parse and toString, and equality
 * whatever the order of ids. It also covers join, disjoin with subsumption removal, conjoin as a
 * cross product and nogood filtering. Parse errors and the Environment, ANode, comparator and
 * NodeType helpers are checked too.
 */
package m8.atms.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

public class LabelTest
{
	@Test
	public void labelsAsValues()
	{
		Label ab = Label.parse("{{a, b}}");
		assertEquals(Label.create(new Environment("a", "b")), ab);
		assertEquals("{ {[a, b ]} }", ab.toString());
		assertTrue(Label.parse("{}").isEmpty());
		assertNotEquals(Label.parse("{{a}}"), Label.parse("{{b}}"));
		assertEquals(Label.parse("{{a, b}, {a, c}}"), Label.parse("{{b, a}, {a, c}}"));
		// The empty-environment label equals {{}}, which has one environment with no ids, unlike
		// {}, which has none.
		assertEquals(Label.getEmptyEnvironment(), Label.parse("{{}}"));
		assertTrue(Label.parse("{{a}, {b, c}}").contains(new Environment("b", "c")));

		Label joined = Label.join(List.of(Label.parse("{{a}}"), Label.parse("{{b}}")));
		assertEquals(Label.create(new Environment("a"), new Environment("b")), joined);

		Label disjoined = Label.parse("{{a}}");
		// Disjoin keeps {a,c} beside {a}, giving size 2, until removeSubsumed drops it as a
		// superset of {a}.
		disjoined.disjoin(Label.parse("{{a, c}}"));
		assertEquals(2, disjoined.size());
		disjoined.removeSubsumed();
		assertEquals(Label.parse("{{a}}"), disjoined);

		Label conjoined = Label.parse("{{a}}");
		conjoined.conjoin(new Conjunction<Label>(List.of(Label.parse("{{b}}"))));
		assertEquals(Label.parse("{{a, b}}"), conjoined);
		// Conjoining with {{c},{d}} crosses {a,b} with each environment, yielding {a,b,c} and
		// {a,b,d}.
		conjoined.conjoin(new Conjunction<Label>(List.of(Label.parse("{{c}, {d}}"))));
		assertEquals(Label.parse("{{a, b, c}, {a, b, d}}"), conjoined);

		Label filtered = Label.parse("{{a}, {b}, {a, c}}");
		// Filtering by the nogood {a} drops every environment containing a, so both {a} and {a,c}
		// go.
		filtered.filterNogoodSets(Label.parse("{{a}}"));
		assertEquals(Label.parse("{{b}}"), filtered);
	}

	@Test
	public void parseErrors()
	{
		// Malformed text throws NumberFormatException: an empty id between commas, unbalanced
		// braces, or a third level of nesting.
		assertThrows(NumberFormatException.class, () -> Label.parse("{{a,,b}}"));
		assertThrows(NumberFormatException.class, () -> Label.parse("{{a}"));
		assertThrows(NumberFormatException.class, () -> Label.parse("{{{a}}}"));
	}

	@Test
	public void environmentsAndNodes()
	{
		Environment env = new Environment("a");
		env.addId("b");
		// The clone is separate, since adding c to it leaves env without c.
		Environment clone = env.cloneEnv();
		clone.addId("c");
		assertTrue(env.containsId("b"));
		assertTrue(env.ContainsAllId("a", "b"));
		assertFalse(env.containsId("c"));
		assertTrue(clone.isProperSupersetOf(env));
		assertTrue(new Environment("a").compareTo(new Environment("b")) < 0);
		assertTrue(new EnvironmentComparator().compare(new Environment("a"), new Environment("b")) < 0);

		assertTrue(new ANodeComparator().compare(new ANode("a"), new ANode("b")) < 0);
		// A leading minus marks a negated node, and transformToPositive clears that mark.
		ANode not = new ANode("-x");
		assertTrue(not.isNot());
		assertEquals("x", not.getPositiveEquivalent());
		not.transformToPositive();
		assertFalse(not.isNot());
		assertEquals(NodeType.Assumption, NodeType.forValue(NodeType.Assumption.getValue()));
	}
}
