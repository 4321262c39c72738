/*
 * Drives a TMS the way a caller does, with a TruthRecorder writing to it and a TruthTeller reading
 * from it. The tests follow how labels, which are sets of environments, are built. Assumptions
 * label themselves and premises get the empty environment. Justifications cross their antecedents'
 * labels, and contradictions add nogoods that strip later environments. Retraction removes nodes
 * and rebuilds what depends on them, while the propagate variants fill in labels once missing
 * antecedents are assumed. Refused calls and their exception types are checked at the end.
 */
package m8.atms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;
import m8.atms.nodes.NodeType;

/**
 * The jobs as a caller joins the parts: a TruthRecorder and a TruthTeller on one TMS.
 */
public class TruthRecorderTest
{
	private TMS tms;
	private TruthRecorder recorder;
	private TruthTeller teller;

	/**
	 * Runs before each test so that no node, justification or nogood carries over, and so that the
	 * recorder and teller share the one TMS.
	 */
	@BeforeEach
	public void join()
	{
		tms = new TMS();
		recorder = new TruthRecorder(tms);
		teller = new TruthTeller(tms);
	}

	/**
	 * Reads the stored label straight from the TMS rather than through the teller.
	 */
	private Label label(String id)
	{
		return tms.getNode(id).getLabel();
	}

	@Test
	public void assumptionsAndPremisesAreLabelled()
	{
		recorder.assume(new Node("x"));
		recorder.premise(new Node("p"));

		// Assumption x is labelled by the single environment {x}, while a premise holds in the
		// empty environment and needs no assumption.
		assertEquals(Label.parse("{{x}}"), label("x"));
		assertEquals(Label.getEmptyEnvironment(), label("p"));
		assertThrows(NullPointerException.class, () -> recorder.assume(null));
		assertThrows(NullPointerException.class, () -> recorder.premise(null));
	}

	@Test
	public void justificationCrossesTheAntecedentLabels()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		IJustificationBuilder builder = recorder.justify("c");
		builder.withAntecedents("a", "b");
		builder.withInformation("a and b give c");
		Justification j = builder.getJustification();
		// The unknown antecedent contributes nothing to cross with, so h's label is empty, yet h
		// is still a node and its justification counts toward the 2.
		recorder.justify("h").withAntecedents("a", "unknown");

		assertEquals(Label.parse("{{a, b}}"), label("c"));
		assertEquals(NodeType.Justified, tms.getNode("c").getNodeType());
		assertEquals("a and b give c", j.getInformant().getDescription());
		assertTrue(label("h").isEmpty());
		// The justification is indexed under each antecedent it uses and under its consequent.
		assertTrue(tms.getJustifiedBy().get("b").contains(j));
		assertTrue(tms.getJustificationsMap().get("c").contains(j));
		assertEquals(2, tms.getJustifications().size());
		assertTrue(tms.removeNode("h"));
		assertFalse(tms.hasNode("h"));
	}

	@Test
	public void severalEnvironmentsCrossWhateverTheOrder()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.assume(new Node("c"));
		recorder.justify("e").withAntecedents("a");
		// Two justifications give e the label {{a},{b}}, and crossing that with {{c}} yields {a,c}
		// and {b,c}. The g case checks that antecedent order does not change the result.
		recorder.justify("e").withAntecedents("b");
		recorder.justify("f").withAntecedents("c", "e");
		recorder.justify("g").withAntecedents("e", "c");

		assertEquals(Label.parse("{{a, c}, {b, c}}"), label("f"));
		assertEquals(label("f"), label("g"));
		assertTrue(teller.isSupported("f", new Environment("a", "c")));
	}

	@Test
	public void tellerAnswersWhatHolds()
	{
		recorder.assume(new Node("a"));
		recorder.premise(new Node("p"));
		// Premise p adds nothing, so c's label is {{a}}. The label of d rests on an unknown node,
		// so it stays empty and d is out.
		recorder.justify("c").withAntecedents("a", "p");
		recorder.justify("d").withAntecedents("unknown");

		assertTrue(teller.isIn("c"));
		assertTrue(teller.isOut("d"));
		// Environment {a,b} contains {a}, so c is supported there, while {b} lacks a.
		assertTrue(teller.isSupported("c", new Environment("a", "b")));
		assertFalse(teller.isSupported("c", new Environment("b")));
		assertEquals(new Environment("a"), teller.getEnvironment("c"));
		// Only a is an assumption, and the count of 4 matches a, p, c and d.
		assertEquals(List.of("a"), teller.getAssumptions());
		assertEquals(1, teller.getJustificationFor("c").size());
		assertEquals("c", teller.getNode("c").getId());
		assertEquals(4, ((List<Node>)teller.getNodes()).size());
	}

	@Test
	public void contradictionRemovesLaterEnvironments()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.assume(new Node("c"));
		// After contradict(a, b) the contradiction node holds {{a,b}}. The environment {a,b,c} for
		// k contains that nogood and is dropped, while {a,c} for m survives.
		recorder.contradict("a", "b");
		recorder.justify("k").withAntecedents("a", "b", "c");
		recorder.justify("m").withAntecedents("a", "c");

		assertEquals("\u22a5", CNode.getContradiction().getId());
		assertEquals(Label.parse("{{a, b}}"), label("\u22a5"));
		assertTrue(label("k").isEmpty());
		assertFalse(tms.getNoGoodSets().getValues().isEmpty());
		assertEquals(Label.parse("{{a, c}}"), label("m"));
	}

	@Test
	public void conjoinJoinsAllAntecedents()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		IJustificationBuilder first = recorder.justify("c");
		first.withAntecedents("a");
		IJustificationBuilder second = recorder.justify("c");
		second.withAntecedents("b");

		// Conjoining merges the two justifications for c, so c's label is the cross {{a,b}} rather
		// than the union {{a},{b}}.
		recorder.conjoin(first.getJustification(), second.getJustification());

		assertEquals(Label.parse("{{a, b}}"), label("c"));
	}

	@Test
	public void retractRebuildsDownstream()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.justify("c").withAntecedents("a", "b");
		recorder.justify("d").withAntecedents("c");

		// After b is retracted, d is labelled {{a}}. Retracting a then removes c, d and every
		// justification.
		recorder.retract("b");
		assertFalse(tms.hasNode("b"));
		assertEquals(Label.parse("{{a}}"), label("d"));

		recorder.retract("a");
		assertFalse(tms.hasNode("c"));
		assertFalse(tms.hasNode("d"));
		assertTrue(tms.getJustifications().isEmpty());
	}

	@Test
	public void negatedAntecedentsHoldUntilTheirPositiveIsAssumed()
	{
		recorder.assume(new Node("a"));
		// The negated antecedent -x becomes a node of its own that holds, so it appears in c's
		// environment.
		recorder.justify("c").withAntecedents("a", "-x");

		assertTrue(tms.hasNode("-x"));
		assertEquals(Label.parse("{{a, -x}}"), label("c"));
		assertTrue(teller.isIn("-x"));

		// Once x is assumed, -x is out and a new justification using it gets an empty label.
		recorder.assume(new Node("x"));
		recorder.justify("d").withAntecedents("a", "-x");

		assertTrue(teller.isOut("-x"));
		assertTrue(label("d").isEmpty());
	}

	@Test
	public void propagatingModeWeavesOnAssume()
	{
		recorder.assume(new Node("b"));
		// The propagate variants leave z and w empty while a and q are not yet assumed. The
		// assumeWithPropagate calls below then fill them in.
		recorder.justify("z").withAntecedentsPropagate("a", "b");
		recorder.justify("w").withAntecedentsPropagate("-q", "b");
		assertTrue(label("z").isEmpty());
		assertTrue(label("w").isEmpty());

		recorder.assumeWithPropagate(new Node("a"));
		recorder.assumeWithPropagate(new Node("q"));

		assertEquals(Label.parse("{{a, b}}"), label("z"));
		assertEquals(Label.parse("{{-q, b}}"), label("w"));

		// A justification resting on the contradiction sign, or on the nogood {a,b}, stays empty
		// when a is assumed again.
		recorder.justify("y").withAntecedentsPropagate("\u22a5", "a");
		recorder.assumeWithPropagate(new Node("a"));
		assertTrue(label("y").isEmpty());

		recorder.contradict("a", "b");
		recorder.justify("v").withAntecedentsPropagate("a", "b");
		recorder.assumeWithPropagate(new Node("a"));
		assertTrue(label("v").isEmpty());
		assertEquals(Label.parse("{{a, b}}"), label("\u22a5"));

		// Consequent u of this hand-made justification is registered through addSimple.
		// Propagating twice still leaves the single environment {a}, so a repeated call adds no
		// duplicate.
		Justification unknown = new Justification();
		unknown.setConsequent(new CNode("u"));
		unknown.getAntecedents().add(new ANode("a"));
		tms.addSimple(unknown);
		tms.propagate(unknown, null, Label.getEmptyEnvironment());
		tms.propagate(unknown, null, Label.getEmptyEnvironment());
		assertEquals(Label.parse("{{a}}"), label("u"));
	}

	@Test
	public void transactionRetractsWhatItAssumed() throws Exception
	{
		// Closing the transaction retracts both nodes it assumed, whether or not they were
		// propagated, and reset is refused on the transaction.
		TransactionalRollbackRecorder transaction = new TransactionalRollbackRecorder(recorder);
		transaction.assume(new Node("a"));
		transaction.assumeWithPropagate(new Node("b"));
		assertTrue(tms.hasNode("a"));
		assertTrue(tms.hasNode("b"));
		assertThrows(IllegalStateException.class, transaction::reset);

		transaction.close();

		assertFalse(tms.hasNode("a"));
		assertFalse(tms.hasNode("b"));
	}

	@Test
	public void resetEmptiesTheTms()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.contradict("a", "b");
		recorder.justify("c").withAntecedents("a", "b");

		// One reset empties nodes, justifications and nogood sets together.
		recorder.reset();

		assertTrue(tms.getNodes().isEmpty());
		assertTrue(tms.getJustifications().isEmpty());
		assertTrue(tms.getNoGoodSets().getValues().isEmpty());
	}

	@Test
	public void refusedCalls()
	{
		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.premise(new Node("p"));
		IJustificationBuilder c = recorder.justify("c");
		c.withAntecedents("a");
		IJustificationBuilder d = recorder.justify("d");
		d.withAntecedents("b");

		// Each call breaks a rule: an empty id, no antecedents, a contradiction without ids,
		// retracting a premise, retracting a justified node, retracting an unknown id, or
		// conjoining justifications whose consequents differ.
		assertThrows(NullPointerException.class, () -> recorder.justify(""));
		assertThrows(IllegalArgumentException.class, () -> recorder.justify("e").withAntecedents());
		assertThrows(IllegalArgumentException.class, () -> recorder.contradict());
		assertThrows(IllegalStateException.class, () -> recorder.retract("p"));
		assertThrows(IllegalStateException.class, () -> recorder.retract("c"));
		assertThrows(IllegalArgumentException.class, () -> recorder.retract("unknown"));
		assertThrows(IllegalStateException.class, () -> recorder.conjoin(c.getJustification(), d.getJustification()));
	}
}
