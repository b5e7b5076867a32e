/*
 * Provider tab that builds a "repository:<path>:<field>" URL from a repository tree of data-source
 * files and a list of the chosen file's column names. Choosing a file loads its schema columns
 * into the list and selects the first. Choosing a file or a field writes the URL into the shared
 * field set by setURLField. setURL works the other way, turning a URL into tree and list
 * selections, and raises m_UpdateInProgress meanwhile so the selection listeners don't write the
 * URL back while it is being read.
 */
package com.alvator.wizard.filter;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.ds.DSUtil2;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ensemble.I18N;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import nucleus.Elixir;

public class RepositoryFieldTab extends JPanel implements IDataSetProviderTab
{
    /**
     * Shared field from the owning dialog; it is null until setURLField is called, and updateURL
     * needs it set.
     */
    protected JTextField     m_URL;
    /**
     * Built in the field initializer, so it exists before the constructor body adds listeners;
     * getFilter limits the tree to the data-source file type.
     */
    protected RepositoryTree m_RepositoryTree = RepositoryTree.apply( "RepositoryFieldTab",
                                                    Elixir.get( Repository.class ), getFilter() );
    protected JList          m_Fields;
    /**
     * True only while setURL runs; fieldChanged and TSL skip their updates while it is set.
     */
    protected boolean        m_UpdateInProgress;


    public RepositoryFieldTab()
    {
        m_RepositoryTree.addTreeSelectionListener( new TSL() );
        m_Fields = SwingFactory.newList();
        m_Fields.addListSelectionListener( new CodeBlock( this, "fieldChanged" ) );
        setLayout( new GridLayout( 1, 2, 5, 0 ) );
        add( titledPanel( new JScrollPane( m_RepositoryTree ), "DataSource" ) );
        add( titledPanel( new JScrollPane( m_Fields ), "Fields" ) );
    }


    private JComponent titledPanel( JComponent component, String title )
    {
        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( component );
        panel.setBorder( new TitledBorder( new JLabel( I18N.ENSEMBLE.getString( "RepositoryTab." + title ) ) ) );
        return panel;
    }


    public String getTabName()
    {
        return I18N.ENSEMBLE.getString( "RepositoryTab.TITLE" );
    }


    public JComponent getComponent()
    {
        return this;
    }


    public void setURLField( JTextField urlField )
    {
        m_URL = urlField;
    }


    /**
     * List-selection handler; ignored during setURL so that selecting the stored field doesn't
     * rewrite the URL.
     */
    public void fieldChanged()
    {
        if ( !m_UpdateInProgress )
            updateURL();
    }


    /**
     * Needs both a selected field and a selected file: for file /a/b and field Price the text
     * becomes "repository:/a/b:Price". If either is missing, the field text is left unchanged.
     */
    public void updateURL()
    {
        if ( m_Fields.isSelectionEmpty() )
            return;
        FileObject data = m_RepositoryTree.getSelectionJ();
        if ( data != null )
            m_URL.setText( "repository:" + data.getPath() + ":" + m_Fields.getSelectedValue() );
    }


    public void setEnabled( boolean enable )
    {
        m_RepositoryTree.setEnabled( enable );
        m_Fields.setEnabled( enable );
    }


    /**
     * Writing the field text fires the dialog's document listener, which calls setURL on every
     * tab, including this one; the flag keeps the selection changes made here from feeding back
     * into updateURL.
     */
    public void setURL( String url )
    {
        m_UpdateInProgress = true;

        if ( url.startsWith( "repository:" ) )
        {
            // URL form is "repository:<path>:<field>"
            String[] parts = StringUtil.arrayOfSubstrings( url.substring( 11 ), ':' );
            // The substring(11) above drops the 11-character "repository:" prefix, so for
            // "repository:/a/b:Price" parts[0] is "/a/b" and parts[1] is "Price".
            FileObject data = Elixir.get( Repository.class ).getFileJ( parts[ 0 ] );
            if ( data != null )
                m_RepositoryTree.setSelectionJ( data );
            // Called even when no file was found; loadFields returns at once on null, leaving the
            // previous list model in place.
            loadFields( data );
            if ( parts[ 1 ] != null )
                m_Fields.setSelectedValue( parts[ 1 ], true );
        }
        else
        {
            // A URL of any other kind clears both the tree selection and the field list.
            m_RepositoryTree.clearSelection();
            m_Fields.setModel( new DefaultListModel() );
        }

        m_UpdateInProgress = false;
    }


    public boolean isValidURL( String url )
    {
        return url.startsWith( "repository:" );
    }


    /**
     * Runs from the m_RepositoryTree initializer, before the constructor body.
     */
    protected FileType getFilter()
    {
        RepositoryExplorer explorer = Elixir.get( RepositoryExplorer.class );
        return explorer.getFileTypeJ( DataSourceFileType.MIME_TYPE().value() );
    }


    /**
     * Fills a fresh list model with the schema's column names in column order and selects the
     * first. An error while loading the data source is reported and leaves the list empty, and a
     * file for which isData is false also gets an empty list.
     */
    protected void loadFields( FileObject data )
    {
        DefaultListModel model = new DefaultListModel();
        if ( data == null )
            return;
        if ( data.isData() )
        {
            try
            {
                IDataSource dataset = DSUtil2.load( data );
                if ( dataset != null )
                {
                    DataSchema schema = dataset.getSchema();
                    if ( schema != null )
                    {
                        int size = schema.getColumnCount();
                        for ( int i = 0; i < size; i++ )
                        {
                            model.addElement( schema.getColumnName( i ) );
                        }
                    }
                }
            }
            catch ( Throwable e )
            {
                ElixirJ.error( I18N.ENSEMBLE.getString( "RepositoryFieldTab.CANT_LOAD_SCHEMA" ), e );
            }
        }
        m_Fields.setModel( model );
        // Selecting index 0 fires fieldChanged, which writes the URL unless setURL is running.
        if ( model.size() > 0 )
            m_Fields.setSelectedIndex( 0 );
    }


    public void dispose()
    {
        if ( m_RepositoryTree != null )
            m_RepositoryTree.dispose();
    }


    /**
     * Tree-selection listener: on a newly selected file it reloads the fields and rewrites the
     * URL; it does nothing during setURL or when the selection is cleared.
     */
    protected class TSL implements TreeSelectionListener
    {
        public void valueChanged( TreeSelectionEvent e )
        {
            if ( m_UpdateInProgress )
                return;
            FileObject data = m_RepositoryTree.getSelectionJ();
            if ( data != null )
            {
                loadFields( data );
                updateURL();
            }
        }
    }
}
