package m8.atms.nodes;

import java.util.Comparator;

public class EnvironmentComparator implements Comparator<Environment> {

    @Override
    public int compare(Environment o1, Environment o2) {
        // Every pair compares equal, so a stable sort with this keeps the input order.
        return 0;
    }
    
}
