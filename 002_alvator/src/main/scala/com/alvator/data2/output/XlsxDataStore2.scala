/*
 * Builds an XLSX workbook with SXSSF streaming sheets and writes it out in endData. startData
 * creates the workbook, a date cell style and the first sheet. startGroup and endGroup track the
 * group nesting depth in level, and reaching sheetGroupLevel starts or renames a sheet.
 * processRecord appends one row at rowIndex. endData writes the workbook, encrypted when a
 * password is set, then disposes of it.
 */
package com.alvator.data2.output

import java.io.OutputStream

import com.alvator.data2._
import org.apache.poi.poifs.crypt.{EncryptionInfo, EncryptionMode}
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.ss.usermodel.{Cell, CellStyle, Row, Sheet}
import org.apache.poi.xssf.streaming.SXSSFWorkbook

/**
 * Writes the records to an XLSX workbook: numbers, booleans and dates as typed cells, the rest
 * as text. The first row may hold the column names. With a sheet group level, each group of that
 * level starts a new sheet named after it. A password encrypts the workbook.
 */
class XlsxDataStore2 extends AbstractDataStore {
  private var out: OutputStream = _
  private var firstRowHeader = true
  private var sheetName = ""
  private var sheetGroupLevel = 0
  private var password = ""
  private var workbook: SXSSFWorkbook = _
  private var sheet: Sheet = _
  private var rowIndex = 0
  private var schema: DataSchema = _
  private var level = 0
  private var dateStyle: CellStyle = _

  def setOutputStream(os: OutputStream): Unit = out = os
  def setFirstRowHeader(b: Boolean): Unit = firstRowHeader = b
  def setSheetName(s: String): Unit = sheetName = Option(s).getOrElse("")
  /**
   * A blank or non-numeric level gives 0, which turns per-group sheets off.
   */
  def setSheetGroupLevel(s: String): Unit = sheetGroupLevel = Option(s).flatMap(_.trim.toIntOption).getOrElse(0)
  def setPassword(s: String): Unit = password = Option(s).getOrElse("")

  private def newSheet(title: String): Unit = {
    // A sheet without a title is named by its position: with two sheets already, "Sheet3".
    val base = org.apache.poi.ss.util.WorkbookUtil.createSafeSheetName(if (title == null || title.trim.isEmpty) "Sheet" + (workbook.getNumberOfSheets + 1) else title)
    var n = base
    var i = 2
    // A taken name gets a counter: a second "Sales" becomes "Sales 2", a third "Sales 3".
    while (workbook.getSheet(n) != null) { n = base + " " + i; i += 1 }
    sheet = workbook.createSheet(n)
    rowIndex = 0
    if (firstRowHeader) {
      val row = sheet.createRow(rowIndex)
      rowIndex += 1
      for (c <- 0 until schema.getColumnCount) row.createCell(c).setCellValue(schema.getColumnName(c))
    }
  }

  def startData(src: IDataSource): Unit = {
    schema = src.getSchema
    workbook = new SXSSFWorkbook()
    dateStyle = workbook.createCellStyle()
    dateStyle.setDataFormat(workbook.getCreationHelper.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"))
    level = 0
    newSheet(sheetName)
  }

  override def startGroup(group: DataGroup): Unit = {
    level += 1
    if (sheetGroupLevel > 0 && level == sheetGroupLevel) {
      // When the only sheet holds nothing but its header, it is renamed for the group instead, so
      // the first group leaves no empty sheet before it.
      if (rowIndex > (if (firstRowHeader) 1 else 0) || workbook.getNumberOfSheets > 1) newSheet(group.getName)
      else workbook.setSheetName(workbook.getSheetIndex(sheet), org.apache.poi.ss.util.WorkbookUtil.createSafeSheetName(group.getName))
    }
  }

  /**
   * Only the depth is tracked; leaving a group keeps the current sheet until another group at the
   * sheet level starts.
   */
  override def endGroup(group: DataGroup): Unit = level -= 1

  def processRecord(rec: DataRecord): Boolean = {
    val s = Option(schema).getOrElse(rec.getSchema)
    val row: Row = sheet.createRow(rowIndex)
    rowIndex += 1
    for (i <- rec.getData.indices) {
      val cell: Cell = row.createCell(i)
      rec.getData(i) match {
        case null =>
        case n: java.lang.Number => cell.setCellValue(n.doubleValue)
        case b: java.lang.Boolean => cell.setCellValue(b.booleanValue)
        // A date cell needs the date style; without it the cell shows a plain number.
        case d: java.util.Date => cell.setCellValue(d); cell.setCellStyle(dateStyle)
        case v => cell.setCellValue(format(s, i, v))
      }
    }
    true
  }

  def endData(src: IDataSource): Unit = try {
    try {
      // A stream given by setOutputStream is flushed but not closed; the stream opened here from
      // the URL is closed after writing.
      val os = if (out != null) out else openStream()
      try {
        if (password.isEmpty) workbook.write(os)
        else {
          // With a password, the workbook is written through an agile-mode encryptor into a POIFS
          // container, and that container is what reaches the output.
          val fs = new POIFSFileSystem()
          val enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor
          enc.confirmPassword(password)
          val eos = enc.getDataStream(fs)
          workbook.write(eos)
          // The encrypted stream is closed before writeFilesystem so that the container holds the
          // complete encrypted workbook.
          eos.close()
          fs.writeFilesystem(os)
        }
        if (out != null) os.flush()
      } finally {
        if (out == null) os.close()
      }
    } finally {
      // dispose removes the temporary files SXSSF keeps for flushed rows, whether or not writing
      // succeeded.
      workbook.dispose()
      workbook.close()
    }
  } catch { case ex: Exception => fail("Can't write XLSX", ex) }
}
