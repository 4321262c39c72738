package m8.atms.nodes;

/**Represents a justification for the truth of a consequent node */
public class Justification
{
    /**The node for which the justification entails*/
    private CNode Consequent;

    /**The nodes in the and conjunction which entails the nodeId*/
    private Conjunction<ANode> Antecedents;

    /**The justification for the belief*/
    private Informant Informant;

    public final CNode getConsequent() {
        return Consequent;
    }

    public final void setConsequent(CNode value) {
        Consequent = value;
    }

    public final Conjunction<ANode> getAntecedents() {
        return Antecedents;
    }

    public final void setAntecedents(Conjunction<ANode> value) {
        Antecedents = value;
    }

    public final Informant getInformant() {
        return Informant;
    }

    public final void setInformant(Informant value) {
        Informant = value;
    }

    /**
     * Initializes a new instance of the Justification class
     */
    public Justification()
    {
        // Antecedents start as an empty conjunction. The consequent and informant start null.
        this.setAntecedents(new Conjunction<>());
    }

    /**
     * Creates a string representation of the instance
     * @return string representaion of the instance
     */
    @Override
    public String toString() {
        // Produces e.g. "< c, [a, b] >" from Conjunction.toString. A consequent must be set first,
        // or getId throws NullPointerException.
        return(String.format("< %1$s, %2$s >", getConsequent().getId(), getAntecedents().toString()));   
    }
}
