// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

import java.util.regex.Pattern;

/** The text range of a document; the stand-in holds no runs, so a replace finds no match. */
public class Range {
    private final Document document;
    Range(Document document) { this.document = document; }

    /** Returns the number of replacements made. */
    public int replace(Pattern pattern, String replacement, FindReplaceOptions options) { return 0; }
}
