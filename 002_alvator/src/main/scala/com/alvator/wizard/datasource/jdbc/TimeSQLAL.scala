/*
 * Action listener that times the SQL currently typed on the JDBC SQL page. It puts that text into
 * the wizard's builder and builds a data source, or uses a new JDBCDataSource when there is no
 * builder. If the query has parameters, it prompts for their values first. It then reports the
 * record count, the query duration and the overall turnaround both to the log and in a message
 * dialog. Any error goes to the error handler, and the cursor is set back to an arrow at the end.
 */
package com.alvator.wizard.datasource.jdbc

import java.awt.event._
import java.text._
import java.util._
import javax.swing._

import com.alvator.arch._
import com.alvator.data2._
import com.alvator.data2.datasource.jdbc._
import com.alvator.ensemble._
import I18N._
import com.alvator.ensemble.ds._
import com.alvator.ensemble.wizard._
import com.alvator.wizard.datasource._
import nucleus._

private[jdbc] final class TimeSQLAL(wizard: IDataSourceWizard, page: JDBCSQLPage,
                                    m_Component: JPanel, m_Log: ElxLoggerJ)
  extends ActionListener {
  override def actionPerformed(e: ActionEvent): Unit = {
    val ds = JDBCDSBuilder.from(wizard) match {
      case Some(jds) =>
        // This writes the unsaved editor text into the builder itself, not into a copy.
        jds.setSQL(page.m_SQL.getText)
        jds.build()
      case None => new JDBCDataSource()
    }

    val f = Elixir.get[ElixirFrame](classOf[ElixirFrame])
    f.setWaitCursor()
    try {
      val params = ds.getParameters
      var cancelled = false
      val values = new HashMap[String, String]
      if (ParameterUtil.getParamCount(params) > 0) {
        val ui = new ParameterUI(params, null)
        f.showWizard(ui)
        if (ui.isFinished) {
          ui.populateProperties(values)
        } else {
          cancelled = true
        }
      }
      if (!cancelled) {
        val access = Elixir.get[IDataAccess2]
        val start = System.currentTimeMillis
        val stats = access.timeSQL(ds, values)
        // The turnaround runs from before to after timeSQL, so it includes time outside
        // stats.getDurationMillis.
        val stop = System.currentTimeMillis
        // The arrow cursor is restored before the modal dialog opens. The finally block restores
        // it again when an error ends the action early.
        f.setArrowCursor()

        val nf = NumberFormat.getInstance
        // With grouping on, 12345 prints as "12,345" in an English locale.
        nf.setGroupingUsed(true)
        val line1 = ds.getName + " read " + stats.count + " records in " +
          nf.format(stats.getDurationMillis) + "ms "
        val line2 = "overall turnaround in " + nf.format(stop - start) + "ms"
        m_Log.info(line1 + line2)
        val msg = "<html>" + line1 + "<br>" + line2 + "</html>"
        JOptionPane.showMessageDialog(m_Component, msg)
      }
    } catch {
      // Throwable is caught here, so runtime errors are also reported through the error handler.
      case ex: Throwable =>
        Elixir.get[IErrorHandler].error(
          ENSEMBLE.getString("DS.JDBCSQLPage.TIME_SQL_ERROR"), ex)
    } finally {
      f.setArrowCursor()
    }
  }

}
