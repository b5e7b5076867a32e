/*
 * Builds a viewer panel for a glint document, with the toolbar at the top and the canvas in a
 * scroll pane below; the toolbar is bound to the canvas and loads the content. A view can be built
 * from a repository file, from an in-memory eye, or from an eye with a toolbar the caller places.
 * A file-backed view listens for repository changes: deleting the file removes the view from
 * IViewModel, and attribute changes or renames become property change events. Call dispose to
 * unregister that listener. Saving is not supported.
 */
package com.alvator.report2.ui.type;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.glint.IEye;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.icons.FileIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileChangeAdapter;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

import nucleus.Elixir;

public class GlintPanelView implements IPanelView {

  private FileObject m_File;
  private JPanel m_Panel;
  private GlintCanvas m_Canvas;
  private ViewerToolBar m_ToolBar;

  public GlintPanelView(FileObject file) throws IOException {
    m_File = file;
    // m_FCL is already set here because field initializers run before the constructor body, even
    // though the field is declared further down.
    m_File.getRepository().addFileChangeListener(m_FCL);

    m_Canvas = new GlintCanvas();
    m_ToolBar = new ViewerToolBar(30);
    m_ToolBar.setViewer(m_Canvas);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(m_ToolBar, BorderLayout.NORTH);

    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);

    // Load failures are logged and printed, not rethrown, so the panel is still returned. The
    // stream is closed in finally even when open fails.
    try {
      InputStream in = file.getInputStream();
      try {
        m_ToolBar.open(in);
      } finally {
        in.close();
      }
    } catch (Exception error) {
      ElixirJ.error(I18N.ERD.getString("GlintPanelView.error-load") + file.getName() + " : " + error, error);
      error.printStackTrace();
    }
  }

  /**
   * m_File stays null here, so no file listener is registered, dispose has nothing to remove, and
   * getName uses the eye's name.
   */
  public GlintPanelView(IEye eye) {
    m_Canvas = new GlintCanvas();
    m_ToolBar = new ViewerToolBar(30);
    m_ToolBar.setViewer(m_Canvas);

    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(m_ToolBar, BorderLayout.NORTH);
    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);
    m_ToolBar.open(eye);
    
  }

  // The supplied toolbar is placed by the caller, so it is not added to the panel here.
  public GlintPanelView(IEye eye, ViewerToolBar toolbar) {
    m_Canvas = new GlintCanvas();
    m_ToolBar = toolbar;
    m_ToolBar.setViewer(m_Canvas);
    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(new JScrollPane(m_Canvas), BorderLayout.CENTER);
    m_ToolBar.open(eye);
  }

  public void showUINavigator(UINavigatorPath path) {}
  

  public JComponent getComponent() {
    return m_Panel;
  }

  public FileObject getFileObject() {
    return m_File;
  }
  


  /**
   * The list allows duplicates, so a listener added twice is notified twice and each remove call
   * drops only one entry.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    m_Listeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    m_Listeners.remove(listener);
  }

  /**
   * Any change event just asks the shared IViewModel to refresh its views.
   */
  public void stateChanged(ChangeEvent ev) {
    IViewModel vm = Elixir.get(IViewModel.class);
    vm.refreshView();
  }

  /**
   * Both save flags are false, so save and saveAs below are no-ops.
   */
  public boolean canSave() {
    return false;
  }

  public boolean canSaveAs() {
    return false;
  }

  public void save() throws IOException {

  }

  public void saveAs(FileObject toFile) throws IOException {

  }

  public void setCurrent(boolean curr) {}

  /**
   * A file-backed view is named by its path; otherwise the name of the eye the canvas currently
   * shows is used.
   */
  public String getName() {
    if (m_File != null) {
      return m_File.getPath().toString();
    } else {
      return m_Canvas.getEye().getName();
    }
  }

  public Icon getIcon() {
    return FileIcons.GLINT_FILE;
  }

  public GlintCanvas getCanvas() {
    return m_Canvas;
  }

  public void dispose() {
    if (m_File != null) {
      m_File.getRepository().removeFileChangeListener(m_FCL);
    }
  }

  /**
   * When there are no listeners, no event object is created. Otherwise listeners are called in
   * registration order on the calling thread.
   */
  protected void firePropertyChanged(String prop, Object oldval, Object newval) {
    Iterator iter = m_Listeners.iterator();
    if (!iter.hasNext())
      return;
    PropertyChangeEvent ev = new PropertyChangeEvent(this, prop, oldval, newval);
    while (iter.hasNext()) {
      ((PropertyChangeListener) iter.next()).propertyChange(ev);
    }
  }

  private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();
  private FileChangeListener m_FCL = new FCL();

  private class FCL extends FileChangeAdapter {

    /**
     * Matches events by comparing path strings, so another FileObject for the same path still
     * counts.
     */
    public boolean relevant(FileEvent ev) {
      return ev.getFile().getPathString().equals(m_File.getPathString());
    }

    public void fileDeleted(FileDeletedEvent ev) {
      if (relevant(ev)) {
        IViewModel vm = Elixir.get(IViewModel.class);
        vm.removeView(GlintPanelView.this);
      }
    }

    public void fileAttributeChanged(FileAttributeEvent ev) {
      if (relevant(ev)) {
        firePropertyChanged(ev.getName(), ev.getOldValue(), ev.getNewValue());
      }
    }

    /**
     * A rename is forwarded as the "Filename" property, with the old and new paths as values.
     */
    public void fileRenamed(FileRenameEvent ev) {
      if (relevant(ev)) {
        firePropertyChanged("Filename", ev.getOldPath(), ev.getNewPath());
      }
    }

  };
}
