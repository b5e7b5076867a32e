// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Holds the DOCX bytes it was read from; it can only save them back as DOCX. */
public class Document extends CompositeNode<Node> {
    private final byte[] bytes;

    public Document(InputStream is) throws IOException {
        bytes = is.readAllBytes();
        document = this;
    }

    public Range getRange() { return new Range(this); }

    public void appendDocument(Document src, int importFormatMode) {
        throw new UnsupportedOperationException("Aspose.Words is not available: documents cannot be merged");
    }

    public void save(OutputStream os, int saveFormat) throws IOException {
        if (saveFormat != SaveFormat.DOCX) {
            throw new UnsupportedOperationException("Aspose.Words is not available: only DOCX can be saved");
        }
        os.write(bytes);
    }
}
