/*
 * Sets up Aspose.Words once, when the object is first initialized. The lazy asposeEnabled flag
 * reads config and applies the license. The object body then checks that flag, and only when it is
 * true does it run setupFontSources, which adds the folders from loadFontFolders to the default
 * font settings. Errors are logged rather than thrown.
 */
package ambience.docxengine.aspose

import com.aspose.words.{FolderFontSource, FontSettings, FontSourceBase, License}
import com.alvator.arch.LoggingHelper2
import nucleus.{Config, Elixir, MimeType, MimeTypes}

import scala.util.{Failure, Success, Try}

/**
  * Configuration of the Aspose.Words library (license and font sources)
  * and the output types it supports.
  */
object AsposeWords extends LoggingHelper2 {

  val supportedTypes: Map[MimeType, String] = Map(
    MimeTypes.DOCX -> "DocX",
    MimeTypes.PDF -> "PDF",
    MimeTypes.XPS -> "XPS",
    MimeTypes.ZIP -> "DocX+PDF Zip"
  )

  /**
   * Any exception, such as a missing key or a rejected license, is logged and yields false, so
   * callers see a disabled engine instead of a failure.
   */
  lazy val asposeEnabled: Boolean = {
    val config: Config = Elixir.get[Config]

    try config.getBoolean("ambience.docx-engine.aspose.enabled") match {
      case true =>
        val lic: String = config.getString("ambience.docx-engine.aspose.words-license")
        log.info(s"Using Aspose license: $lic")
        new License().setLicense(lic)
        val retVal = true
        log.info(s"Aspose enabled: $retVal")
        retVal
      case _ => false
    }
    catch {
      case ex: Exception =>
        log.error(s"Error configuring Aspose Words: $ex", ex)
        false
    }
  }

  // This check evaluates the lazy flag during object initialization, and a font setup failure is
  // only logged.
  if (asposeEnabled) {
    Try(setupFontSources()) match {
      case Success(_) => log.info("setupFontSources completed successfully")
      case Failure(ex) => log.error(s"setupFontSources failed with error: $ex", ex)
    }
  }

  def setupFontSources(): Unit = {
    val fs = FontSettings.getDefaultInstance
    val original: List[FontSourceBase] = fs.getFontsSources.toList
    val fontFolders = loadFontFolders()
    log.info(s"Font folders: ${fontFolders.mkString(",")}")
    // The list is reversed before numbering, so for [a, b] the folder b gets priority 1 and a gets
    // 2. Subfolders are not scanned.
    val newSources = fontFolders.reverse.zipWithIndex.map { case (ff, idx) =>
      new FolderFontSource(ff, false, idx + 1) // New sources become highest priority
    }
    // The default sources are kept, placed after the configured folders.
    val all: List[FontSourceBase] = newSources ::: original
    fs.setFontsSources(all.toArray)
  }

  def loadFontFolders(): List[String] = {
    val config: Config = Elixir.get[Config]
    // A missing or unreadable key gives an empty list. Folders from the ambience key come before
    // those from the older elixir key.
    val ambList = Try(config.getStringList("ambience.docx-engine.aspose.font-folders")).toOption.getOrElse(Nil)
    val elxList = Try(config.getStringList("elixir.aspose.font-folders")).toOption.getOrElse(Nil)
    if (elxList.nonEmpty) {
      log.warn("Use of elixir.aspose.font-folders in config is deprecated, please use ambience.docx-engine.aspose.font-folders instead.")
    }
    ambList ::: elxList
  }
}
