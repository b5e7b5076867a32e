/*
 * Wizard tab that chooses how a grid gets its value. A type combo picks one of five editor panels,
 * shown as cards, and on finish the chosen panel's ControlSource is written to the grid. The
 * combo's ids, the card names and the panel array all follow TYPES, so the selected index and the
 * selected id address the same panel. Every panel is built from the grid's current ControlSource,
 * and the combo opens on that source's type.
 */
package com.alvator.wizard.grid;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.OperationPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class DataTab extends TabComponent implements ItemListener
{
    /**
     * Type ids, also used as card names; their order must match TYPE_KEYS and buildPanels.
     */
    private static final String[] TYPES = { "Field",
                                            "Operation",
                                            "Script",
                                            "URL",
                                            "Literal" };

    /**
     * Resource keys for the combo labels, one per TYPES entry in the same order.
     */
    private static final String[] TYPE_KEYS = { "ControlSource.FIELD",
                                                "ControlSource.OPERATION",
                                                "ControlSource.SCRIPT",
                                                "ControlSource.URL",
                                                "ControlSource.LITERAL" };


    private Grid   m_Grid;
    private I18NComboBox m_Type;
    private CardLayout   m_CardLayout;
    private JPanel       m_Center;
    private IDataPanel[] m_Panels;


    public DataTab( Grid grid )
    {
        m_Grid = grid;

        ControlSource controlSource = m_Grid.getControlSource();

        setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        setLayout( new BorderLayout() );

        JPanel p = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
        p.add( SwingFactory.newLabel( "field-type" ) );
        m_Type = I18NComboBox.apply( I18NComboBox.buildNames( TYPES, I18N.ERD, TYPE_KEYS ) );
        // Item events call update, which needs m_Center, so the first selection is made only after
        // the cards have been added below.
        m_Type.addItemListener( this );
        p.add( m_Type );
        add( p, BorderLayout.NORTH );

        buildPanels( controlSource );

        m_CardLayout = new CardLayout();
        m_Center = new JPanel( m_CardLayout );
        for ( int i = 0; i < m_Panels.length; i++ )
            m_Center.add( TYPES[ i ], (JPanel)m_Panels[ i ] );

        add( m_Center, BorderLayout.CENTER );

        // If the source's type matches no id, nothing is selected and the first type, Field, is
        // used instead.
        m_Type.setSelectedId( controlSource.getType() );
        if ( m_Type.getSelectedIndex() < 0 )
            m_Type.setSelectedIndex( 0 );

        I18N.ERD_MAP.injectComponents( "DataTab.", this );
    }


    /**
     * Shows the card whose name equals the selected id.
     */
    public void update()
    {
        m_CardLayout.show( m_Center, m_Type.getSelectedId() );
    }


    /**
     * Besides the tab's own components, applies the state to every panel directly, whether or not
     * its card is showing.
     */
    public void setEnabled( boolean enable )
    {
        super.setEnabled( enable );
        SwingUtil.setEnabled( this, enable );
        for ( int i = 0; i < m_Panels.length; i++ )
            SwingUtil.setEnabled( (JPanel)m_Panels[ i ], enable );
    }


    public String getName()
    {
        return I18N.ERD.getString( "DataTab.name" );
    }


    public String getMessage()
    {
        return I18N.ERD.getString( "DataTab.message" );
    }


    public boolean containsProperty( String propertyName )
    {
        return "Grid.ControlSource".equals( propertyName );
    }


    public void itemStateChanged( ItemEvent e )
    {
        update();
    }


    /**
     * Only the panel for the selected type supplies the result; edits made in the other panels are
     * dropped.
     */
    public void performFinish()
    {
        ControlSource source = m_Panels[ m_Type.getSelectedIndex() ].getControlSource();
        m_Grid.setControlSource( source );
    }


    /**
     * Field and Operation panels also receive the grid and the report from getResourceProvider;
     * the other panels get only the source.
     */
    protected void buildPanels( ControlSource source )
    {
        RawReport report = m_Grid.getResourceProvider();

        // one panel per entry in TYPES, in the same order
        m_Panels = new IDataPanel[ 5 ];
        m_Panels[ 0 ] = new FieldPanel( report, m_Grid, source );
        m_Panels[ 1 ] = new OperationPanel( report, m_Grid, source );
        m_Panels[ 2 ] = new ScriptPanel( source );
        m_Panels[ 3 ] = new URLPanel( source, new String[] { "Text" } );
        m_Panels[ 4 ] = new LiteralPanel( source );
    }
}
