// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

import java.util.Iterator;
import java.util.List;

public class NodeCollection implements Iterable<Node> {
    private final List<Node> nodes;
    NodeCollection(List<Node> nodes) { this.nodes = nodes; }
    public Iterator<Node> iterator() { return nodes.iterator(); }
}
