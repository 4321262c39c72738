package m8.atms.nodes;

/**The contradiction node, whose id is the contradiction sign*/
public class Contradiction extends CNode {

    public Contradiction() {
        super("\u22a5");
    }
}
