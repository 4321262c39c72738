/*
 * Kinds of TMS node, converted to and from ints by their ordinal.
 */
package m8.atms.nodes;

public enum NodeType 
{
    Justified,
    Premise,
    Contradiction,
    Assumption;

    public int getValue() {
        return this.ordinal();
    }

    public static NodeType forValue(int value) {
        // A value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }
}
