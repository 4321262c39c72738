package m8.atms.nodes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A set of environments read as alternatives. The no-environment label is empty, while the
 * empty-environment label holds one empty environment.
 */
public class Label extends HashSet<Environment> {

    public Label(){}

    public Label(List<Environment> environments) {
        for (var environment : environments) {
            this.add(environment);
        }
    }

    /**
     * Returns a fresh empty label on each call, so callers may mutate it.
     */
    public static Label getNoEnvironment() {
        return new Label();
    }

    public static Label getEmptyEnvironment() {
        return new Label(Arrays.asList(new Environment[] {new Environment()}));
    }

    public static Label create(Environment... environments) {
        return Label.create(Arrays.asList(environments));
    }

    /**
     * Create a Label from a list of environments 
     * @param environments The environments to add to the label
     * @return The newly created Label
     */
    public static Label create(List<Environment> environments) {
        // Adds the environments without cloning, and duplicates collapse by Environment equality.
        return environments.stream().collect(Label::new, Label::add, Label::addAll);
    }

    /**
     * Join specified conjunction labels with this label 
     * @param labels The labels to join into this one
     */
    public void conjoin(Conjunction<Label> labels) {
        // A null or empty argument, or any empty member label, leaves this label unchanged.
        if (labels == null || labels.getValues().isEmpty() || labels.getValues().stream().anyMatch(HashSet::isEmpty)) {
            return;
        }

        for (var label : labels.getValues()) {
            if (this.isEmpty()) {
                // The first label to arrive while this one is empty is copied in as clones.
                this.addAll(label.stream().map(Environment::cloneEnv).collect(Collectors.toList()));
            } else {
                // The cross product: one new environment for each pair of an environment already
                // here and one of the label. Example: {{a}} then {{b}, {c}} gives {{a, b}, {a, c}}.
                Label product = new Label();
                for (Environment elm : this) {
                    for (Environment other : label) {
                        Environment env = elm.cloneEnv();
                        env.unionWith(other);
                        product.add(env);
                    }
                }
                this.clear();
                this.addAll(product);
            }
        }
    }

    /**
     * Disjoins specified labels with this one.
     * @param labels The labels to disjoin
     */
    public final void disjoin(Label... labels) {
        for (Label label : labels) {
            // Clones, so later unionWith on this label's environments leaves the source
            // environments untouched.
            this.addAll(label.stream().map(Environment::cloneEnv).collect(Collectors.toList()));
        }
    }

    /**
     * Joins a list of labels to create a new label
     * @param labels The labels to flatten
     * @return A NEW label that represents the join of the input labels
     */
    public static Label join(List<Label> labels) {
        // Environments are shared with the input labels, not cloned.
        Label flattenedLabel = new Label();
        for (Label label : labels) {
            for (Environment item : label) {
                flattenedLabel.add(item);
            }
        }

        return flattenedLabel;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Label other)) {
            return false;
        }
        
        if (this == other) {
            return true;
        }

        if (this.size() != other.size()) {
            return false;
        }

        // Both sides are sorted by Environment.compareTo, i.e. by their sorted string form, and
        // then compared position by position.
        List<Environment> others = other.stream()
            .sorted()
            .collect(Collectors.toList());

        List<Environment> self = this.stream()
            .sorted()
            .collect(Collectors.toList());

        for (int i = 0; i < other.size(); i++) {
            if (!self.get(i).equals(others.get(i))) {
                return false;
            }
        }
        return true;
    }

    private void duplicate (int count) {
        // count must be at least 1.
        if (count < 1) {
            throw new IllegalArgumentException("count: Count must be larger than 0");
        }

        HashSet<Environment> environments = new HashSet<Environment>(); 
        for (int i = 0; i < count - 1; i++) {
            for (Environment v : this) {
                environments.add(v.cloneEnv());
            }
        }

        for (Environment e : environments){
            this.add(e);
        }
    }

    /**
     * Converts a string representation of a label to a label object
     * @param label The string representation of the label
     * @return The label as an object
     */
    public static Label parse(String label) {
        // Outer braces hold the label, inner braces open one environment each, commas separate
        // ids, and spaces are dropped: "{{a, b}, {c}}" gives two environments.
        Label l = new Label();
        Environment env = null;
        int lvl = 0;
        String buffer = "";

        for (char c : label.toCharArray()) {
            switch (c) 
            {
                case ' ':
                    // spaces are ignored
                    break;

                case '{':
                    // lvl counts open braces, and only a brace opened at level 1 creates an
                    // environment.
                    if(lvl == 1) {
                        env = new Environment();
                    }
                    else if (lvl >= 2) {
                        throw new NumberFormatException("A Label can contain only two levels of nesting using curly braces");
                    }

                    ++lvl;
                    break;

                case '}':
                    if (lvl == 2) {
                        if (!buffer.equals("")) {
                            buffer = addToLastEnv(env, buffer);
                        }
                        // Added once complete, so the set files it under its final hash.
                        l.add(env);
                    }
                    --lvl;
                    break;

                case ',':
                    // An empty item inside an environment is rejected, as in "{{a,,b}}".
                    if (buffer.equals("") && lvl == 2) {
                        throw new NumberFormatException("An item in a non-empty set cannot be empty");
                    }
                    
                    if (lvl == 2) {
                        buffer = addToLastEnv(env, buffer);
                    }
                    break;

                default:
                    buffer += c;
                    break;
            }
        }

        // Unbalanced braces throw NumberFormatException.
        if (lvl != 0) {
            throw new NumberFormatException("A label must contain the exact same number of opening and closing braces");
        }
        return l;
    }
    
    /**
     * Adds the buffer ANode to the Environment last opened
     * @param lastElement The environment being parsed
     * @param buffer The current node name
     * @return An empty string to continue building nodes for a different environment
     */
    private static String addToLastEnv(Environment lastElement, String buffer) {
        lastElement.addId(buffer);
        return "";
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder aStr = new StringBuilder();

        aStr.append("{");
        // Environments print sorted, each wrapped in braces around its own form, e.g. "{ {[a, b ]}
        // }".
        for (Environment set : this.stream().sorted().collect(Collectors.toList())) {
            aStr.append(" {");
            aStr.append(set.toString());
            aStr.append("}, ");
        }
        if (aStr.length() > 2) aStr = aStr.deleteCharAt(aStr.length() - 2);
        aStr.append("}");

        return (aStr.toString());
    }

    /**
     * Removes all super sets from this label
     */
    public final void removeSubsumed() {
        // Drops every environment that contains a different one: {{a}, {a, b}} keeps only {a}.
        // Labels with fewer than two environments are left alone.
        if (this.size() > 1)
        {
            this.removeIf(env -> {
                for (Environment other : this) {
                    if (!other.equals(env) && env.isProperSupersetOf(other))
                    {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * Removes the environments that equal or contain an environment of the nogood sets
     * @param nogood The nogood sets
     */
    public void filterNogoodSets(Label nogood) {
        this.removeIf(env -> nogood.stream().anyMatch(env::isProperSupersetOf));
    }  
}
