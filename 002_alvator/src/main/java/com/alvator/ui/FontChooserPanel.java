/*
 * Lets the user pick a font from the installed font families, a fixed size list and bold and
 * italic boxes, then builds a Font from those choices. setSelectedFont pushes a Font into the
 * controls and getSelectedFont reads them back. A name or size that is missing from its list
 * leaves that list without a selection.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This component selects a valid font.<p>
 *
 * The size list offers a fixed set of sizes for convenience.<p>
 */
public class FontChooserPanel extends JPanel {
    /**
     * Sizes are strings so that setSelectedFont can match String.valueOf(size) by equality; a size
     * such as 13 matches none.
     */
    public static final String[] SIZES = new String[] {"9","10","11","12","14","16","18","20","22","24","28","36","48","72"};

    public FontChooserPanel( Font init) {
        setLayout( new BorderLayout());
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        {
            JPanel fp = new JPanel( new BorderLayout());
            m_FontList = SwingFactory.newList( fonts);
            fp.add( new JLabel( Bundle.ARCH.getString("FontChooserPanel.FONT")),BorderLayout.NORTH);
            fp.add( new JScrollPane( m_FontList),BorderLayout.CENTER);
            add( fp);
        }
        {
            JPanel rsp = new JPanel( new BorderLayout());
            m_SizeList = SwingFactory.newList( SIZES);
            rsp.add( new JLabel( Bundle.ARCH.getString("FontChooserPanel.SIZE")),BorderLayout.NORTH);
            rsp.add( new JScrollPane( m_SizeList),BorderLayout.CENTER);
            rsp.setBorder( BorderFactory.createEmptyBorder(0,5,0,0));
            JPanel sp = new JPanel( new GridLayout(1,2));
            sp.setBorder( BorderFactory.createEmptyBorder(5,5,0,0));
            m_Bold = new JCheckBox( Bundle.ARCH.getString("FontChooserPanel.BOLD"));
            m_Italic = new JCheckBox( Bundle.ARCH.getString("FontChooserPanel.ITALIC"));
            sp.add( m_Bold);
            sp.add( m_Italic);
            JPanel rp = new JPanel( new BorderLayout());
            rp.add( rsp,BorderLayout.CENTER);
            rp.add( sp,BorderLayout.SOUTH);
            add( rp,BorderLayout.EAST);
        }
        // Runs last, because it needs the lists and check boxes built above.
        setSelectedFont( init);
    }

    public Font getSelectedFont() {
        return( new Font( getSelectedName(),getSelectedStyle(),getSelectedSize()));
    }

    public String getSelectedName() {
        return( (String)m_FontList.getSelectedValue());
    }

    /**
     * Example: with both boxes checked the result is BOLD|ITALIC, which is 3.
     */
    public int getSelectedStyle() {
        if( m_Bold.isSelected()) {
            if( m_Italic.isSelected()) return( Font.BOLD|Font.ITALIC);
            return( Font.BOLD);
        }
        if( m_Italic.isSelected()) return( Font.ITALIC);
        return( Font.PLAIN);
    }

    public int getSelectedSize() {
        String s = (String)m_SizeList.getSelectedValue();
        // With no size selected the result falls back to 10. The listed entries are all numeric,
        // so parseInt succeeds on any of them.
        return( s==null ? 10 : Integer.parseInt(s));
    }

    public void setSelectedFont( Font f) {
        // Rejects null at once, before any control has changed.
        if( f==null) throw new NullPointerException();
        m_Bold.setSelected( f.isBold());
        m_Italic.setSelected( f.isItalic());
        String name = f.getName();
        // Clearing first keeps an earlier choice from staying selected when the new name is not
        // listed; getSelectedName then returns null.
        m_FontList.clearSelection();
        // getName is matched exactly against the family names, and true scrolls the list to the
        // match.
        m_FontList.setSelectedValue( name,true);
        String size = String.valueOf(f.getSize());
        m_SizeList.clearSelection();
        m_SizeList.setSelectedValue( size,true);
    }

    private JList m_FontList;
    private JList m_SizeList;
    private JCheckBox m_Bold, m_Italic;
}
