/*
 * Wizard tab for a grid's display format: the FormatPanel starts from the grid's locale and
 * format, and performFinish writes the edited format back to the grid. isFormatValid lets the
 * caller check the panel's input before finishing.
 */
package com.alvator.wizard.grid;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.text.FormatPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class FormatTab extends TabComponent
{
    private Grid        m_Grid;
    private FormatPanel m_FormatPanel;


    public FormatTab( Grid grid )
    {
        m_Grid = grid;

        m_FormatPanel = new FormatPanel();
        m_FormatPanel.setFormat( m_Grid.getLocale(), m_Grid.getFormat() );

        setLayout( new BorderLayout() );
        setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        add( m_FormatPanel );
    }


    /**
     * Applies the state to the panel's child components as well as to the tab itself.
     */
    public void setEnabled( boolean enable )
    {
        super.setEnabled( enable );
        SwingUtil.setEnabled( m_FormatPanel, enable );
    }


    public String getName()
    {
        return I18N.ERD.getString( "FormatTab.name" );
    }


    public String getMessage()
    {
        return I18N.ERD.getString( "FormatTab.message" );
    }


    public boolean containsProperty( String propertyName )
    {
        return "Field.Format".equals( propertyName );
    }


    public boolean isFormatValid()
    {
        return m_FormatPanel.isFormatValid();
    }


    /**
     * Writes the panel's format as it is; no validity check happens here, since isFormatValid is
     * separate.
     */
    public void performFinish()
    {
        m_Grid.setFormat( m_FormatPanel.getFormat() );
    }
}
