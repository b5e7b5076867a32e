/*
 * Supplies the drawing, property dialog and context menu for note graphics on the canvas. drawBox
 * paints the shared in/out box first and then overlays a folded corner. The two menu entries call
 * back into the canvas: properties goes through ShowGOPropertiesListener to showProperties, which
 * opens a NoteWizard in the application frame, and delete goes through DeleteGOListener.
 */
package com.alvator.canvas.extras

import java.awt._
import java.awt.event._
import javax.swing._

import com.alvator.arch._
import com.alvator.canvas.corego.GOExtras.DeleteGOListener
import com.alvator.ensemble.I18N._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.wizard.note._
import com.alvator.i18n._
import nucleus._

object NoteGOHelper {
  // size of the folded top-right corner
  private val FOLD: Int = 10

  def drawBox(go: NoteGO, g: Graphics2D, shape: Shape): Unit = {
    InOutGOHelper.drawBox(go, g, shape)
    val rect = go.getRect
    g.setColor(Color.black)
    // With right 100 and top 20, the fold is the diagonal (90,20)-(100,30) plus the edges
    // (90,20)-(90,30) and (90,30)-(100,30).
    g.drawLine(rect.right - FOLD, rect.top, rect.right, rect.top + FOLD)
    g.drawLine(rect.right - FOLD, rect.top, rect.right - FOLD, rect.top + FOLD)
    g.drawLine(rect.right - FOLD, rect.top + FOLD, rect.right, rect.top + FOLD)
  }

  def showProperties(go: NoteGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new NoteWizard(go))
  }

  def getPopupMenu(go: NoteGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu
    var mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.PROPERTIES"))
    // Read once, so both entries share the same editable state.
    val isEditable = DiagramExtras.getWrapper(go.getDiagram).isEditable
    mi.addActionListener(new NoteGOHelper.ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.DELETE_GRAPHIC"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    pm
  }

  protected class ShowGOPropertiesListener(go: NoteGO) extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      NoteGOHelper.showProperties(go)
    }
  }
}
