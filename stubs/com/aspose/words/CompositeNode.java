// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeNode<T extends Node> extends Node {
    final List<Node> children = new ArrayList<>();

    public Node insertAfter(Node newChild, Node refChild) {
        newChild.remove();
        children.add(refChild == null ? 0 : children.indexOf(refChild) + 1, newChild);
        newChild.parent = this;
        return newChild;
    }

    /** The descendants (or children) of the given node type (5 = table, 18 = shape). */
    public NodeCollection getChildNodes(int nodeType, boolean isDeep) {
        List<Node> found = new ArrayList<>();
        collect(this, nodeType, isDeep, found);
        return new NodeCollection(found);
    }

    private static void collect(CompositeNode<?> node, int nodeType, boolean isDeep, List<Node> found) {
        for (Node child : node.children) {
            if ((nodeType == 5 && child instanceof Table) || (nodeType == 18 && child instanceof Shape)) found.add(child);
            if (isDeep && child instanceof CompositeNode) collect((CompositeNode<?>) child, nodeType, true, found);
        }
    }
}
