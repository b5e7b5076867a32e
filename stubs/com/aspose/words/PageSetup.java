// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

/** An A4 page with 72 point margins, in points. */
public class PageSetup {
    public double getPageWidth() { return 595.3; }
    public double getPageHeight() { return 841.9; }
    public double getLeftMargin() { return 72; }
    public double getRightMargin() { return 72; }
    public double getTopMargin() { return 72; }
    public double getBottomMargin() { return 72; }
}
