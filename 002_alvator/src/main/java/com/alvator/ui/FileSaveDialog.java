package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * This dialog will ask first for confirmation before overwriting an existing file.<p>
 */
public class FileSaveDialog extends JFileChooserEx {
    /**
     * Asks before overwriting an existing file. Only YES approves; any other answer keeps the
     * chooser open.
     */
    public void approveSelection() {
        File f = super.getSelectedFile();
        if( (f!=null)&&(f.exists())) {
            int c = JOptionPane.showConfirmDialog( this,Bundle.ARCH.getObject("FileSaveDialog.FileExist"),f.getPath(),JOptionPane.YES_NO_OPTION);
            if( c!=JOptionPane.YES_OPTION) return;
        }
        super.approveSelection();
    }
}
