/*
 * Streams pages into an XLSX workbook held in a temporary file, then optionally encrypts it with a
 * password and copies it to the result's output stream. The generator is created from the render
 * details on the first page sequence, so addPage depends on startReport and startPageSequence
 * having run. endReport closes the generator and the file stream, and deletes the temporary file
 * on every path.
 */
package com.alvator.report2.engine

import java.io._
import java.nio.file.Files

import com.alvator.arch.ARM
import com.alvator.arch.job.JobLogging
import com.alvator.report2.RenderException
import com.alvator.report2.logical.model.{Page, PageSequence}
import com.alvator.report2.physical.sxlsx.SXLSXGenerator
import com.alvator.report2.physical.xlsx.XLSXGenerator
import org.apache.poi.openxml4j.opc.{OPCPackage, PackageAccess}
import org.apache.poi.poifs.crypt.{EncryptionInfo, EncryptionMode}
import org.apache.poi.poifs.filesystem.POIFSFileSystem

class SXLSXPageListener(result:Result) extends PageListener {

  private var m_PageSource:PageSource = null
  private var m_bInit = false
  private var m_Generator:SXLSXGenerator = null
  /**
   * The temp file and its stream are opened at construction; only endReport closes and deletes
   * them.
   */
  private val m_TempFile = File.createTempFile("tmp-", ".xlsx")
  private val m_Out = new BufferedOutputStream(new FileOutputStream(m_TempFile))
  val DEFAULT_MULTIPLIER = 36

  override def startReport(psrc:PageSource): Unit = m_PageSource = psrc

  def initParameters(): Unit = {
	m_bInit = true
	val rd = m_PageSource.getRenderDetails
	val snap = rd.isSet("Snap")
	val imRes = rd.getParameterValue("ImageResolution")
	val forceNumbersAsText = rd.isSet("ForceNumbersAsText")
	val lockCells = rd.isSet("LockCells")
	/**
	 * A missing or non-integer Multiplier falls back to 36, e.g. "40" gives 40 and "4x" gives 36.
	 */
	val multiplier = Option(rd.getParameterValue("Multiplier")).
		flatMap(_.toIntOption).getOrElse(DEFAULT_MULTIPLIER)
	val printHeader = Option(rd.getParameterValue("PrintHeader")).getOrElse(XLSXGenerator.DefaultPrintHeader)
	val printFooter = Option(rd.getParameterValue("PrintFooter")).getOrElse(XLSXGenerator.DefaultPrintFooter)

	try {
	  m_Generator = new SXLSXGenerator(m_PageSource.getLogicalReport, m_Out, multiplier)
	  m_Generator.setSnap(snap)
	  m_Generator.setForceNumbersAsText(forceNumbersAsText)
	  m_Generator.setLockCells(lockCells)
	  m_Generator.setPrintHeaderFooter(printHeader, printFooter)
	  // Applied only when the value parses as an integer; otherwise the generator keeps its own
	  // resolution.
	  Option(imRes).flatMap(_.toIntOption).foreach(m_Generator.setImageResolution)
	} catch {
	  case ex:IOException =>
	    throw new RenderException("Error opening stream: " + ex, ex)
	}
}

  override def startPageSequence(ps:PageSequence): Unit = {
	if(!m_bInit) initParameters()
}

  override def addPage(p:Page): Unit = {
	try {
	  m_Generator.renderPage(p)
	} catch {
	  case ex:Exception =>
	    throw new RenderException("Error writing page: " + ex, ex)
	}
}

  override def endPageSequence(ps:PageSequence): Unit = { }

  override def endReport(psrc:PageSource): Unit = {
	try {
	// If no page sequence ever started, no workbook exists and nothing reaches the result; only
	// the cleanup in finally runs.
	if(m_bInit) {
	  try {
		m_Generator.close()
		m_Out.close()
	} catch {
		case ex:Exception =>
		  throw new RenderException("Error closing stream: " + ex, ex)
	}
	  m_Generator = null
	  val password = Option(psrc.getRenderDetails.getParameterValue("Password")) match {
		case Some(password) => password.trim()
		case None => ""
	}
	  // An absent Password, or one that is only whitespace, skips encryption.
	  if(password != "") encryptFile(password)
	  ARM.run { arm =>
		val os = arm.manage(result.getOutputStream)
		Files.copy(m_TempFile.toPath, os)
	}
	}
	} finally {
	  // This close covers paths where the earlier close was skipped; its IO errors are ignored so
	  // the delete still runs.
	  try m_Out.close() catch { case _: IOException => } finally m_TempFile.delete()
	}
}

  def encryptFile(password:String): Unit = {
	JobLogging.info("XLSX", "Encrypting file")
	try {
	  val fs = new POIFSFileSystem()
	  val info = new EncryptionInfo(EncryptionMode.agile)
	  val enc = info.getEncryptor
	  enc.confirmPassword(password)
	  ARM.run { arm =>
		// The plain workbook is saved through the encryptor into an in-memory POIFS container,
		// which is then written to a second temp file that replaces the first.
		val opc = arm.manage(OPCPackage.open(m_TempFile, PackageAccess.READ_WRITE))
		val os = arm.manage(enc.getDataStream(fs))
		opc.save(os)
	}
	  val temp2 = File.createTempFile("tmp-", ".xlsx")
	  ARM.run { arm =>
		val fos = arm.manage(new FileOutputStream(temp2))
		fs.writeFilesystem(fos)
	}
	  m_TempFile.delete()
	  temp2.renameTo(m_TempFile)
	  JobLogging.info("XLSX", "Encryption complete")
	} catch {
	  case ex:Exception =>
	  	JobLogging.error("XLSX", "Encryption error: " + ex, ex)
	    m_TempFile.delete()
	    throw new RenderException("Encryption error: " + ex, ex)
	}
}

}
