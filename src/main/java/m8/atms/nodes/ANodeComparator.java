/*
 * Orders assumption nodes by plain string comparison of their ids.
 */
package m8.atms.nodes;

import java.util.Comparator;

public class ANodeComparator implements Comparator<ANode> {

    @Override
    public int compare(ANode o1, ANode o2) {
        return o1.getId().compareTo(o2.getId());
    }
}
