/*
 * Turns Environment's own ordering, by its sorted-id string form, into a Comparator.
 */
package m8.atms.nodes;

import java.util.Comparator;

public class EnvironmentComparator implements Comparator<Environment> {

    @Override
    public int compare(Environment o1, Environment o2) {
        return o1.compareTo(o2);
    }
    
}
