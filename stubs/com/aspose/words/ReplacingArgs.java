// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

import java.util.regex.Matcher;

public class ReplacingArgs {
    private final Node matchNode;
    private final int matchOffset;
    private final Matcher match;
    public ReplacingArgs(Node matchNode, int matchOffset, Matcher match) {
        this.matchNode = matchNode;
        this.matchOffset = matchOffset;
        this.match = match;
    }
    public Node getMatchNode() { return matchNode; }
    public int getMatchOffset() { return matchOffset; }
    public Matcher getMatch() { return match; }
}
