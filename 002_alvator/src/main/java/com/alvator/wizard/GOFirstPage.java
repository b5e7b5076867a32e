/*
 * Provides a wizard page that edits a graphical object's text and fill colour. setWizard builds a
 * name field seeded with the object's text and coloured with its fill, plus a colour button. The
 * field's background is the working copy of the colour: dots changes it through
 * GOWizard.colorAction, and only performFinish copies the field's text and background back into
 * the object.
 */
package com.alvator.wizard;

import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import javax.swing.JButton;
import javax.swing.JTextField;

public class GOFirstPage<T extends InOutGO>
    extends com.alvator.arch.wizard.RelativeLayoutWizardPage
{
    public static final String NAME_LABEL = "GOFirstPage.name-label";
    public static final String NAME = "GOFirstPage.name";
    
    public GOFirstPage( T inoutGO, String name, String title )
    {
        super( name, title );
        m_GO = inoutGO;
    }
    
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_Name = SwingFactory.newTextField( NAME );
        m_Name.setBackground( m_GO.getFillColor() );
        m_Name.setText( m_GO.getText() );
        m_Name.getDocument().addDocumentListener( new FieldWatcher(m_Wizard) );
        
        m_Color = com.alvator.ensemble.wizard.EnsembleUI.newColorDots( new CodeBlock( this, "dots" ) );
   
        m_Component.add( SwingFactory.newLabel(NAME_LABEL) );
        m_Component.add( m_Name );
        m_Component.add( m_Color );

        // Places the label at the left, vertically centred with the name field. The colour button
        // goes at the top right with the field's height, and the field sits at the top, directly
        // left of the button.
        stickLeft(NAME_LABEL);
        vCenter(NAME_LABEL, NAME);
        stickRight("color");
        stickTop("color");
        setHeight("color", NAME);
        stickTop(NAME);
        putLeft(NAME, "color");
        
    }
    
    
    
    /**
     * Called when the fill color button is pressed.
     */
    public void dots()
    {
        GOWizard.colorAction( m_Component, m_Name );
    }
    
    /**
     * Update the GO with the entered information.
     */
    public void performFinish()
    {
        m_GO.setText( m_Name.getText() );
        m_GO.setFillColor( m_Name.getBackground() );
    }
    
    /**
     * The inout GO.
     */
    protected T m_GO;
    
    /**
     * The name field.
     */
    protected JTextField m_Name;
    
    /**
     * The ColorDots button.
     */
    protected JButton m_Color;
}
