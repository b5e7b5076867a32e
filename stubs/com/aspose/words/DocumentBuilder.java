// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

public class DocumentBuilder {
    private final Document document;
    private final PageSetup pageSetup = new PageSetup();
    public DocumentBuilder(Document document) { this.document = document; }

    public boolean moveTo(Node node) { return node.getDocument() == document; }

    public void insertHtml(String html, boolean useBuilderFormatting) {
        throw new UnsupportedOperationException("Aspose.Words is not available: HTML cannot be inserted");
    }

    public PageSetup getPageSetup() { return pageSetup; }
}
