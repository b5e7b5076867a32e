/*
 * Repository action that logs the file's path, then shows a ReportWizard built from that file in
 * the ElixirFrame to add a template.
 */
package com.alvator.erd

import java.awt.event.ActionEvent

import com.alvator.arch.ElixirFrame
import com.alvator.erd.reportdesigner._
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.report.ReportWizard
import nucleus.{ELX, Elixir, LoggingHelper}

class AddTemplate(fo : FileObject) extends ERDAction("Repository.AddTemplate") with LoggingHelper {
  override def actionPerformed(ev: ActionEvent): Unit = {
    ELX info s"add template ${fo.getPath}"
    Elixir.get[ElixirFrame] showWizard new ReportWizard(fo)
  }
}
