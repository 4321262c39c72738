package m8.atms.nodes;

/**
 * A graph node. A "-" anywhere in the id marks it as negated.
 */
public class Node {

    /**The data used to derive the belief*/
    private Object baseData;

    /**The node type*/
    private NodeType nodeType;

    /**The label used to store all the nodes environments*/
    private Label label;

    /**The identifier of the node in the graph*/
    private String Id;

    /**A flag indicating if the node is of the form "-x" */
    private boolean not;

    /**Initializes a new instance of the Node class*/
    public Node()
    {
        // Defaults to Justified. Only this constructor sets a label, so the others leave it null
        // until setLabel.
        nodeType = NodeType.Justified;
        setLabel(Label.getNoEnvironment());
    }

    public Node(String id)
    {
        nodeType = NodeType.Justified;
        this.setId(id);
        this.checkNot(id);
    }

    private void checkNot(String id)
    {
        // Only ever sets not to true. An id without "-" keeps the default false.
        if (id.contains("-"))
        {
            this.setNot(true);
        }
    }

    public Node(String id, NodeType type)
    {
        this(id);
        setNodeType(type);
        // checkNot already ran inside this(id), so calling it again changes nothing.
        checkNot(id);
    }

    /**Initializes a new instance of the Node class*/
    public Node(String id, Object baseData)
    {
        nodeType = NodeType.Justified;
        this.setId(id);
        setBaseData(baseData);
        checkNot(id);
    }

    /**Gets or sets the type of node*/
    public final NodeType getNodeType() {
        return nodeType;
    }

    /**Gets or sets the type of node*/
    public final void setNodeType(NodeType value) {
        nodeType = value;
    }

    /**Gets or sets the label used to store all the nodes environments*/
    public final Label getLabel() {
        return label;
    }

    /**Gets or sets the label used to store all the nodes environments*/
    public final void setLabel(Label value) {
        label = value;
    }

    /**Gets or sets the identifier of the node in the graph*/
    public final String getId() {
        return Id;
    }

    /**Gets or sets the identifier of the node in the graph*/
    public final void setId(String value) {
        Id = value;
    }

    /**Gets or sets the data used to derive the belief*/
    public Object getBaseData() {
        return baseData;
    }

    /**Gets or sets the data used to derive the belief*/
    public void setBaseData(Object baseData) {
        this.baseData = baseData;
    }
    
    /**
     * Gets a value indicating if this node is of the form "-x" 
     */
    public boolean isNot(){
        return this.not;
    }

    public void setNot(boolean not){
        this.not = not;
    }

    public String getPositiveEquivalent()
    {
        // Strips every "-", matching ANode.getPositiveEquivalent. TruthTeller looks this id up to
        // judge a negated node.
        return this.getId().replace("-", "");
    }
}
