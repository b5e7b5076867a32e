/*
 * Describes the glint file type to the repository: its label, extension, icon, MIME type and
 * drag-and-drop flavor, the actions offered on such files, and how a viewer is built. Views come
 * from either a repository file or an in-memory Eye, and both paths produce a GlintPanelView. The
 * properties and popup actions both open the same GlintProperties wizard for the chosen file.
 */
package com.alvator.report2.ui.type;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.glint.Eye;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import nucleus.Elixir;

public class GlintFileType extends FileType {

  public static final DataFlavor GLINT_FLAVOR = new DataFlavor(
      "application/x-glint", null);


  public GlintFileType() {
    super("Glint File", "glint", FileIcons.GLINT_FILE, GLINT_FLAVOR);
  }
  
  public String getMimeType() {
    return "application/x-glint";
  }

  /**
   * No add action is supplied; null is returned for every folder.
   */
  public Action getAddAction(FileObject folder) {
    return null;
  }

  public Action getPropertiesAction(FileObject file) {
    return new OpenGlintProperties(file);
  }

  public Action[] getPopupActions(FileObject file) {
    return new Action[] { new OpenGlintProperties(file) };
  }

  /**
   * A read failure is reported through ElixirJ.error with a localized message naming the file, and
   * null is returned instead of a view.
   */
  public IPanelView createView(FileObject file) {
    try {
      return new GlintPanelView(file);
    } catch (IOException ex) {
      ElixirJ.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", file.getName()), ex);
      return null;
    }
  }

  /**
   * Only Eye instances get a view; any other object, including null, yields null.
   */
  public IPanelView createView(Object obj) {
    if (obj instanceof Eye)
      return new GlintPanelView((Eye) obj);
    return null;
  }

  /**
   * Keeps the file it was built for. When fired, it logs the path and shows a GlintProperties
   * wizard on the ElixirFrame obtained from Elixir.get.
   */
  private static class OpenGlintProperties extends AbstractAction {
    private FileObject m_FileObject;
    public OpenGlintProperties(FileObject fo) {
      super("Open Properties...");
      m_FileObject = fo;
    }
    @Override
    public void actionPerformed(ActionEvent event) {
      m_Log.info("open properties " + m_FileObject.getPath());
      ElixirFrame frame = Elixir.get(ElixirFrame.class);
      frame.showWizard(new GlintProperties(m_FileObject));
    }
  }

  private final static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(GlintFileType.class);

}
