/*
 * Dialog that lets the user pick a data-set URL through a set of provider tabs that all share one
 * URL text field. The constructor hands each tab the field and the starting URL, then opens on the
 * first tab that accepts that URL. Later edits to the field are pushed back to every tab by
 * updateTabs, while tabs write their own choices into the field, so the field's text is the
 * result. The caller checks isOk after the dialog closes and then reads getSelection; closing by
 * either button disposes every tab first.
 */
package com.alvator.wizard.filter;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DataSetChooser extends EscapableDialog
{
    /**
     * Tabs in display order; index i here is tab index i in m_Tabs.
     */
    private IDataSetProviderTab[]  m_TabProviders;
    private ArchLayout  m_Layout;
    private JTextField  m_URL;
    private JTabbedPane m_Tabs;
    private JButton     m_Ok;
    private JButton     m_Cancel;
    /**
     * Set only by ok, so it stays false after cancel or any other close.
     */
    private boolean     m_IsOk;


    public DataSetChooser( JFrame frame, String url, IDataSetProviderTab[] tabs )
    {
        super( frame, I18N.ERD.getString( "DataSetChooser.TITLE" ), true );

        m_TabProviders = tabs;
        m_Layout = new ArchLayout();
        JComponent pane = (JComponent)getContentPane();
        pane.setLayout( m_Layout );
        pane.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        m_URL = SwingFactory.newTextField( "url" );
        m_URL.setText( url );

        m_Tabs = SwingFactory.newTabbedPane( "tabs" );
        for ( int i = 0; i < m_TabProviders.length; i++ )
        {
            m_Tabs.addTab( m_TabProviders[ i ].getTabName(),
                           m_TabProviders[ i ].getComponent() );
            // Each tab keeps the shared field so it can write its own selection into it.
            m_TabProviders[ i ].setURLField( m_URL );
            m_TabProviders[ i ].setURL( url );
        }

        // Picks the first tab whose isValidURL accepts the URL; if none does, the tab pane keeps
        // its default selection, which is the first tab added.
        for ( int i = 0; i < m_TabProviders.length; i++ )
        {
            if ( m_TabProviders[ i ].isValidURL( url ) )
            {
                m_Tabs.setSelectedIndex( i );
                    break;
            }
        }

        // Every change to the URL text is forwarded to all tabs through updateTabs, the method
        // named in this CodeBlock.
        m_URL.getDocument().addDocumentListener( new CodeBlock( this, "updateTabs" ) );

        m_Ok = SwingFactory.newOkButton( new CodeBlock( this, "ok" ) );
        m_Cancel = SwingFactory.newCancelButton( new CodeBlock( this, "cancel" ) );
        pane.add( SwingFactory.newLabel( "url-label" ) );
        pane.add( m_URL );
        pane.add( m_Tabs );
        pane.add( m_Ok );
        pane.add( m_Cancel );
        I18N.ERD_MAP.injectComponents( "DataSetChooser.", pane );

        layoutComponents();
        setSize( new Dimension( 500, 400 ) );

        setLocationRelativeTo( frame );
    }


    /**
     * Puts the URL row across the top, the tabs between that row and the Ok button, and Ok and
     * Cancel along the bottom right with Ok left of Cancel; components are addressed by the names
     * they were created with.
     */
    private void layoutComponents()
    {
        m_Layout.stickTop( "url" );
        m_Layout.stickRight( "url" );

        m_Layout.stickLeft( "url-label" );
        m_Layout.vCenter( "url-label", "url" );
        m_Layout.putRight( "url", "url-label", 10 );

        m_Layout.stickLeft( "tabs" );
        m_Layout.stickRight( "tabs" );
        m_Layout.putBelow( "tabs", "url" );
        m_Layout.putAbove( "tabs", "SwingFactory.Ok", 5 );

        m_Layout.stickBottom( "SwingFactory.Ok" );
        m_Layout.stickBottom( "SwingFactory.Cancel" );

        m_Layout.stickRight( "SwingFactory.Cancel" );
        m_Layout.putLeft( "SwingFactory.Ok", "SwingFactory.Cancel", -10 );
    }


    /**
     * Passes the current text to every tab, so a URL typed by hand, or one written by a tab,
     * updates the selections shown in all tabs.
     */
    public void updateTabs()
    {
        String url = m_URL.getText();
        for ( int i = 0; i < m_TabProviders.length; i++ )
            m_TabProviders[ i ].setURL( url );
    }


    public void ok()
    {
        m_IsOk = true;
        dispose();
    }


    public void cancel()
    {
        dispose();
    }


    /**
     * Releases each tab's resources before the dialog itself; ok and cancel both end here.
     */
    public void dispose()
    {
        for ( int i = 0; i < m_TabProviders.length; i++ )
            m_TabProviders[ i ].dispose();
        super.dispose();
    }


    public boolean isOk()
    {
        return m_IsOk;
    }


    public String getSelection()
    {
        return m_URL.getText();
    }
}
