/*
 * Modal, resizable dialog that shows a RepositoryTree and lets the user pick file objects from the
 * repository. Each tree selection event re-runs checkEnabled, which enables OK only when a
 * selection exists and either folders are allowed or the first selection is a data object. The
 * tree must exist before the layout, listener and packing steps that follow its declaration, so
 * their order matters.
 */
package com.alvator.v2.swing.repository

import javax.swing.JDialog
import javax.swing.JComponent
import javax.swing.WindowConstants

import scala.swing._
import scala.swing.BorderPanel.Position._

import com.alvator.v2.repository._
import com.alvator.v2.swing._

class RepositoryChooser (parent: Window,
                         title: String,
                         filter: Option[TreeNodeFilter] = None)
  extends Dialog (parent) with OkCancel
{
  lazy val repository = Repository.getInstance

  modal = true
  resizable = true
  peer.setTitle (title)
  peer.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE)

  def dialog () : JDialog = peer
  def setLocationRelativeTo (c: JComponent) = peer.setLocationRelativeTo (c)

  private var canSelectFolders = false

  /**
   * Only stored here; the OK button reflects the new value after the next checkEnabled call, which
   * happens on a selection change or setSelection.
   */
  def setCanSelectFolders (b: Boolean) = canSelectFolders = b

  def setSelection (fo: FileObject) : Unit = setSelection(Option(fo))

  def setSelection (fo: Option[FileObject]) : Unit = {
    tree.select (fo flatMap { f => tree.RepositoryModel.getTreePath(f) })
    checkEnabled()
  }

  def getSelection : Option[FileObject] = {
    // A cancelled or closed dialog yields None even if something is still selected in the tree.
    if (isOk) getSelections.headOption else None
  }

  def getSelections: List[FileObject] = tree.selections.map(_.fo)

  val tree = new RepositoryTree (filter)

  contents = new BorderPanel {
    layout (tree.scrollTree) = Center; layout (south) = South
  }

  // The backtick pattern below matches only events from this dialog's own tree.
  tree.scrollTree.listenTo (tree)

  tree.scrollTree.reactions += {
    // selection changed in the tree: enable/disable ok button
    case TreeSelection (`tree`, _) => checkEnabled()
  }

  pack()
  /**
   * Width is raised to at least 250, so a preferred width of 180 becomes 250 while a width of 400
   * stays.
   */
  val dim = peer.getPreferredSize
  dim.width = math.max(250, dim.width)
  peer.setSize(dim)

  // With nothing selected yet, this starts the dialog with OK disabled.
  checkEnabled()

  // ok is enabled when something is selected and
  // either folders may be chosen or the first selection is a data object
  protected def checkEnabled () : Unit = {
    ok.enabled = getSelections.headOption match {
      case Some (fo) => canSelectFolders || fo.isData
      case None      => false
    }
  }
}
