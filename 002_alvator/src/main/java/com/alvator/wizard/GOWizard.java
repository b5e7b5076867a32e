package com.alvator.wizard;

import com.alvator.ensemble.I18N;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * A wizard for a GO.
 * 
 */
public class GOWizard
    extends com.alvator.ui.wizard.Wizard
{   
    /**
     * Constructor.
     * 
     * @param titleKey The key to the GO title.
     */
    public GOWizard(String titleKey)
    {
        super( I18N.ENSEMBLE.getString( titleKey ) );
    }
    
    /**
     * Display the colour dialog and open it for the component.
     *
     * @param cdComponent The component to display the dialog in the center of.
     * @param aComponent The component to set the colour of.
     */
    static public void colorAction(final JComponent cdComponent, final JComponent aComponent)
    {
        // The chooser starts from the target's current background.
        Color initColor = aComponent.getBackground();
        
        Color newColor = JColorChooser.showDialog(cdComponent,
            I18N.ENSEMBLE.getString("GOWizard.CHOOSE_COLOR"), initColor);
        
        // showDialog returns null when the user cancels, and the background is then left as it
        // was.
        if (newColor != null)
        {
            aComponent.setBackground(newColor);
        }    
    }
    
}
