/*
 * Supplies the outline, properties wizard, generate and view actions, and context menu for a
 * DataStoreGO. Both actions are enabled only when the graphic has a schema. Each fetches the
 * current view as a DSPanel and the IDataAccess2 service, and hands both with the graphic to that
 * service, showing a wait cursor until it returns. The menu pairs them with properties and delete
 * items that are gated on whether the diagram is editable.
 */
package com.alvator.canvas.extras

import java.awt.Point
import java.awt.Shape
import java.awt.event.ActionEvent
import java.awt.geom.GeneralPath
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.SwingUtilities
import com.alvator.arch.ElixirFrame
import com.alvator.arch.IErrorHandler
import com.alvator.arch.IViewModel
import com.alvator.canvas.corego.GOExtras.DeleteGOListener
import com.alvator.canvas.corego.GOExtras.ShowGOPropertiesListener
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.data2.DataException
import com.alvator.ensemble.canvas.DataStoreGO
import com.alvator.ensemble.ds.DSPanel
import com.alvator.ensemble.ds.IDataAccess2
import com.alvator.ensemble.wizard.datastore.DataStoreWizard
import com.alvator.ensemble.EnsembleAction

import com.alvator.ensemble.I18N

import com.alvator.i18n.I18NBypass.newMenuItem
import nucleus.Elixir

object DataStoreGOHelper
{

  /**
   * Rectangle with a notched left side: the left edge bends inward to left + 10 at the vertical
   * center, so with left 0 the notch point is at x 10.
   */
  def getShape(go:DataStoreGO) : Shape =
  {
    val rect:RectangleEx = go.getRect
    val path:GeneralPath = new GeneralPath()
    path.moveTo(rect.left, rect.top)
    path.lineTo(rect.right, rect.top)
    path.lineTo(rect.right, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.lineTo(rect.left + 10, rect.verticalCenter)
    path.closePath()

    path
  }

  def showProperties(go:DataStoreGO) : Unit =
  {
    val f:ElixirFrame = Elixir.get[ElixirFrame](classOf[ElixirFrame])
    f.showWizard(new DataStoreWizard(go))
  }

  class GenerateAction(go:DataStoreGO)
    extends EnsembleAction("DataStoreGO.GENERATE")
  {
    // Evaluated once at construction, so the enabled state reflects the schema as it was when the
    // menu was built.
    setEnabled(go.getSchema != null)

    override def actionPerformed(e:ActionEvent) : Unit =
    {
      val f:ElixirFrame = Elixir.get[ElixirFrame](classOf[ElixirFrame])
      try {
        f.setWaitCursor()
        val em:IViewModel = Elixir.get(classOf[IViewModel])
        // The current view must be a DSPanel; any other view makes the cast throw, which is not
        // caught here, though finally still restores the cursor.
        val ds:DSPanel = em.getCurrentView.asInstanceOf[DSPanel]
        val access:IDataAccess2 = Elixir.get(classOf[IDataAccess2])
        access.generateData(ds, go)
      } catch {
        case ex:DataException =>
          Elixir.get[IErrorHandler].
            error(I18N.ENSEMBLE.getString("Error.Reading.Data"), ex)
      } finally {
        f.setArrowCursor()
      }
    }
  }

  class ViewAction(go:DataStoreGO)
    extends EnsembleAction("GO.VIEW") with Runnable
  {
    setEnabled(go.getSchema != null)

    override def actionPerformed(e:ActionEvent) : Unit =
    {
      // Defers the work to a later event-queue turn instead of running it inside the click
      // handler.
      SwingUtilities.invokeLater(this)
    }

    override def run() : Unit =
    {
      val f:ElixirFrame = Elixir.get[ElixirFrame](classOf[ElixirFrame])
      try {
        f.setWaitCursor()
        val em:IViewModel = Elixir.get(classOf[IViewModel])
        val ds:DSPanel = em.getCurrentView.asInstanceOf[DSPanel]
        val access:IDataAccess2 = Elixir.get(classOf[IDataAccess2])
        try {
          access.viewData(ds, go)
        } catch {
          case ex:DataException =>
            Elixir.get[IErrorHandler].
              error(I18N.ENSEMBLE.getString("Error.Reading.Data"), ex)
        }
      } finally {
        f.setArrowCursor()
      }
    }
  }

  def getPopupMenu(go:DataStoreGO, pt:Point) : JPopupMenu =
  {
    InOutGOHelper.getPopupMenu(go, pt)
    val pm:JPopupMenu = new JPopupMenu()
    // Editability gates only the properties and delete items; the generate and view items carry
    // their own schema check.
    val isEditable = DiagramExtras.getWrapper(go.getDiagram).isEditable
    pm.add(new JMenuItem(new DataStoreGOHelper.GenerateAction(go)))
    pm.add(new JMenuItem(new DataStoreGOHelper.ViewAction(go)));

    var mi:JMenuItem = newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"))
    mi.addActionListener(new ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)

    mi = newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)

    pm
  }

}
