/*
 * Integrates Word 2007 .docx files into the repository browser: it reports the DOCX MIME type,
 * opens files with the external handler registered for that type, and builds the popup menu of
 * open, rename and render actions. Each render action reads the file bytes into a Processor and
 * asks the user for any template parameters it contains. It then renders into a temporary file and
 * opens that file with the desktop. With Aspose enabled there are three render targets (DOCX, PDF,
 * XPS); otherwise there is one DOCX render action. Effects run synchronously through unwrap.
 */
package com.alvator.opc.doc

import ambience.docxengine.aspose.AsposeWords
import cats.data.{EitherT, Kleisli}
import cats.effect.IO
import cats.effect.unsafe.implicits.global
import com.alvator.arch._
import com.alvator.arch.mime.IMIMEManager
import com.alvator.arch.repository.RepositoryActions.openExternal
import com.alvator.arch.repository.RepositoryExplorer.FILE_FLAVOR
import com.alvator.arch.repository.FileType
import com.alvator.v2.repository.FileObject
import com.alvator.arch.wizard.RenameFileWizard
import com.alvator.data2.ParameterUtil
import com.alvator.ensemble.wizard.ParameterUI
import com.alvator.opc.docprocessor.{DocRenderContext, LocalResourceLoader, Processor}
import nucleus.param.Template
import nucleus.{DefaultRequestContext, Elixir, Exit, ExitReason, ExitThrowable, MimeType, MimeTypes, RequestContext, SystemContext, LoggingHelper}

import java.awt.Desktop
import java.awt.event.ActionEvent
import java.io.{File, FileOutputStream, IOException}
import javax.swing.{Action, Icon}
import scala.jdk.CollectionConverters.SeqHasAsJava

class DOCXFileType extends FileType("Microsoft Word 2007", "docx", Icons.DOCX, FILE_FLAVOR) {
    import DOCXFileType._

    lazy val MIME_TYPE: String = MimeTypes.DOCX.value
    /**
     * Resolved from the Elixir registry on first use, not at construction, so creating the file
     * type does not need the MIME manager yet.
     */
    lazy val mm = Elixir.get[IMIMEManager]

    override def getMimeType: String = MIME_TYPE
    override def getAddAction(parent: FileObject): Action = null
    override def getPropertiesAction(fo: FileObject): Action = null
    /**
     * Same external-open action that heads the popup menu.
     */
    override def getDefaultAction(fo: FileObject): Action = {
        val entry = mm.getEntryForMIMEType(MimeTypes.DOCX.value)
        openExternal(fo, entry)
    }

    override def getPopupActions(fo: FileObject): Array[Action] = {
        val entry = mm.getEntryForMIMEType(MimeTypes.DOCX.value)

        // A var because one of the two branches below appends the render actions.
        var result = Array[Action](
            openExternal(fo, entry),
            new RenameFile(fo)
        )

        if (AsposeWords.asposeEnabled)
            result :++= Array(
                new RenderAsposeReport("Repository.RenderReportDocX", MimeTypes.DOCX, fo),
                new RenderAsposeReport("Repository.RenderReportPDF", MimeTypes.PDF, fo),
                new RenderAsposeReport("Repository.RenderReportXPS", MimeTypes.XPS, fo)
            )
        else
            result :+= new RenderReport(fo)

        result
    }

    override def createView(fo: FileObject): IPanelView = null
    override def getRenderableIcon: Icon = Icons.DOCX
}

object DOCXFileType extends LoggingHelper {

    val GuiContext: SystemContext = SystemContext("repertoire-gui")
    val log = new NamedLogger(logName)

    /**
     * Blocks the calling thread until the effect finishes, so from an action it runs on the event
     * thread. A Left becomes a RuntimeException prefixed "DocxException: "; only an ExitThrowable
     * keeps its exception as the cause.
     */
    def unwrap[T](elxt: EitherT[[A] =>> Kleisli[IO, RequestContext, A], Exit, T]): T = {
        // Runs the effect synchronously with a default request context for the GUI
        val result = elxt.value.run(DefaultRequestContext(GuiContext)).unsafeRunSync()
        result match {
            case Right(t) => t
            case Left(exit) =>
                exit match {
                    case e: ExitReason => throw new RuntimeException("DocxException: " + e.reason)
                    case e: ExitThrowable =>  throw new RuntimeException("DocxException: " + e.reason, e.ex)
                }
        }
    }

    /**
     * Returns None when the user leaves the wizard unfinished, so callers skip rendering. Returns
     * Some(empty) when no parameters are found, so rendering proceeds without a dialog.
     */
    def buildDynamicParameters(p: Processor): Option[Map[String, String]] = {

        // Gathers the parameters extracted from every template value of the processor into one
        // list.
        val archParams = p.getParameters().values.flatMap(Template(_).extractParameters).toList

        // Wrap the template parameters for the parameter UI
        val params = archParams.map { p =>
            new com.alvator.data2.Parameter(p)
        }

        if (ParameterUtil.getParamCount(params.asJava) > 0)  {
            val ui = new ParameterUI(params.asJava, null)
            val f = Elixir.get[ElixirFrame]
            f.showWizard(ui)
            if (ui.isFinished) {
                // Parameters whose UI value is null are left out of the map; if two share a name,
                // toMap keeps the later one.
                Some(params
                    .flatMap(p => Option(ui.getValue(p.getName())).map(v => p.getName() -> v))
                    .toMap)
            }
            else None
        }
        else Some(Map.empty[String, String])
    }

    class RenameFile(fo: FileObject) extends DocXAction("Repository.RenameFile") {
        // Fixed when the menu is built, so a file that is not writable shows a disabled rename
        // entry.
        setEnabled(fo.canWrite)

        override def actionPerformed(ev: ActionEvent): Unit = {
            log.info(s"rename file ${fo.getPath}")
            val f = Elixir.get[ElixirFrame]
            f.showWizard(new RenameFileWizard(fo))
        }
    }

    class RenderAsposeReport(label: String, mimeType: MimeType, fo: FileObject) extends DocXAction(label) {

        override def actionPerformed(ev: ActionEvent): Unit = {
            log.info(s"render report ${fo.getPath} with mimeType $mimeType")
            implicit val drc = DocRenderContext()
            val loader = new LocalResourceLoader

            try {
                val is = fo.getInputStream
                // The whole document is loaded into memory before processing. Failures here or in
                // run reach the catch below and go to the registered error handler.
                val p = unwrap(Processor(is.readAllBytes(), loader))
                run(p)
            }
            catch {
                case ex: Exception => Elixir.get[IErrorHandler].error("Error processing docx", ex)
            }
        }

        def run(p: Processor): Unit =
            buildDynamicParameters(p).foreach { dynamicParams =>
                // Adding "mimeType" last replaces any user-entered parameter of the same name. For
                // example, picking the PDF entry sends "mimeType" -> MimeTypes.PDF.value.
                val actualParams = dynamicParams + ("mimeType" -> mimeType.value)
                // The suffix comes from the registered MimeInfo, so the OS picks the viewer by
                // extension.
                val file = File.createTempFile("elx", "." + Elixir.get[nucleus.MimeInfo].extension(mimeType))
                val os = new FileOutputStream(file)
                unwrap(p.render(actualParams, os))
                // Closed before opening so the viewer sees the fully written file.
                os.close()
                // Open failures are logged and shown to the user rather than rethrown, unlike
                // render failures.
                try Desktop.getDesktop.open(file)
                catch {
                    case ex: IOException => 
                        log.error("Error opening file (aspose enabled): " + ex, ex)
                        ElixirJ.userError("Error opening file: " + ex)
                }
            }
    }

    /**
     * Used when Aspose is off: always writes a .docx and passes only the user's parameters,
     * without a "mimeType" entry.
     */
    class RenderReport(fo: FileObject) extends DocXAction("Repository.RenderReport") {
        override def actionPerformed(ev: ActionEvent): Unit = {
            log.info(s"render report ${fo.getPath} with standard mimeType ${MimeTypes.DOCX.value}")
            implicit val drc = DocRenderContext()
            val loader = new LocalResourceLoader

            try {
                val is = fo.getInputStream
                val p = unwrap(Processor(is.readAllBytes(), loader))
                run(p)
            }
            catch {
                case ex: Exception => Elixir.get[IErrorHandler].error("Error processing docx", ex)
            }
        }

        def run(p: Processor): Unit = {
            buildDynamicParameters(p).foreach { dynamicParams =>
                val file = File.createTempFile("elx", ".docx")
                val os = new FileOutputStream(file)
                unwrap(p.render(dynamicParams, os))
                os.close()
                try Desktop.getDesktop.open(file)
                catch {
                    case ex: IOException =>  
                        log.error("Error opening file: " + ex, ex)
                        ElixirJ.userError("Error opening file: " + ex)
                }
            }
        }
    }
}
