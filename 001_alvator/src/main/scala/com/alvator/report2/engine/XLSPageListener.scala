package com.alvator.report2.engine

import java.io.{ByteArrayOutputStream, IOException}

import com.alvator.arch.ARM
import com.alvator.report2.RenderException
import com.alvator.report2.logical.model.{Page, PageSequence}
import com.alvator.report2.physical.xls.XLSGenerator
import com.alvator.report2.physical.xlsx.XLSXGenerator

/** Writes the pages to an Excel 97-2003 workbook through XLSGenerator; the workbook is kept in memory. */
class XLSPageListener(result: Result) extends PageListener {
  /** The XLS wizard page's default. */
  val DEFAULT_MULTIPLIER = 46

  private var m_PageSource: PageSource = null
  private var m_Generator: XLSGenerator = null
  private val m_Out = new ByteArrayOutputStream

  override def startReport(psrc: PageSource): Unit = m_PageSource = psrc

  /** The generator is made at the first page sequence, from the XLS render details. */
  override def startPageSequence(ps: PageSequence): Unit = if (m_Generator == null) {
    val rd = m_PageSource.getRenderDetails
    // An empty or non-integer Multiplier falls back to the default.
    val multiplier = Option(rd.getParameterValue("Multiplier")).flatMap(_.toIntOption).getOrElse(DEFAULT_MULTIPLIER)
    m_Generator = new XLSGenerator(m_PageSource.getLogicalReport, m_Out, multiplier)
    m_Generator.setSnap(rd.isSet("Snap"))
    m_Generator.setForceNumbersAsText(rd.isSet("ForceNumbersAsText"))
    m_Generator.setPrintHeaderFooter(rd.getParameterValue("PrintHeader", XLSXGenerator.DefaultPrintHeader),
      rd.getParameterValue("PrintFooter", XLSXGenerator.DefaultPrintFooter))
  }

  override def addPage(p: Page): Unit = try {
    m_Generator.renderPage(p)
  } catch {
    case ex: Exception => throw new RenderException("Error writing page: " + ex, ex)
  }

  override def endPageSequence(ps: PageSequence): Unit = {}

  /** Without a page sequence no generator exists, so nothing is written to the result. */
  override def endReport(psrc: PageSource): Unit = if (m_Generator != null) {
    try {
      m_Generator.close()
      ARM.run { arm => m_Out.writeTo(arm.manage(result.getOutputStream)) }
    } catch {
      case ex: IOException => throw new RenderException("Error writing stream: " + ex, ex)
    }
    m_Generator = null
  }
}
