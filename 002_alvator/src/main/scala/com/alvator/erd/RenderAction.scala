/*
 * Render action that reads the file's RML into a report and opens a RendererWizard for it in the
 * ElixirFrame.
 */
package com.alvator.erd

import java.awt.event.ActionEvent
import java.io.IOException

import com.alvator.arch._
import com.alvator.erd.reportdesigner._
import com.alvator.report2.I18N.ERD
import com.alvator.report2.raw.ReportLoader
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.renderer._
import nucleus.Elixir

class RenderAction(fo: FileObject) extends ERDAction("Render") {
  override def actionPerformed(e: ActionEvent): Unit = {
    try {
      val report = ReportLoader readRML fo
      val wiz = new RendererWizard(report, true)
      Elixir.get[ElixirFrame] showWizard wiz
    } catch {
      // An IOException from reading the RML is shown as an error with the load-report message, and
      // other exceptions propagate.
      case ex: IOException => ElixirJ.error(ERD.getString("TemplateFileType.error-load-report") + ex, ex)
    }
  }
}
