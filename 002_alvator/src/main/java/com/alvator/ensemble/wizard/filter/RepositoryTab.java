package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.ensemble.I18N;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import nucleus.Elixir;
import nucleus.MimeTypes;

/**
 * Tab that picks a whole data source file, giving a URL of the form "repository:<path>" with no
 * field part.
 */
public class RepositoryTab extends JPanel implements IDataSetProviderTab
{
  // Construct
  public RepositoryTab()
  {
    // Create panel
    m_RepositoryTree = RepositoryTree.apply("RepositoryTab",
                                            Elixir.get(Repository.class),
                                            getFilter());
    m_RepositoryTree.addTreeSelectionListener(new TSL());

    setLayout(new BorderLayout());
    add(new JScrollPane(m_RepositoryTree));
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

  // Determine if URL is supported by this tab
  public boolean isValidURL(String url)
  {
    // A null url is accepted and reported as not supported.
    return (url != null) && url.startsWith("repository:");
  }

  // Enable/disable controls
  public void setEnabled(boolean state)
  {
    m_RepositoryTree.setEnabled(state);
  }

  // Set URL
  public void setURL(String url)
  {
    // Stops the tree listener from rewriting the URL field while the selection is set from a URL.
    m_UpdateInProgress = true;
    if((url != null) && url.startsWith("repository:"))
    {
      // Select file within repository tree
      String [] cmp = StringUtil.arrayOfSubstrings(url.substring(11), ':');
      FileObject file =
        Elixir.get(Repository.class).getFile(cmp[0]).get();
      // An unknown path leaves the previous tree selection in place.
      if(file != null)
      {
        m_RepositoryTree.setSelectionJ(file);
      }
    }
    else
    {
      m_RepositoryTree.clearSelection();
    }
    m_UpdateInProgress = false;
  }

  // Set URL field component that this tab is associated with
  public void setURLField(JTextField url)
  {
    m_URL = url;
  }

  // Update URL field in wizard
  public void updateURL()
  {
    // Set URL from selection
    FileObject file = m_RepositoryTree.getSelectionJ();
    if(file != null)
    {
      // setURLField must have been called before any selection is made, because m_URL is used
      // without a check.
      m_URL.setText("repository:" + file.getPath());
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

  // Get file type filter for data sources
  protected FileType getFilter()
  {
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    // Also called from the constructor, so an override runs before the fields are assigned.
    return re.getFileTypeJ(MimeTypes.DS().value());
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
      if(m_RepositoryTree.getSelectionJ() != null)
      {
        updateURL();
      }
    }
  }

  // --------------------------------------------------------------------------
  //                             Instance Variables
  // --------------------------------------------------------------------------

  private RepositoryTree m_RepositoryTree;
  private JTextField m_URL;
  private boolean m_UpdateInProgress;
}
