/*
 * Plugs the .rml template type into the repository's file-type framework. It supplies the add,
 * properties and popup actions for a file, and two ways to build a view. A file is read with
 * ReportLoader.readRML into an editable view, while an already loaded RawReport gets a rendered
 * view.
 */
package com.alvator.erd

import java.awt.datatransfer.DataFlavor
import java.io.IOException
import javax.swing.Action

import com.alvator.arch.{ElixirJ, IPanelView}
import com.alvator.arch.repository.FileType
import com.alvator.erd.images.Icons
import com.alvator.i18n.{Bundle, I18NUtil}
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.raw.model.RawReport
import com.alvator.v2.repository.FileObject
import nucleus.MimeTypes

/**
 * The report template file type (.rml): Add starts the new-report wizard, Open reads the template
 * into the report editor, a RawReport object is opened rendered (parameter prompt, Glint view).
 */
object TemplateFileType {
  val MIME_TYPE: String = MimeTypes.RML.value

  /**
   * Drag and clipboard flavor keyed on the RML MIME type; it is handed to the FileType
   * constructor.
   */
  val TEMPLATE_FLAVOR = new DataFlavor(MIME_TYPE, null)
}

class TemplateFileType extends FileType("Report Template", "rml", Icons.TEMPLATE, TemplateFileType.TEMPLATE_FLAVOR) {

  override def getMimeType(): String = TemplateFileType.MIME_TYPE

  override def getAddAction(folder: FileObject): Action = new AddTemplate(folder)

  override def getPropertiesAction(fo: FileObject): Action = new OpenTemplateProperties(fo)

  override def getPopupActions(fo: FileObject): Array[Action] =
    Array(new OpenAction(fo), new RenderAction(fo), new OpenTemplateProperties(fo))

  override def createView(fo: FileObject): IPanelView =
    try TemplateUtil.createEditableView(ReportLoader.readRML(fo))
    catch {
      case ex: IOException =>
        // A file that cannot be read is reported to the user and yields null instead of a view.
        ElixirJ.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", fo.getName), ex)
        null
    }

  override def createView(obj: Object): IPanelView = obj match {
    case raw: RawReport => TemplateUtil.createRenderedView(raw)
    // Objects other than a RawReport get no view.
    case _ => null
  }
}
