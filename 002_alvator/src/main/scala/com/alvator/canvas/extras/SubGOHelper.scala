/*
 * Draws, opens and offers menu actions for a subflow graphic object, acting on a SubGO that
 * callers pass in. getShape builds its outline from the object's rectangle. The popup menu and
 * double-click send the user either to the sub-diagram, through openDiagram, or to its output
 * data, through ViewListener. Both paths read the current view from Elixir and cast it to DSPanel,
 * so they need a data-source panel to be the active view.
 */
package com.alvator.canvas.extras

import java.awt.{Point, Shape}
import java.awt.event.{ActionEvent, ActionListener}
import java.awt.geom.GeneralPath
import javax.swing.{JMenuItem, JPopupMenu}

import com.alvator.arch.{IErrorHandler, ElixirFrame, IViewModel}
import com.alvator.canvas.corego.GOExtras
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.sub.SubCanvasPanel
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.I18N
import com.alvator.ensemble.canvas.sub.{SubCompositeDiagram, SubGO}
import com.alvator.ensemble.ds.{DSPanel, IDataAccess2, MutableDataSource}
import com.alvator.ensemble.wizard.subflow.SubFlowWizard
import com.alvator.i18n.I18NBypass.newMenuItem
import nucleus.Elixir

/** Helper class for the subflow geoemetric object
  *
  */
import GOExtras._

object SubGOHelper {
  /**
   * Builds two mirrored closed outlines, one at each side of the rectangle. Each is a 10-unit-wide
   * bar running the full height, set 10 units in from the edge, with a 10-unit tab out to the edge
   * over the middle third. For example, a height of 90 gives h = 30, so the tab spans from top +
   * 30 to bottom - 30.
   */
  def getShape(go: SubGO): Shape = {
    val rect: RectangleEx = go.getRect
    val h = rect.height / 3
    val path: GeneralPath = new GeneralPath
    path.moveTo(rect.left + 10, rect.top)
    path.lineTo(rect.left + 20, rect.top)
    path.lineTo(rect.left + 20, rect.bottom)
    path.lineTo(rect.left + 10, rect.bottom)
    path.lineTo(rect.left + 10, rect.bottom - h)
    path.lineTo(rect.left, rect.bottom - h)
    path.lineTo(rect.left, rect.top + h)
    path.lineTo(rect.left + 10, rect.top + h)
    path.closePath()
    path.moveTo(rect.right - 10, rect.top)
    path.lineTo(rect.right - 20, rect.top)
    path.lineTo(rect.right - 20, rect.bottom)
    path.lineTo(rect.right - 10, rect.bottom)
    path.lineTo(rect.right - 10, rect.bottom - h)
    path.lineTo(rect.right, rect.bottom - h)
    path.lineTo(rect.right, rect.top + h)
    path.lineTo(rect.right - 10, rect.top + h)
    path.closePath()
    path
  }

  def showProperties(go: SubGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new SubFlowWizard(go))
  }

  /**
   * The four items are always added in the same order. Properties and delete are enabled only when
   * the diagram's wrapper reports it is editable. View-output is enabled only when getSchema finds
   * a schema.
   */
  def getPopupMenu(go: SubGO, pt: Point): JPopupMenu = {
    val pm: JPopupMenu = new JPopupMenu
    var mi: JMenuItem = newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"))
    val isEditable: Boolean = DiagramExtras.getWrapper(go.getDiagram).isEditable
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    mi = newMenuItem(I18N.ENSEMBLE.getString("SubGO.VIEW_DIAGRAM"))
    mi.addActionListener(new ViewDiagramListener(go))
    pm.add(mi)
    mi = newMenuItem(I18N.ENSEMBLE.getString("GO.VIEW_OUTPUT"))
    mi.addActionListener(new ViewListener(go))
    mi.setEnabled(getSchema(go) != null)
    pm.add(mi)
    mi = newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    pm
  }

  def doDoubleClick(go: SubGO, pt: Point): Unit = {
    openDiagram(go)
  }

  /**
   * Returns null when the object has no sub-diagram yet, and otherwise returns that diagram's
   * output schema.
   */
  def getSchema(go: SubGO): DataSchema = {
    val diagram: SubCompositeDiagram = go.getSubDiagram
    if (diagram != null) {
      diagram.getOutputSchema
    }
    else {
      null
    }
  }

  /**
   * Shared by double-click and the view-diagram menu item. The casts throw if the current view is
   * not a DSPanel or if the unwrapped data source is not a CompositeDataSource. The new canvas is
   * pushed on top of the panel's current one, not swapped in for it.
   */
  protected def openDiagram(go: SubGO): Unit = {
    val em = Elixir.get(classOf[IViewModel])
    val ds: DSPanel = em.getCurrentView.asInstanceOf[DSPanel]
    val cp: SubCanvasPanel = new SubCanvasPanel(MutableDataSource.unwrap(ds.getDataSource).asInstanceOf[CompositeDataSource], go)
    ds.pushCanvas(cp)
  }

  private class ViewDiagramListener
    (go: SubGO) extends ActionListener {
    override def actionPerformed(ev: ActionEvent): Unit = {
      openDiagram(go)
    }
  }

  private class ViewListener
    (go: SubGO) extends ActionListener {
    override def actionPerformed(ev: ActionEvent): Unit = {
      // The frame is fetched before the try, so the finally block can always restore the arrow
      // cursor, whether viewData succeeds or throws.
      val f = Elixir.get(classOf[ElixirFrame])
      try {
        f.setWaitCursor
        val em = Elixir.get(classOf[IViewModel])
        val ds: DSPanel = em.getCurrentView.asInstanceOf[DSPanel]
        val access = Elixir.get(classOf[IDataAccess2])
        access.viewData(ds, go)
      }
      catch {
        // Only RuntimeExceptions are caught, and they are turned into a localized error message.
        // Any other throwable still propagates, after the cursor is reset.
        case ex: RuntimeException => {
          Elixir.get[IErrorHandler].error(I18N.ENSEMBLE.getString("Error.Reading.Data"))
        }
      }
      finally {
        f.setArrowCursor
      }
    }
  }
}
