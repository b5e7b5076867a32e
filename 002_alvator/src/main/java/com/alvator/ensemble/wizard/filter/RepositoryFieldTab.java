/*
 * Lets the user pick one field of a repository data source and writes it into a shared URL text
 * field as repository:<path>:<field>. Choosing a file in the tree, which is limited by getFilter,
 * runs TSL. TSL fills the field list from the file's schema through loadFields and then calls
 * updateURL. setURL works the other way: it parses a URL and selects the matching file and field.
 * While it does so, m_UpdateInProgress stays raised, so the selection events it causes are not
 * written back to the URL field. setURLField must be called before any selection, because
 * updateURL writes to m_URL.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.IErrorHandler;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil2;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;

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
  // Construct
  public RepositoryFieldTab()
  {
    // Create panel
    m_RepositoryTree = RepositoryTree.apply("RepositoryFieldTab",
                                            Elixir.get(Repository.class),
                                            getFilter());
    m_RepositoryTree.addTreeSelectionListener(new TSL());

    m_Fields = SwingFactory.newList();
    m_Fields.addListSelectionListener(new CodeBlock(this, "fieldChanged"));

    setLayout(new GridLayout(1, 2, 5, 0));

    add(titledPanel(new JScrollPane(m_RepositoryTree), "DataSource"));
    add(titledPanel(new JScrollPane(m_Fields), "Fields"));
  }

  private JComponent titledPanel(JComponent c, String name)
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(c);
    panel.setBorder(new TitledBorder(
      new JLabel(I18N.ENSEMBLE.getString("RepositoryTab." + name))
    ));
    return panel;
  }

  // Get name of tab
  public String getTabName()
  {
    return I18N.ENSEMBLE.getString("RepositoryTab.TITLE");
  }

  // Get tab GUI component of tab
  public JComponent getComponent()
  {
    return this;
  }

  // Set URL field component that this tab is associated with
  public void setURLField(JTextField url)
  {
    m_URL = url;
  }

  public void fieldChanged()
  {
    // This is skipped while setURL is applying a URL, so the field it selects in code does not
    // overwrite the text that field came from.
    if(!m_UpdateInProgress)
    {
      updateURL();
    }
  }

  public void updateURL()
  {
    // With no field selected there is nothing to append, so the URL stays as it was. This is also
    // what happens for files whose schema gave no columns.
    if(m_Fields.isSelectionEmpty())
    {
      return;
    }
    FileObject file = m_RepositoryTree.getSelectionJ();
    if(file != null)
    {
      // Set URL from selection
      m_URL.setText("repository:" + file.getPath() + ":" +
                    m_Fields.getSelectedValue());
    }
  }

  // Enable/disable controls
  public void setEnabled(boolean state)
  {
    m_RepositoryTree.setEnabled(state);
    m_Fields.setEnabled(state);
  }

  // Set URL
  public void setURL(String url)
  {
    // This is set first so that TSL and fieldChanged ignore the tree and list selection events
    // raised below; it is cleared again at the end.
    m_UpdateInProgress = true;

    // The prefix is 11 characters long, so substring(11) leaves path:field. For example,
    // repository:/sales.ds:Region is broken at ':' into cmp[0] = /sales.ds and cmp[1] = Region.
    if(url.startsWith("repository:"))
    {
      // Select file within repository tree
      String [] cmp = StringUtil.arrayOfSubstrings(url.substring(11), ':');
      FileObject file =
        Elixir.get(Repository.class).getFile(cmp[0]).get();
      if(file != null)
      {
        m_RepositoryTree.setSelectionJ(file);
      }

      // Load fields list
      loadFields(file);

      // Select field
      if(cmp[1] != null)
      {
        m_Fields.setSelectedValue(cmp[1], true);
      }
    }
    else
    {
      m_RepositoryTree.clearSelection();
      m_Fields.setModel(new DefaultListModel());
    }
    m_UpdateInProgress = false;
  }

  // Determine if URL is supported by this tab
  public boolean isValidURL(String url)
  {
    return url.startsWith("repository:");
  }

  // Get file type filter for data sources
  protected FileType getFilter()
  {
    FileType contentType;

    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    // The file type registered for the data source MIME type is the filter passed to
    // RepositoryTree.apply in the constructor.
    contentType = re.getFileTypeJ(DataSourceFileType.MIME_TYPE().value());

    return contentType;
  }

  // Load fields associated with specified file object
  protected void loadFields(FileObject file)
  {
    DefaultListModel model = new DefaultListModel();

    if(file == null)
    {
      return;
    }
    // Only data files are read; for any other file the list is replaced by an empty model.
    if(file.isData())
    {
      try
      {
        IDataSource ds = DSUtil2.load(file);
        if(ds != null)
        {
          DataSchema ds2 = ds.getSchema();
          if(ds2 != null)
          {
            int count = ds2.getColumnCount();
            for(int c = 0; c < count; c++)
            {
              model.addElement(ds2.getColumnName(c));
            }
          }
        }
      }
      catch(IOException ex)
      {
        // A failed load is reported through the error handler, and the list is still replaced,
        // holding whatever names were added before the failure.
        Elixir.get(IErrorHandler.class).error(
            I18N.ENSEMBLE.getString("RepositoryFieldTab.CANT_LOAD_SCHEMA"), ex);
      }
    }
    m_Fields.setModel(model);
    // Preselecting the first column gives updateURL a field to append. With no columns the
    // selection stays empty and updateURL returns early.
    if(model.size() > 0)
    {
      m_Fields.setSelectedIndex(0);
    }
  }

  // Dispose of tab during finish
  public void dispose()
  {
    if(m_RepositoryTree != null)
    {
      m_RepositoryTree.dispose();
    }
  }

  // Tree selection listener
  protected class TSL implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent evt)
    {
      // Ignore if update in progress
      if(m_UpdateInProgress)
      {
        return;
      }

      // Update URL if node is selected
      FileObject file = m_RepositoryTree.getSelectionJ();
      // Fields are loaded before updateURL so that the URL names a column of the newly chosen
      // file, not one left over from the previous file.
      if(file != null)
      {
        loadFields(file);
        updateURL();
      }
    }
  }

  // --------------------------------------------------------------------------
  //                             Instance Variables
  // --------------------------------------------------------------------------

  protected JTextField m_URL;
  protected RepositoryTree m_RepositoryTree;
  protected JList m_Fields;
  protected boolean m_UpdateInProgress;
}
