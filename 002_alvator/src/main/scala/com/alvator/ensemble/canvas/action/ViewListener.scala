/*
 * Handles an action by asking the registered IDataAccess2 service to show the held object's data
 * in the panel the view model currently displays, and reports any DataException to the error
 * handler.
 */
package com.alvator.ensemble.canvas.action
import scala.language.`3.0-migration`

import java.awt.event.{ActionEvent, ActionListener}

import com.alvator.arch.{ElixirFrame, IErrorHandler, IViewModel}
import com.alvator.data2.DataException
import com.alvator.ensemble.I18N.ENSEMBLE
import com.alvator.ensemble.canvas.InOutGO
import com.alvator.ensemble.ds.{DSPanel, IDataAccess2}
import nucleus.Elixir

class ViewListener(val m_GO: InOutGO) extends ActionListener {
  override def actionPerformed(ev: ActionEvent) {
    val f = Elixir.get[ElixirFrame]
    try {
      f.setWaitCursor()
      val em = Elixir.get(classOf[IViewModel])
      val ds = em.getCurrentView.asInstanceOf[DSPanel]
      val access = Elixir.get(classOf[IDataAccess2])
      access.viewData(ds, m_GO)
    } catch {
      case ex: DataException =>
        Elixir.get[IErrorHandler].error(ENSEMBLE getString "Error.Reading.Data", ex)
    } finally {
      // Runs on every exit, including exceptions that are not caught, so the wait cursor set above
      // is always cleared.
      f.setArrowCursor()
    }
  }
}
