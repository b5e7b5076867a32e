/*
 * Extends the InOutGOHelper box with an input marker, gives the object a menu with properties and
 * output viewing but no delete, and opens its wizard. The schema and viewed data both come from
 * the enclosing SubCompositeDiagram, so these calls assume the object lives in one; otherwise the
 * cast throws ClassCastException.
 */
package com.alvator.canvas.extras
import scala.language.`3.0-migration`

import com.alvator.ensemble.canvas.sub.InputGO

import java.awt.Shape
import com.alvator.canvas.corego.GOExtras
import com.alvator.data2.{DataException, DataSchema}
import com.alvator.ensemble.ds.{DSPanel, IDataAccess2}
import com.alvator.ensemble.wizard.subflow.InputWizard
import com.alvator.i18n.I18NBypass

import com.alvator.arch.{ElixirFrame, IErrorHandler, IViewModel}
import com.alvator.ensemble.I18N.ENSEMBLE
import java.awt._
import java.awt.event._
import javax.swing.JPopupMenu

import com.alvator.ensemble.canvas.sub.SubCompositeDiagram
import nucleus.Elixir

object InputGOHelper {
  import GOExtras._

  def drawBox(go: InputGO, g: scala.swing.Graphics2D, shape: Shape) {
    InOutGOHelper.drawBox(go,g,shape)
    val rect = go.getRect
    g.setColor(Color.black)
    // Two vertical rules 6 pixels in from each side, then a point joining the right rule to the
    // right edge's vertical centre.
    g.drawLine(rect.left+6,rect.top,rect.left+6,rect.bottom)
    g.drawLine(rect.right-6,rect.top,rect.right-6,rect.bottom)
    val vc = rect.verticalCenter
    g.drawLine(rect.right-6,rect.top,rect.right,vc)
    g.drawLine(rect.right,vc,rect.right-6,rect.bottom)
  }

  def getPopupMenu(go: InputGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu
    var mi: javax.swing.JMenuItem = null
    // Read once and shared by the items below.
    val isEditable = DiagramExtras.getWrapper(go.getDiagram).isEditable

    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.PROPERTIES"))
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)

    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.VIEW_OUTPUT"))
    mi.addActionListener(new ViewAction(go))
    // Enabled only when the enclosing diagram supplies an input schema.
    mi.setEnabled(getSchema(go) != null)
    pm.add(mi)

    pm
  }

  def showProperties(go: InputGO) {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new InputWizard(go))
  }

  def getSchema(go: InputGO): DataSchema =
    go.getDiagram.asInstanceOf[SubCompositeDiagram].getInputSchema

  protected class ViewAction(igo: InputGO) extends ActionListener {

    override def actionPerformed(ev: ActionEvent) {
      val f = Elixir.get(classOf[ElixirFrame])
      try {
        f.setWaitCursor()
        val em = Elixir.get(classOf[IViewModel])
        val ds = em.getCurrentView.asInstanceOf[DSPanel]
        val diagram = igo.getDiagram.asInstanceOf[SubCompositeDiagram]
        val go = diagram.getSubGO
        val in = go.getIn
        // Nothing is shown when the sub object has no input.
        if (in != null) {
          val access = Elixir.get(classOf[IDataAccess2])
          access.viewData(ds,in)
        }
      } catch {
          // Only DataException is reported to the error handler; other exceptions propagate.
          case ex: DataException =>
            Elixir.get[IErrorHandler].error(ENSEMBLE.getString("Error.Reading.Data"))
      } finally {
        // Restores the cursor whether viewing succeeded or failed.
        f.setArrowCursor()
      }
    }
  }

}
