package m8.atms.nodes;

/**Contradiction Node*/
public class CNode extends Datum {

    private static volatile Contradiction _contradictionInstance;
    private static final Object Mutex = new Object();

    public CNode(String id) {
        super(id);
    }

    /**
     * Gets the contradiction node singleton instance
     * @return The contradiction node singleton
     */
    public static Contradiction getContradiction() {
        // Lazy creation with a second check under the lock, so concurrent first calls make one
        // instance. Later calls skip the lock.
        if (_contradictionInstance == null) {
            synchronized(Mutex) {
                if (_contradictionInstance == null) {
                    _contradictionInstance = new Contradiction();
                }
            }
        }
        return _contradictionInstance;
    }
}
