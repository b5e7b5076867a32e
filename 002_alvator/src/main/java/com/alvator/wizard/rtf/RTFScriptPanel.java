/*
 * Extends the script panel with a dots button that loads an .rtf file and turns its text into a
 * script expression. Each non-blank line, trimmed, becomes a double-quoted string literal, and the
 * literals are joined with a plus sign and a newline. The result replaces the editor's text. A
 * read error is reported and leaves the text unchanged.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.ElixirJ;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.FileUtil;
import com.alvator.util.StrBuffer;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 * <code>RTFScriptPanel</code> is a script panel with a button for loading
 * an RTF file as a script.
 */
public class RTFScriptPanel extends ScriptPanel
{
    
    public RTFScriptPanel(ControlSource cs)
    {
        super(cs);
        
        Box box = new Box(BoxLayout.Y_AXIS);
        JButton btn = SwingFactory.newDotsButton("dots", new OpenAction());
        btn.setMargin(new Insets(0,0,0,0));
        btn.setToolTipText(I18N.ERD.getString("Rtf.LoadAsScript.Tip"));
        box.add(btn);
                        
        this.add(box, BorderLayout.WEST);

        I18N.ERD_MAP.injectComponents("RTFScriptPanel.", this);        
    }
    
    
    private class OpenAction extends ERDAction
    {
        public OpenAction(){ super("Open"); }
        public void actionPerformed(ActionEvent e)
        {
            JFileChooserEx jfcex = new JFileChooserEx();
            jfcex.addFilter(".rtf", I18N.ERD.getString("Rtf.RichTextFormatFiles"));
            if(jfcex.showOpenDialog(RTFScriptPanel.this) == JFileChooser.APPROVE_OPTION){
                File file = jfcex.getSelectedFile();
                try{
                    String text = FileUtil.load(file);
                    // turn each non-empty line into a quoted string literal, joined with '+'
                    String newText = null;
                    StringReader stringReader = new StringReader(text);
                    BufferedReader lineReader = new BufferedReader(stringReader);
                    StrBuffer buffer = new StrBuffer();
                    String line = null;
                    String cmd;

                    while(true){
                        line = lineReader.readLine();
                        if(line == null)
                            break;
                        cmd = line.trim();
                        if(cmd.length() == 0)
                            continue;
                        // The separator goes only between literals, so the result never starts
                        // with a plus; for example lines a, blank, b give "a" then plus, newline,
                        // "b".
                        if(buffer.length() > 0)
                            buffer.append("+\n");
                        buffer.append('\"');
                        // Backslashes are doubled before quotes are escaped, so the backslash
                        // added in front of a quote is not doubled again; for example the line
                        // x"y\z becomes "x\"y\\z" in the output.
                        buffer.append(cmd.replace("\\", "\\\\").replace("\"", "\\\""));
                        buffer.append('\"');
                    }
                    // A file holding only blank lines yields an empty string, which clears the
                    // editor.
                    newText = buffer.toString();
                    m_Editor.setText(newText);
                }catch(IOException ex){
                    ElixirJ.error(I18N.ERD.getString("Error.error-load-rtf") + ex, ex);
                }
            }
        }
    }    
}
