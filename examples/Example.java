import m8.atms.TMS;
import m8.atms.TruthRecorder;
import m8.atms.TruthTeller;
import m8.atms.nodes.Node;

/**
 * A caller's part: records a few truths and prints what holds.
 * Run from the project's root: mvn -B -q compile && java -cp target/classes examples/Example.java
 */
public class Example
{
	public static void main(String[] args)
	{
		TMS tms = new TMS();
		TruthRecorder recorder = new TruthRecorder(tms);
		TruthTeller teller = new TruthTeller(tms);

		recorder.assume(new Node("a"));
		recorder.assume(new Node("b"));
		recorder.premise(new Node("p"));
		recorder.justify("c").withAntecedents("a", "b");
		recorder.justify("d").withAntecedents("c", "p");
		recorder.contradict("a", "b");

		for (Node node : teller.getNodes())
		{
			System.out.println(node.getId() + " " + node.getLabel() + " in: " + teller.isIn(node.getId()));
		}
	}
}
