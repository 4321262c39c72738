package m8.atms;

import m8.atms.nodes.Justification;

/** 
 Represents a builder for creating <see cref="Justification"/>s.
 
*/
public interface IJustificationBuilder
{
	/** 
	 Creates a <see cref="Justification"/> between the <see cref="Node"/>s using the specified antecedent array.
	 
	 <param name="antecedents">The antecedent IDs.</param>
	 @throws IllegalArgumentException The array is null or empty.
	 
	*/
	void withAntecedents(String ... antecedents);

	/**
	 * Same argument rule as withAntecedents. The implementation records through ITMS.addSimple,
	 * which indexes the justification without touching any label.
	 */
	void withAntecedentsPropagate(String ... antecedents);

	/** 
	 Gets the justification.
	 
	*/
	Justification getJustification();

	/** 
	 Withes the information.
	 
	 <param name="description">The description.</param>
	 
	*/
	void withInformation(String description);
}
