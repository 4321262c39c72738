/*
 * Assumption node whose id marks negation with "-"; its positive form drops every "-", so "-a"
 * gives "a".
 */
package m8.atms.nodes;

/**Assumption Node*/
public class ANode extends Datum {

    public ANode(String id)
    {
        super(id);
    }

    public boolean isNot()
    {
        return this.getId().contains("-");
    }

    public void transformToPositive()
    {
        this.setId(this.getPositiveEquivalent());
    }

    public String getPositiveEquivalent()
    {
        return this.getId().replace("-", "");
    }
}
