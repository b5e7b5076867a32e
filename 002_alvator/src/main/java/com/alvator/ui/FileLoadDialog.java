package com.alvator.ui;

/**
 * File chooser for picking a file to read; like FileSaveDialog it remembers the last directory.
 */
public class FileLoadDialog extends JFileChooserEx {
    public FileLoadDialog() {
        super();
    }
}
