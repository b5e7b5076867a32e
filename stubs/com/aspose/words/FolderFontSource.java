// Stand-in for the Aspose.Words class of this name (not served by Maven Central). Only the members
// the DOCX template engine calls; License.setLicense always refuses, so the engine never enables
// Aspose and writes the plain DOCX instead.
package com.aspose.words;

public class FolderFontSource extends FontSourceBase {
    private final String folderPath;
    private final boolean scanSubfolders;
    private final int priority;
    public FolderFontSource(String folderPath, boolean scanSubfolders, int priority) {
        this.folderPath = folderPath;
        this.scanSubfolders = scanSubfolders;
        this.priority = priority;
    }
}
