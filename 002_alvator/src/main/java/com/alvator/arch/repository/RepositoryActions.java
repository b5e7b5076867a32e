/*
 * Hands out Swing actions for repository objects: copying the selected paths to the clipboard,
 * saving a file locally, adding and renaming folders, deleting the selection and opening a local
 * file with the desktop's program. Each factory method builds a fresh action. AddFolder,
 * RenameFolder, DeleteFileObject and OpenExternal work out their enabled state once, in the
 * constructor, from write access, the explorer's selection or desktop support, so an action must
 * be built again after any of these changes. Copy and delete read the selection from the
 * RepositoryExplorer held by Elixir, while the other actions keep the FileObject passed to their
 * factory.
 */
package com.alvator.arch.repository;

import com.alvator.arch.ArchAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.action.RefreshRepository;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.arch.wizard.RenameFolderWizard;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.local.LocalFileObject;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.JFileChooserEx;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nucleus.Elixir;

/**
 * <code>RepositoryActions</code> is a factory for Action instances
 * for FileObject-related actions.
 */
public class RepositoryActions
   implements IRepositoryActions {

   /**
    * Instance counterpart of the static openExternal; it delegates to it so both routes build the
    * same action with the same enabled-state checks.
    */
   public Action
      getOpenExternalAction(FileObject fObj,
                            MIMEEntry   MIME) {

      return openExternal(fObj, MIME);
   } //getOpenExternalAction

   public static Action getRefreshRepository(Repository rep) {
      return new RefreshRepository(rep);
   } //getRefreshRepository

   public static Action getAddFolder(FileObject fObj) {
      return new AddFolder(fObj);
   } //getAddFolder

   public static Action getRenameFolder(FileObject fObj) {
      return new RenameFolder(fObj);
   } //getRenameFolder

   public static Action getCopy() {
      return new Copy();
   } //getCopy

   public static Action getDownload(FileObject fObj) {
      return new SaveLocal(fObj);
   } //getDownload

   public static Action getPaste(FileObject fObj) {
      return new Paste(fObj);
   } //getPaste

   public static Action getDelete() {
      return new DeleteFileObject();
   } //getDelete

   public static Action
      openExternal(FileObject fObj,
                   MIMEEntry MIME) {

      return new OpenExternal(fObj, MIME);
   } //openExternal

   /**
    * Shared by the nested actions that log the operation they perform.
    */
   static final ElxLoggerJ m_Log =
      ElxLoggerJ.getLogger(RepositoryActions.class);

   /**
    * Puts the explorer's current selection on the clipboard as text, one path prefixed with
    * "repository:" per line, in the order the selection iterates.
    */
   private static class Copy extends ArchAction {
      private static final long serialVersionUID = 1L;

      public Copy() {
         super("Copy");
      } //Copy

      public void actionPerformed(ActionEvent e) {
         StringBuilder buf = new StringBuilder();
         String NL = System.getProperty("line.separator");
         Iterator iter =
            Elixir.get(RepositoryExplorer.class).getSelectionJ().iterator();
         // The separator goes only between entries, so objects with paths /a and /b give
         // "repository:/a", a line break, then "repository:/b", with no trailing break; an empty
         // selection puts an empty string on the clipboard.
         while (iter.hasNext()) {
            buf.append("repository:" +
                       ((FileObject)iter.next()).getPath());
            if (iter.hasNext())
               buf.append(NL);
         } //while
         ClipboardUtil.setText(buf.toString());
      } //actionPerformed
   } //Copy

   /**
    * Copies one repository object's content to a local file the user picks in a save dialog.
    */
   static class SaveLocal extends ArchAction {
      private static final long serialVersionUID = 1L;
      private FileObject m_FileObject;

      public SaveLocal(FileObject fObj) {
         super("Repository.SaveLocal");
         m_FileObject = fObj;
      } //SaveLocal

      public void actionPerformed(ActionEvent e) {
         ElixirFrame frm = Elixir.get(ElixirFrame.class);

         JFileChooserEx fc = new JFileChooserEx();
         // Pre-fills the dialog with the object's name inside the directory that JFileChooserEx
         // reports as last used.
         fc.setSelectedFile(new File(JFileChooserEx.getLastDirectory(),
                                     m_FileObject.getName()));
         // Any result other than approval, including closing the dialog, ends the action without
         // writing anything.
         if (fc.showSaveDialog(frm.getFrame()) !=
             JFileChooser.APPROVE_OPTION)
            return;
         File f = fc.getSelectedFile();

         try {
            // Streams the object's content to the chosen absolute path; an IOException is shown to
            // the user with the target file's name and the exception, and is not rethrown.
            FileUtil.copy(m_FileObject.getInputStream(), f.getAbsolutePath());
         }
         catch(IOException ex) {
            ElixirJ.error
               (I18NUtil.getString(Bundle.ARCH,
                                   "RepositoryActions.ERROR_CANT_COPY",
                                   f.getName()),
                ex);
         } //catch
      } //actionPerformed
   } //SaveLocal

   /**
    * Opens the add-folder wizard on the given object; the action is enabled only if that object
    * reported write access when the action was built.
    */
   private static class AddFolder extends ArchAction {
      private static final long serialVersionUID = 1L;
      private FileObject m_FileObject;

      public AddFolder(FileObject fObj) {
         super("Repository.AddFolder");
         m_FileObject = fObj;
         setEnabled(m_FileObject.canWrite());
      } //AddFolder

      public void actionPerformed(ActionEvent e) {
         m_Log.info("add folder " + m_FileObject.getPath());
         ElixirFrame frm = Elixir.get(ElixirFrame.class);
         AddFolderWizard wiz = new AddFolderWizard(m_FileObject);
         frm.showWizard(wiz);
      } //actionPerformed
   } //AddFolder

   /**
    * Same pattern as AddFolder, but it opens the rename wizard.
    */
   private static class RenameFolder extends ArchAction {
      private static final long serialVersionUID = 1L;
      private FileObject m_FileObject;

      public RenameFolder(FileObject fObj) {
         super("Repository.RenameFolder");
         m_FileObject = fObj;
         setEnabled(m_FileObject.canWrite());
      } //RenameFolder

      public void actionPerformed(ActionEvent e) {
         m_Log.info("rename folder " + m_FileObject.getPath());
         ElixirFrame frm = Elixir.get(ElixirFrame.class);
         RenameFolderWizard wiz = new RenameFolderWizard(m_FileObject);
         frm.showWizard(wiz);
      } //actionPerformed
   } //RenameFolder


   /**
    * Deletes every object selected in the explorer. The action is enabled only if each selected
    * object can be written, as checked at construction; an empty selection leaves it enabled, and
    * deleting then does nothing.
    */
   private static class DeleteFileObject extends ArchAction {
      private static final long serialVersionUID = 1L;

      public DeleteFileObject() {
         super("Repository.RemoveFileObject");
         boolean enabled = true;
         RepositoryExplorer frm = Elixir.get(RepositoryExplorer.class);
         for(FileObject fObj : frm.getSelectionJ()) {
            enabled = enabled && fObj.canWrite();
         } //for
         setEnabled(enabled);
      } //DeleteFileObject

      public void actionPerformed(ActionEvent e) {
         RepositoryExplorer frm = Elixir.get(RepositoryExplorer.class);

         // Copies the selection into a HashSet so removeChildren can prune it without altering the
         // explorer's own list, and so duplicate entries collapse.
         Set<FileObject> sel = new HashSet<FileObject>(frm.getSelectionJ());
         // Only a selection of two or more objects asks for confirmation; a single object is
         // deleted without a prompt, and any answer other than Yes cancels the whole deletion.
         if (sel.size() > 1) {
            String title =
                Bundle.ARCH.getString("RepositoryExplorer.ELIXIR_REPOSITORY");
            String msg =
               Bundle.ARCH.getString("RepositoryExplorer.CONFIRM_DELETE");
            int confirm =
               JOptionPane.showConfirmDialog(frm.getComponent(), msg, title,
                                             JOptionPane.YES_NO_OPTION);
            if (confirm != JOptionPane.YES_OPTION)
               return;
         } //if

         // Pruning first means a folder and something inside it are never both deleted; only the
         // folder's delete call is made.
         removeChildren(sel);
         for(FileObject fObj : sel) {
            m_Log.info("remove file object " + fObj.getPath());
            // A failure on one object shows an error naming it, and the loop goes on with the
            // rest, so a deletion can be partial.
            try {
               fObj.delete();
            }
            catch(IOException ex) {
               ElixirJ.error
                  (I18NUtil.getString(Bundle.ARCH,
                                      "RepositoryActions.CANT_REMOVE",
                                      fObj.getName()));
            }
         } //for
      } //actionPerformed

      // This method removes selected paths that are children of other selected
      // paths because those are removed with the parent anyway.
      private static void removeChildren(Set<FileObject> selection) {
         // Iterates over a copy because entries are removed from selection inside the loop, which
         // would break iteration over the set itself.
         Set<FileObject> selCopy = new HashSet<FileObject>();
         selCopy.addAll(selection);
         for(FileObject fObj : selCopy) {
            // The search starts at the parent, so an object never counts as its own ancestor.
            // Example: with /a, /a/b/c and /x selected, /a/b/c is dropped because walking up
            // through /a/b reaches /a, while /a and /x stay.
            if (hasAncestor(fObj.getParent(), selection))
               selection.remove(fObj);
         }
      } //removeChildren

      /**
       * Walks up the parent chain until it reaches null, which answers false, or an object
       * contained in the selection, which answers true; containment follows FileObject's equals
       * and hashCode, as HashSet uses them.
       */
      private static boolean
         hasAncestor(FileObject           fObj,
                     Set<FileObject> selection) {

         if (fObj == null)
            return false;
         if (selection.contains(fObj))
            return true;

         return hasAncestor(fObj.getParent(), selection);
      } //hasAncestor
   } //DeleteFileObject

   /**
    * Opens a local repository file with the program the desktop associates with it.
    */
   private static class OpenExternal
      extends ArchAction {
      private static final long serialVersionUID = 1L;

      private FileObject m_FileObject;
      private MIMEEntry  m_Entry;

      public OpenExternal(FileObject fObj,
                          MIMEEntry  MIME) {

         super("Repository.OpenExternal");
         m_FileObject = fObj;
         m_Entry      = MIME;
         // Enabled only when the object is a LocalFileObject and the platform's Desktop supports
         // OPEN; a non-local object is disabled without querying Desktop, and the else branch also
         // covers a local object on a platform without Desktop support.
         boolean enabled = m_FileObject instanceof LocalFileObject;
         if (enabled && Desktop.isDesktopSupported())
            enabled = Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
         else
            enabled = false;
         setEnabled(enabled);
      } //OpenExternal

      public void actionPerformed(ActionEvent e) {
         m_Log.info("open external program " + m_FileObject.getPath());
         // The cast matches the constructor's check, which enables the action only for a
         // LocalFileObject.
         File f = ((LocalFileObject)m_FileObject).getLocalFile();
         try  {
            // Desktop.open throws IOException when the file has no associated application or that
            // application fails to launch; the error is logged with its stack trace and also shown
            // to the user.
            Desktop.getDesktop().open(f);
         } catch(IOException ex) {
            m_Log.error("Error opening file: " + ex, ex);
            ElixirJ.userError("Error opening file: " + ex);
         }
      } //actionPerformed
   } //OpenExternal
} //RepositoryActions
