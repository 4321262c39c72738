/*
 * Answers belief queries over the nodes of a TMS: lookups and justification queries go straight to
 * the TMS, while in and out are worked out from node labels. isIn fetches the node, rejects it
 * when isOut holds, then needs one label environment whose every assumption is the node itself or
 * is in by the same recursive test. isOut(Node) reverses the label test for a negated node by
 * looking at its positive counterpart.
 */
package m8.atms;

import java.util.List;

import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;

public class TruthTeller {

    private TMS _tms;

    public TruthTeller(TMS tms)
    {
        _tms = tms;
    }

    public final boolean isOut(String nodeId) {
        return !isIn(nodeId);
    }

    private boolean isOut(Node node) {
        if(node.isNot() )
        {
            try
            {
                node = this.getNode(node.getPositiveEquivalent());
            }
            catch (Exception e)
            {
                // If the positive counterpart cannot be fetched, the negated node is not counted
                // as out.
                return false;
            }
            
            // A negated node is out when its positive counterpart has a non-empty label, that is,
            // when the positive holds in some environment.
            return !node.getLabel().equals(Label.getNoEnvironment()) && !node.getLabel().isEmpty();
        }
        return node.getLabel().equals(Label.getNoEnvironment()) || node.getLabel().isEmpty();
    }

    public final boolean isIn(String nodeId) {

        Node node;
        try {
            node = this.getNode(nodeId);
        }
        catch(Exception e)
        {
            // When the lookup throws, only a negated id such as "-a" is taken as in.
            return nodeId.contains("-");
        }

        if(isOut(node))
        {
            return false;
        }

        // Example: node "b" labelled {{a, b}} is in when "a" is in; "b" itself is skipped so the
        // check does not ask about its own node.
        return node.getLabel().stream().anyMatch(env -> env.getValues().stream().allMatch(an -> an.getId().equals(nodeId) || isIn(an.getId())));
    }

    public final Node getNode(String id) {
        return _tms.getNode(id);
    }

    public final Environment getEnvironment(String id){
        return _tms.getEnvironment(id);
    }

    public final List<String> getAssumptions(){
        return _tms.getAssumptions();
    }

    public final List<Justification> getJustificationFor(String consequent) {
        return _tms.getImmediateJustificationFor(consequent);
    }

    public final boolean isSupported(String nodeId, Environment environment) {
        Node node = this.getNode(nodeId);

        Label label = node.getLabel();

        // isProperSupersetOf uses containsAll, so an equal environment also passes; {a, b}
        // supports a node labelled {{a}}.
        return label.stream().anyMatch(env -> environment.equals(env) || environment.isProperSupersetOf(env));
    }

    public final Iterable<Node> getNodes() {
        return _tms.getNodes();
    }
}
