/*
 * Defines the data source file type ("ds") for the repository: its MIME type and data flavor, the
 * actions offered for adding, editing properties and the popup menu, and the editor view. Adding
 * and opening properties both run the same data source wizard through WizardDialog. Generation
 * either shows a wizard in the main frame or runs straight away. Failures are reported or logged,
 * not rethrown.
 */
package com.alvator.ensemble

import java.awt.datatransfer.DataFlavor
import java.awt.event.ActionEvent
import java.io.IOException
import javax.swing.Action

import com.alvator.arch._
import com.alvator.arch.repository.FileType
import com.alvator.arch.repository.BasicRepositoryActions._
import com.alvator.ensemble.ds.{DSGenerateWizard, DSPanel}
import com.alvator.ensemble.images.Icons
import com.alvator.i18n.{Bundle, I18NUtil}
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.WizardDialog
import com.alvator.wizard.datasource.DataSourceWizard
import nucleus._

import scala.util.Try

object DataSourceFileType {
  val MIME_TYPE = MimeTypes.DS
  /**
   * The flavor is built from the same MIME string that getMimeType returns, so the two stay in
   * step.
   */
  val DATASOURCE_FLAVOR = new DataFlavor(MIME_TYPE.value, null)
}

class DataSourceFileType extends FileType("DataSource", "ds", Icons.DATASOURCE, DataSourceFileType.DATASOURCE_FLAVOR) {

  override def getMimeType(): String = DataSourceFileType.MIME_TYPE.value

  override def getAddAction(parent: FileObject): Action =
    new AddDataSource(parent)

  override def getPropertiesAction(fo: FileObject): Action =
    new OpenDataSourceProperties(fo)

  override def getPopupActions(fo: FileObject): Array[Action] =
    Array(getOpenFile(fo),
      new OpenDataSourceProperties(fo),
      new DSGenerateAction(fo))

  override def createView(fo: FileObject): IPanelView = {
    try
      new DSPanel(fo)
    catch {
      // When the file can't be read, the error is reported and null is returned, so callers must
      // handle a missing view.
      case _: IOException =>
        Elixir.get[IErrorHandler].error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", fo.getName))
        null
    }
  }

  protected class AddDataSource(fo: FileObject) extends EnsembleAction("Repository.AddDataSource") with LoggingHelper {

    override def actionPerformed(ev: ActionEvent): Unit = {
      ELX.info(s"add datasource ${fo.getPath}")

      // Any failure is only logged, not shown to the user; a successful result is discarded.
      Try(WizardDialog.show { wc => DataSourceWizard(fo)(wc) }).fold(
        ex => new NamedLogger(logName).error("Add DataSource error", ex),
        res => res
      )
    }
  }

  protected class DSGenerateAction(fo: FileObject) extends EnsembleAction("Repository.DSGenerate") with LoggingHelper {

    override def actionPerformed(ev: ActionEvent): Unit = {
      ELX.info(s"generate datasource ${fo.getPath}")
      try {
        val f = Elixir.get(classOf[ElixirFrame])
        val wiz = new DSGenerateWizard(fo)
        // When needsWizard is true, the wizard opens in the main frame; otherwise generation runs
        // at once with no user input.
        if (wiz.needsWizard())
          { f.showWizard(wiz) }
        else
          { wiz.generate() }
      }
      catch {
        case ex: IOException =>
          Elixir.get[IErrorHandler].error(I18N.ENSEMBLE.getString("DataSource.OPENING_ERROR"), ex)
      }
    }
  }

  protected class OpenDataSourceProperties(fo: FileObject) extends ArchAction("Repository.OpenProperties")
    with LoggingHelper {

    override def actionPerformed(ev: ActionEvent): Unit = {
      // Lazy, so the message is looked up only if an error occurs.
      lazy val msg = I18N.ENSEMBLE.getString("DataSource.PROPERTIES_ERROR")
      ELX.info(s"open properties ${fo.getPath}")
      // Unlike AddDataSource, failures here are shown to the user through the error handler.
      Try(WizardDialog.show { wc => DataSourceWizard(fo)(wc) }).fold(
        ex => Elixir.get[IErrorHandler].error(msg, ex),
        res => res
      )
    }
  }
}
