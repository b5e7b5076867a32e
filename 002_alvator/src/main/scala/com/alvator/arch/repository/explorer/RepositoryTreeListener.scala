/*
 * Handles mouse actions on the standalone explorer tree: a double click on a data file runs its
 * type's default action or else opens it in an external application, and popups come from the
 * explorer per file.
 */
package com.alvator.arch.repository.explorer

import java.awt.event.ActionEvent
import javax.swing.{JMenuItem, JPopupMenu, JTree}

import com.alvator.arch.mime.IMIMEManager
import com.alvator.arch.repository.{RepositoryActions, StandaloneRepositoryExplorer}
import com.alvator.repository.ExtraTodo._
import com.alvator.ui.tree.BasicTreeListener
import com.alvator.v2.repository.FileObject
import nucleus.Elixir

class RepositoryTreeListener(
  explorer: StandaloneRepositoryExplorer,
  val tree: JTree
) extends BasicTreeListener(tree) {

  override protected def doDoubleClick(e: Object): Unit = {
    asFilePathJ(e) match {
      // Only data file objects are handled; folders and any other node fall to the empty case.
      case fo: FileObject if fo.isData ⇒
        // Consumed is true whenever the file type has a non-null default action, even a disabled
        // one, so a disabled default action also skips the external fallback.
        val consumed = explorer.getFileType(fo) exists (fileType ⇒ Option(fileType.getDefaultAction(fo)) exists (a ⇒ {
          val ev = new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "default")
          if (a.isEnabled()) {
            a.actionPerformed(ev)
          }
          true
        }))
        // no default action: fall back to the external application registered for the file type
        if (!consumed) {
          val ext = fo.getExtension
          // The MIME lookup is done by extension; a null entry is wrapped in Option, so nothing
          // opens when no application is registered.
          Option(Elixir.get[IMIMEManager] getEntryForFilename ext) foreach (entry ⇒ {
            val a = RepositoryActions.openExternal(fo, entry)
            if (a.isEnabled()) {
              a.actionPerformed(null)
            }
          })
        }
      case _ ⇒
    }
  }

  /**
   * A null node yields no popup menu, returned as null.
   */
  override protected def getPopupMenu(e: Object): JPopupMenu =
    (Option(e) map (e ⇒ asFileObjectJ(e)) map (explorer.getPopupMenu)).orNull

  protected def mi(name: String) = new JMenuItem(name)
}
