/*
 * Supplies a cube graphic's popup menu, outline and properties wizard. The menu has three entries:
 * properties, view cube and delete graphic. Each entry is wired to a listener; the properties
 * listener calls showProperties, and the delete listener issues a DeleteNodeCmd through the
 * diagram wrapper. The outline is the graphic's rectangle with its top-left and bottom-right
 * corners cut off diagonally.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import java.awt.event.{ActionEvent, ActionListener}
import java.awt.geom.GeneralPath
import java.awt.{Point, Shape, Toolkit}

import com.alvator.arch.ElixirFrame
import com.alvator.canvas.commands.DeleteNodeCmd
import com.alvator.ensemble.I18N
import com.alvator.ensemble.canvas.CubeGO
import com.alvator.ensemble.canvas.action.ViewCubeListener
import com.alvator.ensemble.wizard.cube.{CubeGOWrapper, CubeWizard}
import com.alvator.i18n.I18NBypass
import nucleus.Elixir

import javax.swing.JPopupMenu

object CubeGOHelper {
  def getPopupMenu(go: CubeGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu()
    var mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"))
    // Editability is read once, when the menu is built, and it enables or disables both the
    // properties entry and the delete entry.
    val isEditable = DiagramExtras.getWrapper(go.getDiagram()).isEditable
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)

    mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("CubeGO.VIEW_CUBE"))
    mi.addActionListener(new ViewCubeListener(go))
    // Viewing the cube is only offered once a data schema has been assigned.
    mi.setEnabled(go.getDataSchema != null)
    pm.add(mi)

    mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)

    pm
  }

  def getShape(go: CubeGO): Shape = {
    val rect = go.getRect()
    val width = rect.width
    val height = rect.height
    // The cut size is a fifth of the shorter side. For a 100×40 rectangle that is min(20, 8) = 8,
    // which keeps the cut corners in proportion on thin shapes.
    val offset = Math.min(width / 5, height / 5)

    val path = new GeneralPath()
    path.moveTo(rect.left + offset.toFloat, rect.top.toFloat)
    path.lineTo(rect.right.toFloat, rect.top.toFloat)
    path.lineTo(rect.right.toFloat, rect.bottom - offset.toFloat)
    path.lineTo(rect.right - offset.toFloat, rect.bottom.toFloat)
    path.lineTo(rect.left.toFloat, rect.bottom.toFloat)
    path.lineTo(rect.left.toFloat, rect.top + offset.toFloat)
    path.closePath()

    path
  }

  def showProperties(go: CubeGO) {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new CubeWizard(new CubeGOWrapper(go)))
  }

  class ShowGOPropertiesListener(go: CubeGO) extends ActionListener {
    override def actionPerformed(e: ActionEvent) {
      showProperties(go)
    }
  }

  class DeleteGOListener(go: CubeGO) extends ActionListener {
    override def actionPerformed(e: ActionEvent) {
      val d = DiagramExtras.getWrapper(go.getDiagram())
      // Editability is checked again when the action fires, so deletion is refused with a beep
      // even if the menu entry was left enabled.
      if (!d.isEditable) {
        Toolkit.getDefaultToolkit().beep()
        return
      }
      // Deletion runs through the wrapper's doCommand rather than changing the diagram directly.
      val cmd = new DeleteNodeCmd(d.getCanvas, go)
      d.doCommand(cmd)
    }
  }
}
