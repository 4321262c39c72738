package m8.atms.nodes;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**List of nodes for an ANDed statement
 * @param <T> The type of node
 * */
public class Conjunction<T> {
    
    /**The nodes making up the conjunction*/
    private LinkedHashSet<T> Values;

    /**Gets the nodes making up the conjunction*/
    public final LinkedHashSet<T> getValues() {
        // Returns the live set, so changes made through it change this conjunction.
        return Values;
    }

    /**Sets the nodes making up the conjunction*/
    public final void setValues(LinkedHashSet<T> value) {
        Values = value;
    }

    /**Initializes a new instance of the Conjunction class*/
    public Conjunction()
    {
        this.setValues(new LinkedHashSet<T>());
    }

    /**
     * Initializes a new instance of the Conjunction class 
     * @param self The iterable of T to base the conjunction off of
     */
    public Conjunction(Iterable<T> self)
    {
        // The cast requires self to be a Collection. Any other Iterable throws ClassCastException.
        this.setValues(new LinkedHashSet<T>((Collection<? extends T>) self));
    }

    /**
     * Initializes a new instance of the Conjunction class 
     * @param list The list of T to base the conjunction off of
     * */
    public Conjunction(List<T> list)
    {
        this.setValues(new LinkedHashSet<T>(list));
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    @Override 
    public int hashCode() {
        return this.getValues().hashCode();
    }

    /**
     * Adds a value to the conjunction
     * @param item The node to add
     */
    public final void add(T item) {
        this.getValues().add(item);
    }

    /**
     * Gets a value indicating if this conjunction contains all values of another
     * @param other The other conjunction to check
     * @return true if this conjunction contains every value of other
     */
    public final boolean isProperSupersetOf(Conjunction<T> other) {
        // Equal sets also pass, so {a, b} counts as a superset of {a, b}.
        return this.getValues().containsAll(other.getValues());
    }

    /**
     * Union specified conjunction with this conjunction
     * @param other The conjunction to union into this conjunction
     */
    public final void unionWith(Conjunction<T> other) {
        // Mutates this conjunction in place and leaves other unchanged.
        this.getValues().addAll(other.getValues());
    }

    /**
     * Clones the conjunction into a new instance
     * @return A copy of the conjunction
     */
    public Conjunction<T> cloneEnv() {
        // Copies the set, not the items, so both conjunctions share the same element objects.
        Conjunction<T> conj = new Conjunction<>();
        for (T item : this.getValues()) {
            conj.add(item);
        }

        return conj;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Any Conjunction compares by set contents, whatever its element type or subclass.
        if (!(obj instanceof Conjunction<?> other)){
            return false;
        }

        // Set equality ignores insertion order.
        return getValues().equals(other.getValues());
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override 
    public String toString() {
        return String.format("%1$s", this.getValues().toString());
    }

    /**
     * @see java.util.HashSet#clear()
     */
    public final void Clear() {
        this.getValues().clear();
    }
}
