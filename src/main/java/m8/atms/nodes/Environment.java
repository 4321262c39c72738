/*
 * A set of assumption nodes kept in insertion order, built from nodes or from ids. Lookups by id
 * build a fresh ANode and find a match because Datum equality and hashing depend only on the id.
 * Ordering and the string form list the ids sorted, so environments holding the same ids compare
 * equal whatever order they were added in.
 */
package m8.atms.nodes;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Environment extends Conjunction<ANode> implements Comparable<Environment>{

    public Environment(){}

    public Environment(Iterable<ANode> self)
    {
        super(self);
    }

    public Environment(ANode aNode)
    {
        super(Arrays.asList(new ANode[] {aNode}));
    }

    public Environment(String id)
    {
        super(Arrays.asList(new ANode[] {new ANode(id)}));
    }

    public Environment(String... ids)
    {
        super(Stream.of(ids).map(id -> new ANode(id)).collect(Collectors.toList()));
    }

    public final boolean containsId(String id)
    {
        // The fresh node matches a stored one with the same id through Datum's id-based equals and
        // hashCode.
        return this.getValues().contains(new ANode(id));
    }

    public final boolean ContainsAllId(String... ids)
    {
        return this.getValues().containsAll(Stream.of(ids).map(id -> new ANode(id)).collect(Collectors.toList()));
    }

    /**
     * @see m8.atms.nodes.Conjunction#cloneEnv()
     */
    @Override 
    public final Environment cloneEnv() {
        Environment conj = new Environment();
        // The clone is a new set, but it holds the same ANode objects as this one.
        this.getValues().forEach(item -> conj.add(item));

        return conj;
    }

    public final void addId(String aNodeId)
    {
        this.add(new ANode(aNodeId));
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Environment o) {
        // Compares the string forms, whose ids print sorted, so insertion order does not matter.
        return this.toString().compareTo(o.toString());
    }

    /* (non-Javadoc)
     * @see m8.atms.nodes.Conjunction#hashCode()
     */
    @Override
    public int hashCode() {
        // Equal sets have equal hashes, so equal environments still hash alike after the factor of
        // 12.
        return this.getValues().hashCode() * 12;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
                
        return super.equals(obj);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override 
    public String toString() {
        StringBuilder aStr = new StringBuilder();

        aStr.append("[");
        // Sorting uses Datum.compareTo, which compares ids.
        for (ANode anode : this.getValues().stream().sorted().collect(Collectors.toList())) {
            aStr.append(anode.getId());
            aStr.append(", ");
        }
        // Removes the comma of the last ", " and keeps its space: ids b and a print as "[a, b ]",
        // while an empty environment prints "[]".
        if (aStr.length() > 2) aStr = aStr.deleteCharAt(aStr.length() - 2);
        aStr.append("]");

        return (aStr.toString());
    }
}
