package m8.atms.nodes;

/**Justification for a belief*/
public class Informant {

    /**The justification for the belief*/
    private String Description;

    /**Gets or sets the description of the justification*/
    public final String getDescription() {
        return Description;
    }

    /**Gets or sets the description of the justification*/
    public final void setDescription(String value) {
        Description = value;
    }

    /**Initializes a new instance of the Informant class
     * @param description The justification of the belief*/
    public Informant(String description)
    {
        this.setDescription(description);
    }
}
