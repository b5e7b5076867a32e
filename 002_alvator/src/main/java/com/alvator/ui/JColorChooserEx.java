/*
 * Opens a modal colour chooser, with an optional transparency panel and an extra chooser panel,
 * and returns the picked colour, or the passed one on cancel.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class JColorChooserEx
{
    private static final String TITLE = Bundle.ARCH.getString("ChooseColour");

    public static Color showDialog(Component parent, Color old) 
    {
    	return showDialog(parent, TITLE, old, false);
    }
    
    public static Color showDialog(	Component parent, 
    								String title, 
									Color old)
    {
		return showDialog(parent, title, old, false);
    }

    public static Color showDialog(	Component parent, 
									String title, 
									Color old,
									boolean noTransparent) 
    {
		// m_Color is static and shared: it starts as the old colour, the OK listener overwrites it
		// and cancel leaves it, so closing without OK returns old.
		m_Color = old;
		final JColorChooser cc;
		if (m_Color != null)
		{
	 	    cc = new JColorChooser(m_Color);
	 	    if (!noTransparent)
	 	    	cc.addChooserPanel(new TransparencyPanel(m_Color.getAlpha()));
		}
		else
		{
	 	    // With no old colour, the transparency panel starts fully opaque at alpha 255.
	 	    cc = new JColorChooser();
	 	    if (!noTransparent)
	 	    	cc.addChooserPanel(new TransparencyPanel(255));
		}
		cc.addChooserPanel(new ExcelColorChooser());
		
		ActionListener ok = new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					m_Color = cc.getColor();
				};
			};
		ActionListener cancel = new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
				};
			};
		JDialog dialog = JColorChooser.createDialog(parent, 
													title, 
													true,
													cc, 
													ok, 
													cancel);
        // The dialog is modal, so setVisible blocks until OK, cancel or close, after which m_Color
        // holds the result.
        dialog.setVisible(true);
        dialog.dispose();
        
        return m_Color;
    }
    
    static Color m_Color;
}
