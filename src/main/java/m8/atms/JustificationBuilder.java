/*
 * Builds one justification toward a fixed consequent and hands it to an ITMS. The constructor
 * records the consequent if the TMS lacks it. Each withAntecedents call replaces the held
 * justification, and withInformation annotates the last one built.
 */
package m8.atms;

import java.util.Arrays;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Informant;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

public class JustificationBuilder implements IJustificationBuilder
{
	private String _consequent;
	private ITMS _tms;
	private Justification _justification;

	public JustificationBuilder(ITMS tms, Node consequent)
	{
		_tms = tms;
		// if node is not part recorded, record it
		if (!_tms.hasNode(consequent.getId()))
		{
			_tms.add(consequent);
		}
		_consequent = consequent.getId();
	}


	public final void withAntecedents(String ... antecedents)
	{
		if (antecedents == null || antecedents.length <= 0)
		{
			throw new IllegalArgumentException("antecedents - Array cannot be empty");
		}

		_justification = new Justification();
		_justification.setConsequent(new CNode(_consequent));

		// add antecedents
		Arrays.stream(antecedents).map(ANode::new).forEach(_justification.getAntecedents()::add);

		// This path computes the consequent's label at once from the antecedent labels.
		_tms.add(_justification);
	}



	public final void withAntecedentsPropagate(String ... antecedents)
	{
		if (antecedents == null || antecedents.length <= 0)
		{
			throw new IllegalArgumentException("antecedents - Array cannot be empty");
		}

		_justification = new Justification();
		_justification.setConsequent(new CNode(_consequent));

		// add antecedents
		Arrays.stream(antecedents).map(ANode::new).forEach(_justification.getAntecedents()::add);

		// addSimple only indexes the justification, leaving labels to a later propagate.
		_tms.addSimple(_justification);
	}


	public final void withInformation(String description)
	{
		// A withAntecedents method must run first, since it creates the justification annotated
		// here.
		_justification.setInformant(new Informant(description));
	}


	public final Justification getJustification()
	{
		return _justification;
	}
}
