package tangible;

public final class StringHelper {

    /**
     * True for null or "".
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
