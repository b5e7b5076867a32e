/*
 * Renders a report's pages into an XLSX workbook held in a temporary file, then copies that file
 * to the result's output stream, encrypting it first when a password is given. startReport must
 * run first to record the page source. The first startPageSequence reads the render parameters and
 * builds the generator, and addPage then renders each page through it. endReport closes the
 * generator, encrypts and copies the file, and in every case closes the stream and deletes the
 * temporary file.
 */
package com.alvator.report2.engine

import java.io._
import java.nio.file.Files

import com.alvator.arch.ARM._
import com.alvator.arch.job.JobLogging
import com.alvator.report2.RenderException
import com.alvator.report2.logical.model._
import com.alvator.report2.physical.xlsx.XLSXGenerator
import org.apache.poi.openxml4j.opc.{OPCPackage, PackageAccess}
import org.apache.poi.poifs.crypt.{EncryptionInfo, EncryptionMode}
import org.apache.poi.poifs.filesystem.POIFSFileSystem

class XLSXPageListener(result: Result) extends PageListener {
  /**
   * Column-width multiplier used when the Multiplier parameter is absent or not an integer, so
   * "abc" or "1.5" both fall back to 36.
   */
  val DEFAULT_MULTIPLIER = 36

  private var m_PageSource: PageSource = null
  private var m_bInit = false
  private var m_Generator: XLSXGenerator = null
  /**
   * Created when the listener is built, so the file and its stream exist even if no page sequence
   * ever starts, and endReport still removes them.
   */
  private val m_TempFile = File.createTempFile("tmp-", ".xlsx")
  private val m_Out = new BufferedOutputStream(new FileOutputStream(m_TempFile))

  override def startReport(psrc: PageSource): Unit = {
    m_PageSource = psrc
  }

  def initParameters(): Unit = {
    m_bInit = true
    val rd = m_PageSource.getRenderDetails
    val snap = rd.isSet("Snap")
    val imRes = rd.getParameterValue("ImageResolution")
    val forceNumbersAsText = rd.isSet("ForceNumbersAsText")
    val lockCells = rd.isSet("LockCells")
    val multiplier = Option(rd.getParameterValue("Multiplier")).flatMap(_.toIntOption).getOrElse(DEFAULT_MULTIPLIER)
    val printHeader = Option(rd.getParameterValue("PrintHeader")).getOrElse(XLSXGenerator.DefaultPrintHeader)
    val printFooter = Option(rd.getParameterValue("PrintFooter")).getOrElse(XLSXGenerator.DefaultPrintFooter)

    try {
      m_Generator = new XLSXGenerator(m_PageSource.getLogicalReport, m_Out, multiplier)
      m_Generator.setSnap(snap)
      m_Generator.setForceNumbersAsText(forceNumbersAsText)
      m_Generator.setLockCells(lockCells)
      m_Generator.setPrintHeaderFooter(printHeader, printFooter)
      // Resolution is applied only when the parameter parses as an integer; otherwise the
      // generator keeps its own setting.
      Option(imRes).flatMap(_.toIntOption).foreach(m_Generator.setImageResolution)
    } catch {
      case ex: IOException => throw new RenderException("Error opening stream: " + ex, ex)
    }
  }

  /**
   * Runs once, on the first page sequence, using the render details of the page source stored by
   * startReport.
   */
  override def startPageSequence(ps: PageSequence): Unit = if (!m_bInit) initParameters()

  override def addPage(p: Page): Unit = try {
    m_Generator.renderPage(p)
  } catch {
    case ex: Exception => throw new RenderException("Error writing page: " + ex, ex)
  }

  override def endPageSequence(ps: PageSequence): Unit = {}

  override def endReport(psrc: PageSource): Unit = {
    try {
      // If no page sequence ever started, nothing was generated and only the cleanup in finally
      // runs.
      if (m_bInit) {
        try {
          // The generator is closed before the stream it writes to, so the temporary file is
          // complete before it is encrypted or copied.
          m_Generator.close()
          m_Out.close()
        } catch {
          case ex: Exception => throw new RenderException("Error closing stream: " + ex, ex)
        }
        m_Generator = null

        // A password made only of spaces trims to empty and leaves the file unencrypted.
        val password = Option(psrc.getRenderDetails.getParameterValue("Password")).map(_.trim).getOrElse("")
        if (password != "") encryptFile(password)

        run { arm =>
          val os = arm.manage(result.getOutputStream)
          Files.copy(m_TempFile.toPath, os)
        }
      }
    } finally {
      // The stream may already be closed above, so an IOException from a second close is ignored.
      try m_Out.close() catch { case _: IOException => }
      m_TempFile.delete()
    }
  }

  def encryptFile(password: String): Unit = {
    JobLogging.info("XLSX", "Encrypting file")
    try {
      val fs = new POIFSFileSystem
      val info = new EncryptionInfo(EncryptionMode.agile)
      val enc = info.getEncryptor
      enc.confirmPassword(password)

      run { arm0 =>
        // The workbook package is read from the temporary file and saved through the encryptor
        // into the in-memory POIFS container.
        val opc = arm0.manage(OPCPackage.open(m_TempFile, PackageAccess.READ_WRITE))
        val os = arm0.manage(enc.getDataStream(fs))
        opc.save(os)
      }

      // Write the encrypted container to a new file, then replace the original with it
      val temp2 = File.createTempFile("tmp-", ".xlsx")
      run { arm1 =>
        val fos = arm1.manage(new FileOutputStream(temp2))
        fs.writeFilesystem(fos)
      }

      m_TempFile.delete()
      temp2.renameTo(m_TempFile)
      JobLogging.info("XLSX", "Encryption complete")
    } catch {
      case ex: Exception =>
        JobLogging.error("XLSX", "Encryption error: " + ex, ex)
        throw new RenderException("Encryption error: " + ex, ex)
    }
  }

}
