/*
 * Shows a modal dialog that holds a FontChooserPanel above OK and Cancel buttons. ok sets m_IsOk
 * before disposing, while cancel only disposes. After the dialog closes, the caller reads isOk and
 * then getSelectedFont.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A modal dialog for choosing a font.<p>
 */
public class FontChooserDialog extends EscapableDialog {
    public FontChooserDialog( Frame f, Font init) {
        super( f);
        setModal(true);
        getContentPane().add( createContent(init));
    }

    public boolean isOk() { return m_IsOk; }

    public Font getSelectedFont() { return m_FontPanel.getSelectedFont(); }

    public void ok() {
        m_IsOk = true;
        dispose();
    }

    public void cancel() {
        dispose();
    }

    private FontChooserPanel m_FontPanel;
    private boolean m_IsOk;

    private JPanel createContent( Font init) {
        JPanel p = new JPanel( new BorderLayout());
        p.setBorder( BorderFactory.createEmptyBorder( 4,4,4,4));
        // Without an initial font the panel starts at Dialog, plain, size 10.
        if( init==null) init = new Font("Dialog",Font.PLAIN,10);
        m_FontPanel = new FontChooserPanel(init);
        p.add( m_FontPanel);
        JPanel bp = createButtonPanel();
        bp.setBorder( BorderFactory.createEmptyBorder( 4,0,0,0));
        p.add( bp,BorderLayout.SOUTH);
        return( p);
    }

    private JPanel createButtonPanel() {
        JPanel p = new JPanel();
        p.add( SwingFactory.newOkButton( new CodeBlock(this,"ok")));
        p.add( SwingFactory.newCancelButton( new CodeBlock(this,"cancel")));
        Bundle.ARCH_MAP.injectComponents( "FontChooserDialog.",p);
        return( p);
    }
}
