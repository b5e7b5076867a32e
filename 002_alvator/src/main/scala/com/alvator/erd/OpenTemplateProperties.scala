/*
 * Action that shows a ReportPropertiesWizard for a template file. It uses the report of an open
 * ReportTab if the view model has one for the file, and otherwise reads the file from disk.
 */
package com.alvator.erd

import java.awt.event.ActionEvent
import java.io.IOException

import com.alvator.arch._
import com.alvator.erd.reportdesigner._
import com.alvator.report2.I18N.ERD
import com.alvator.report2.raw.ReportLoader
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.report._
import nucleus.Elixir

private [erd] class OpenTemplateProperties(fo : FileObject) extends ERDAction("Repository.OpenTemplateProperties") with LoggingHelper2 {
  lazy val vm = Elixir.get[IViewModel]

  override def actionPerformed(ev: ActionEvent): Unit = {
    log info s"open properties ${fo.getPath}"
    try Option(vm getView fo) match {
    // Uses the tab's in-memory report, then makes that tab the current view.
    case Some(rt: ReportTab) =>
      val report = rt.getReport
      val wiz = new ReportPropertiesWizard(report)
      Elixir.get[ElixirFrame] showWizard wiz
      vm setCurrentView rt
    // No view, or a view that is not a ReportTab, falls back to reading the RML file.
    case _ =>
      val report = ReportLoader readRML fo
      val wiz = new ReportPropertiesWizard(report)
      Elixir.get[ElixirFrame] showWizard wiz
    } catch {
      // Only IOException is caught and shown with the load-template message.
      case ex: IOException =>
      ElixirJ error (ERD.getString("TemplateFileType.error-load-template") + ex, ex)
    }
  }
}
