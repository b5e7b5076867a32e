/*
 * Supplies the outline, context menu, properties wizard and data-source lookup for a DataSourceGO,
 * keyed on its "DataSource" user property. The menu enables its open item only if getDataSource
 * resolves that name. The item's listener resolves the same name through the Repository to open a
 * file.
 */
package com.alvator.canvas.extras

import java.awt.geom.GeneralPath
import java.awt.{Point, Shape}
import java.awt.event.{ActionEvent, ActionListener}
import javax.swing._

import com.alvator.arch.{ElixirFrame, IViewModel, LoggingHelper2}
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.data2.{DataSourceManager, IDataSource}
import com.alvator.ensemble.I18N
import com.alvator.ensemble.canvas.DataSourceGO
import com.alvator.ensemble.wizard.datasource.DataSourceGOWizard
import com.alvator.i18n.I18NBypass.newMenuItem
import com.alvator.v2.repository.Repository
import nucleus.Elixir

object DataSourceGOHelper extends LoggingHelper2
{

  /**
   * Right-pointing arrow: the top and bottom edges stop 10 units short of the right side, and the
   * tip sits at the right side's vertical center; with left 0 and right 100 the corners sit at x
   * 90.
   */
  def getShape(go:DataSourceGO) : Shape =
  {
    val path:GeneralPath = new GeneralPath()
    val rect:RectangleEx = go.getRect()
    path.moveTo(rect.left, rect.top)
    path.lineTo(rect.right - 10, rect.top)
    path.lineTo(rect.right, rect.verticalCenter)
    path.lineTo(rect.right - 10, rect.bottom)
    path.lineTo(rect.left, rect.bottom)
    path.closePath()

    path
  }

  def getPopupMenu(go:DataSourceGO, pt:Point) : JPopupMenu =
  {
    val pm:JPopupMenu = InOutGOHelper.getPopupMenu(go, pt)
    pm.addSeparator()

    var mi:JMenuItem = newMenuItem(I18N.ENSEMBLE.getString("DataSourceGO.OpenDS"))
    mi.addActionListener(new DataSourceGOHelper.OpenDataSourceListener(go))
    // Checked once while the menu is built; a missing name or a failed lookup greys the item out.
    mi.setEnabled(getDataSource(go) != null)
    pm.add(mi)

    pm
  }

  def showProperties(go:DataSourceGO) : Unit =
  {
    val f:ElixirFrame = Elixir.get[ElixirFrame](classOf[ElixirFrame])
    f.showWizard(new DataSourceGOWizard(go))
  }

  def getDataSource(go:DataSourceGO) : IDataSource =
  {
    val dsName:String = getDSName(go)
    if (dsName != null) {
      val dsm:DataSourceManager = Elixir.get[DataSourceManager]
      try {
        return dsm.getDataSource(dsm, dsName)
      } catch {
        case e:RuntimeException =>
        // a failed lookup is treated as no data source
      }
    }

    null
  }

  def getDSName(go:DataSourceGO) : String =
  {
    return go.getUserProperty("DataSource")
  }

  private class OpenDataSourceListener(go:DataSourceGO) extends ActionListener
  {
    override def actionPerformed(arg0:ActionEvent) : Unit =
    {
      // The name is read again at click time; with no name, or no file from the repository,
      // nothing opens.
      val dsName:String = getDSName(go)
      if (dsName != null) {
        val r:Repository = Elixir.get[Repository](classOf[Repository])
        val fo = r.getFile(dsName)
        fo.foreach { file =>
          if (file != null) {
            val vm:IViewModel = Elixir.get[IViewModel]
            vm.openFile(file)
          }
        }
      }
    }
  }

}
