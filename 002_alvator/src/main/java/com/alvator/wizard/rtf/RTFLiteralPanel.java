/*
 * Extends the literal data panel with a button on its west side that opens a file chooser filtered
 * to .rtf files. The chosen file's whole text, trimmed of leading and trailing whitespace,
 * replaces the panel's literal text.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;
import com.alvator.wizard.data.LiteralPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * <code>RTFLiteralPanel</code> is a literal panel with a button for loading literal data from an RTF file.
 *
 */

public class RTFLiteralPanel extends LiteralPanel
{
    public RTFLiteralPanel(ControlSource dataSource)
    {
        super(dataSource);
        
        Box box = new Box(BoxLayout.Y_AXIS);
        // The button runs the inner OpenAction, which builds a new chooser on each click.
        JButton btn = SwingFactory.newButton("open", new OpenAction());
        btn.setMargin(new Insets(0,0,0,0));
        btn.setToolTipText(I18N.ERD.getString("Rtf.LoadAsLiteral.Tip"));
        box.add(btn);
                        
        this.add(box, BorderLayout.WEST);

    }

    private class OpenAction extends ERDAction
    {
        public OpenAction(){ super("Open"); }
        public void actionPerformed(ActionEvent e)
        {
            JFileChooserEx jfcex = new JFileChooserEx();
            jfcex.addFilter(".rtf", I18N.ERD.getString("Rtf.RichTextFormatFiles"));
            if(jfcex.showOpenDialog(RTFLiteralPanel.this) == JFileChooser.APPROVE_OPTION){
                File file = jfcex.getSelectedFile();
                try{
                    // The file is read into one string. If reading fails, the current text stays
                    // unchanged and the localized error message is reported, followed by the
                    // exception text.
                    String text = FileUtil.load(file);
                    RTFLiteralPanel.this.setText(text.trim());
                }catch(IOException ex){
                    ElixirJ.error(I18N.ERD.getString("Error.error-load-rtf") + ex, ex);
                }
            }
        }
    }     
}
