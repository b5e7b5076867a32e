// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

public class FontSettings {
    private static final FontSettings DEFAULT = new FontSettings();
    private FontSourceBase[] sources = new FontSourceBase[0];
    public static FontSettings getDefaultInstance() { return DEFAULT; }
    public FontSourceBase[] getFontsSources() { return sources.clone(); }
    public void setFontsSources(FontSourceBase[] sources) { this.sources = sources.clone(); }
}
