// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

public class Run extends Node {
    private String text = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getNodeType() { return NodeType.RUN; }

    public Node deepClone(boolean isCloneChildren) {
        Run clone = new Run();
        clone.text = text;
        clone.document = document;
        return clone;
    }
}
