// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

public abstract class Node {
    CompositeNode parent;
    Node document;

    public Node getDocument() { return document; }
    public CompositeNode getParentNode() { return parent; }
    public String getText() { return ""; }
    public int getNodeType() { return 0; }

    public Node getNextSibling() {
        if (parent == null) return null;
        int i = parent.children.indexOf(this) + 1;
        return i < parent.children.size() ? (Node) parent.children.get(i) : null;
    }

    public void remove() {
        if (parent != null) parent.children.remove(this);
        parent = null;
    }
}
