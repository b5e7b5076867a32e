/*
 * Draws result graphics as the shared in/out box with two inner vertical bars, opens their
 * ResultWizard, and offers a popup to view the result data or edit properties. Viewing goes
 * through ViewAction, which passes the current dataset panel and the graphic to the data access
 * service.
 */
package com.alvator.canvas.extras

import java.awt._
import java.awt.event._
import javax.swing._

import com.alvator.arch._
import com.alvator.canvas.corego.GOExtras.ShowGOPropertiesListener
import com.alvator.ensemble.I18N._
import com.alvator.ensemble._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.ds._
import com.alvator.ensemble.wizard.result._
import com.alvator.i18n._
import nucleus._

object ResultGOHelper {

  def drawBox(go: ResultGO, g: scala.swing.Graphics2D, shape: Shape): Unit = {
    InOutGOHelper.drawBox(go, g, shape)
    val rect = go.getRect
    g.setColor(Color.black)
    g.drawLine(rect.left + 6, rect.top, rect.left + 6, rect.bottom)
    g.drawLine(rect.right - 6, rect.top, rect.right - 6, rect.bottom)
  }

  def showProperties(go: ResultGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new ResultWizard(go))
  }

  def getPopupMenu(go: ResultGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu
    val isEditable = DiagramExtras.getWrapper(go.getDiagram).isEditable
    // The view entry stays enabled even when the diagram is not editable; only the properties
    // entry depends on that state.
    pm.add(new JMenuItem(new ResultGOHelper.ViewAction(go)))
    val mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.PROPERTIES"))
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    pm
  }

  class ViewAction(go: ResultGO) extends EnsembleAction("GO.VIEW") {
    override def actionPerformed(e: ActionEvent): Unit = {
      val f = Elixir.get[ElixirFrame]
      try {
        f.setWaitCursor()
        val em = Elixir.get[IViewModel]
        // If the current view is not a DSPanel the cast throws, and the RuntimeException handler
        // below reports that as a data read error.
        val ds = em.getCurrentView.asInstanceOf[DSPanel]
        val access = Elixir.get[IDataAccess2]
        access.viewData(ds, go)
      } catch {
        case _: RuntimeException => {
          Elixir.get[IErrorHandler].error(ENSEMBLE.getString("Error.Reading.Data"))
        }
      } finally {
        // Restores the cursor whether viewing succeeded or failed.
        f.setArrowCursor()
      }
    }
  }
}
