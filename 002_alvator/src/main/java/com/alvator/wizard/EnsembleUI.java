package com.alvator.wizard;

import com.alvator.i18n.I18NBypass;
import com.alvator.report2.I18N;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class EnsembleUI
{
    /**
     * Creates a button for the default colour dots.
     * 
     * @param listener The listener for the button.
     * @return The ColourDots button.
     */
    public static JButton newColorDots( ActionListener listener )
    {
        JButton colour = I18NBypass.newButton( I18N.ERD.getString( "ColourDots" ) );
        // The component name stays "color" whatever the translated label says.
        colour.setName("color");
        colour.addActionListener(listener);
        return colour;
    }
}
