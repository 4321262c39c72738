package m8.atms.nodes;

/**Node to be used in the tms*/
public abstract class Datum implements Comparable<Datum> {

    /**The identifier for the node*/
    private String Id;

    /**
     * Initializes a new instance of the Datum class
     */
    protected Datum(String id)
    {
        this.setId(id);
    }

    /**Gets or sets the identifier for the node*/
    public final String getId() {
        return Id;
    }

    /**Gets or sets the identifier for the node*/
    protected void setId(String value) {
        Id = value;
    }

    /**Gets a value indicating whether this instance is equal to a specified object*/
    public final boolean equals(String other) {
        // Compares only the id with the given string.
        return getId().equals(other);
    }

    /**Returns the identifier for the node*/
    @Override
    public String toString() {
        return this.getId();
    }


    /**Derives the hash code from the identifier's hash code and length*/
    @Override
    public int hashCode() {
        // Equal ids give equal hashes, keeping this consistent with equals. Example: id "ab"
        // hashes to 3105, and 3105 * 20 * 2 = 124200. Large products wrap as int.
        return this.getId().hashCode() * 20 * this.getId().length();
    }

    /**
     * Converts an instance of the Datum class to a string
     * @param d The Datum to convert
     * @return The string value
     */
    public static String operator(Datum d)
    {
        return d.getId();
    }

    /**Determines if two instances are equals, if they are of the same type they will be compared based on ID, if they are strings they will be compared against the string representation*/
    @Override
    public boolean equals(Object obj) {
        // Equals any Datum subclass with the same id, and also a String holding that id.
        // String.equals never returns true for a Datum, so the relation is one-sided.
        if (obj instanceof Datum otherDatum) {
            return this.getId().equals(otherDatum.getId());
        }

        if (obj instanceof String otherString) {
            return this.equals(otherString);
        }

        return false;
    }

    @Override
    public int compareTo(Datum d) {
        return this.getId().compareTo(d.getId());
    }
}
