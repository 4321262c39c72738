/*
 * Contract for the truth maintenance core: recording nodes, justifications and no-good labels,
 * looking up, retracting or removing nodes, resetting, and propagating labels through
 * justifications.
 */
package m8.atms;

import java.util.List;
import java.util.Map;
import java.util.Set;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;

public interface ITMS
{
	void add(Node node);

	void add(Justification justification);

	void addSimple(Justification j);

	Node getNode(String id);

	void retract(String nodeId);

	void conjoin(Justification [] justifications);
	void reset();

	boolean hasNode(String id);

	void propagate(Justification j, String n, Label i);

	boolean removeNode(String id);

	List<Justification> getJustifications();

	Map<String, Set<Justification>> getJustificationsMap();


	public void addNoGood(Label label);

	/**
	 * Keyed by antecedent id; getJustificationsMap is keyed by consequent id instead.
	 */
	Map<String, Set<Justification>> getJustifiedBy();
}
