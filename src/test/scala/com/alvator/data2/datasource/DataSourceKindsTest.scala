/*
 * Checks that the file- and script-based kinds of data source push the records their settings
 * describe: CSV and regular-expression text, XML and EDIFACT, an xlsx workbook, fixed properties
 * and Java objects. Helpers write files into a JUnit temporary directory and load sources from .ds
 * XML. Another helper runs DataTable.build with parameters set on a fresh push context and turns
 * the records into nested Seqs. Several tests call inferSchema first to derive column names and
 * types from the data. The companion object holds the bean classes the object source reads.
 */
package com.alvator.data2.datasource

import java.io.{File, FileOutputStream, StringReader}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import com.alvator.data2._
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.text._
import com.alvator.data2.datasource.xml.{Merge, XMLDataSource}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.jdom.input.SAXBuilder

/** Each kind of data source pushes the records its definition describes. */
class DataSourceKindsTest {
  /**
   * JUnit injects a temporary directory for each test, so files written there need no cleanup.
   */
  @TempDir var dir: File = _

  private def file(name: String, text: String): File = {
    val f = new File(dir, name)
    // Writes the text as UTF-8, replacing any file with that name.
    Files.write(f.toPath, text.getBytes(StandardCharsets.UTF_8))
    f
  }

  private def rows(ds: IDataSource, params: (String, String)*): Seq[Seq[Any]] = {
    val ctx = new DefaultPushContext
    // Each pair becomes a parameter on a new context, so calls never share values.
    params.foreach { case (k, v) => ctx.setParameter(k, v) }
    // Records become Seqs so assertions compare them by value.
    DataTable.build(ctx, ds).getRecords.toSeq.map(_.getData.toSeq)
  }

  /** Loads a definition written as .ds XML. */
  private def load(xml: String): IDataSource =
    DataSourceDefinition.load(null, new SAXBuilder().build(new StringReader(xml)).getRootElement)

  private val NS = Data2Constants.NS_DATASOURCE.getURI

  @Test def csvTextSource(): Unit = {
    // The CSV has a quoted comma in one field and doubled quotes inside another. Both must come
    // back unquoted.
    val f = file("people.csv", "name,age,city\n\"Smith, Ann\",41,Leeds\nBob,7,\"He said \"\"hi\"\"\"\n")
    val ds = load(s"""<data-source xmlns="$NS" type="Text" name="people">
      <schema><column name="name" type="String"/><column name="age" type="Long"/><column name="city" type="String"/></schema>
      <property name="url">$${file#String#${f.getPath}}</property>
      <property name="first-line-header">true</property></data-source>""")
    assertEquals("Text", ds.getType)
    // The placeholder in the url property makes file a parameter of the source.
    assertEquals(List("file"), ds.getParameters.toArray.toList.map(_.asInstanceOf[Parameter].getName))
    // The header line is skipped, and age becomes a Long as its column type says.
    assertEquals(Seq(Seq("Smith, Ann", 41L, "Leeds"), Seq("Bob", 7L, "He said \"hi\"")), rows(ds))
  }

  @Test def textSourcesInferTheirSchema(): Unit = {
    // The header line that starts the data, lines that do not match, and everything from END on
    // are ignored, so id=3 is never read.
    val f = file("m.txt", "# header\nid=1 name=x\nnoise\nid=22 name=yy\nEND\nid=3 name=z\n")
    val spec = TextDataSource.EmptySpec.copy(url = f.getPath, firstLineHeader = false,
      dataDef = RegExpTextDataDefinition("id=(\\d+) name=(\\w+)", "^# header", "^END"))
    val ds = new TextDataSource(new DataSchema, spec)
    val schema = ds.inferSchema(new DefaultPushContext)
    // The first capture group holds only digits, so it is inferred as LONG. Unnamed columns are
    // named FieldN, counting from 1.
    assertEquals(DataType.LONG, schema.getColumnType(0))
    assertEquals("Field2", schema.getColumnName(1))
    assertEquals(Seq(Seq(1L, "x"), Seq(22L, "yy")), rows(new TextDataSource(schema, spec)))

    val empty = file("empty.csv", "")
    // An empty file gives nothing to infer from and raises DataException.
    val ex = assertThrows(classOf[DataException], () => new TextDataSource(new DataSchema, TextDataSource.EmptySpec.copy(url = empty.getPath)).inferSchema(new DefaultPushContext))
    assertTrue(ex.getMessage.startsWith("No data in"), ex.getMessage)
  }

  @Test def unknownColumnTypeAndBadValuesAreReported(): Unit = {
    // An unknown column type fails while loading, with an IOException that names the type and the
    // column.
    val ex = assertThrows(classOf[java.io.IOException], () => load(s"""<data-source xmlns="$NS" type="Text" name="t">
      <schema><column name="a" type="Complex"/></schema></data-source>"""))
    assertEquals("Unknown type 'Complex' of column a", ex.getMessage)
    // An unknown source type also fails while loading.
    assertThrows(classOf[java.io.IOException], () => load(s"""<data-source xmlns="$NS" type="Spreadsheet2000" name="t"/>"""))

    val f = file("bad.csv", "n\nabc\n")
    val ds = new TextDataSource(new DataSchema(true, Array("n"), Array(DataType.LONG)), TextDataSource.EmptySpec.copy(url = f.getPath))
    // abc in a LONG column fails at read time, and the message begins with the column name.
    val bad = assertThrows(classOf[DataException], () => rows(ds))
    assertTrue(bad.getMessage.startsWith("Column n:"), bad.getMessage)
  }

  @Test def xmlSource(): Unit = {
    val ds = new XMLDataSource("orders", new DataSchema(true, Array("id", "item", "count"), Array(DataType.LONG, DataType.STRING, DataType.LONG)))
    // The second order's id is a placeholder with default 2, which the test sets to 5.
    ds.setXML("""<orders><order id="1"><item>pen</item><item>ink</item></order><order id="${second#Long#2}"><item>pad</item></order></orders>""")
    ds.setRootXPath("/orders/order")
    ds.setColumn(0, new XMLDataSource.Column("@id", Merge.SPACE))
    // EACH gives one record per matching node, so the first order, which has two items, yields two
    // records.
    ds.setColumn(1, new XMLDataSource.Column("item", Merge.EACH))
    // GROUP on the same path gives the number of matches: 2 for the first order and 1 for the
    // second.
    ds.setColumn(2, new XMLDataSource.Column("item", Merge.GROUP))
    assertEquals(Seq(Seq(1L, "pen", 2L), Seq(1L, "ink", 2L), Seq(5L, "pad", 1L)), rows(ds, "second" -> "5"))
    // EDIFACT messages read through the EDIFACT parser: a segment per element, data elements as E, components as C
    val edi = new XMLDataSource("lines", new DataSchema(true, Array("line", "item"), Array(DataType.LONG, DataType.STRING)))
    edi.setEDIFACT(true)
    // Segments end with ', elements split on + and components on :, so in LIN+2++ink:EN element 1
    // is 2 and element 3's first component is ink.
    edi.setXML("UNH+1+ORDERS'LIN+1++pen:EN'QTY+21:3'LIN+2++ink:EN'")
    edi.setRootXPath("/EDIFACT/LIN")
    edi.setColumn(0, new XMLDataSource.Column("E[1]/C", Merge.SPACE))
    edi.setColumn(1, new XMLDataSource.Column("E[3]/C[1]", Merge.SPACE))
    assertEquals(Seq(Seq(1L, "pen"), Seq(2L, "ink")), rows(edi))
  }

  @Test def xlsxWorkbook(): Unit = {
    val f = new File(dir, "book.xlsx")
    val wb = new XSSFWorkbook()
    val sheet = wb.createSheet("Data")
    val data = Seq(Seq("Name", "Qty"), Seq("bolt", 12.0), Seq("nut", 3.5))
    // Writes each value into a cell according to its type: String or Double.
    for ((r, i) <- data.zipWithIndex; row = sheet.createRow(i); (v, j) <- r.zipWithIndex) v match {
      case s: String => row.createCell(j).setCellValue(s)
      case d: Double => row.createCell(j).setCellValue(d)
    }
    val out = new FileOutputStream(f); wb.write(out); out.close(); wb.close()

    val ds = new ExcelDataSource("book", new DataSchema)
    ds.setURL(f.getPath)
    // The range starts with =, as a spreadsheet reference would, and names the sheet.
    ds.setRange("=Data!A1:B3")
    // Row 1 is the header, so column names come from it and data starts on the next row.
    ds.setHeaderRow(1)
    val schema = ds.inferSchema(new DefaultPushContext)
    assertEquals("Qty", schema.getColumnName(1))
    // Qty holds only numeric cells, so it is inferred as DOUBLE.
    assertEquals(DataType.DOUBLE, schema.getColumnType(1))
    assertEquals(Seq(Seq("bolt", 12.0), Seq("nut", 3.5)), rows(ds))
  }

  @Test def propertiesSource(): Unit = {
    val ds = new PropertiesDataSource("settings", "", List(
      PropertiesDataSource.Property("limit", DataType.LONG, "${limit#Long#10}"),
      PropertiesDataSource.Property("title", DataType.STRING, "Report")))
    assertEquals(Seq(Seq(10L, "Report")), rows(ds))
    assertEquals(Seq(Seq(25L, "Report")), rows(ds, "limit" -> "25"))
    // A non-numeric value for a LONG property fails with DataException.
    assertThrows(classOf[DataException], () => rows(ds, "limit" -> "many"))
  }

  @Test def javaObjectSource(): Unit = {
    val schema = new DataSchema(true, Array("name", "size"), Array(DataType.STRING, DataType.LONG))
    val byClass = new ObjectDataSource("objects", schema)
    // Given a class name, the source creates that list and fills the columns from each item's
    // getName and getSize.
    byClass.setJavaScript(classOf[DataSourceKindsTest.Items].getName)
    assertEquals(Seq(Seq("a", 1L), Seq("bb", 2L)), rows(byClass))

    val byScript = new ObjectDataSource("script", schema)
    // Given script text, the value of the last expression is the list. A Java object and a script
    // object with matching fields both serve as records, and parameters can be read from the
    // script.
    byScript.setJavaScript("""var list = new java.util.ArrayList();
      list.add(new Packages.com.alvator.data2.datasource.DataSourceKindsTest.Item("c", 3));
      list.add({name: 'd', size: parameters.get('n')}); list""")
    // The value arrives as the string "4" and is converted to LONG.
    assertEquals(Seq(Seq("c", 3L), Seq("d", 4L)), rows(byScript, "n" -> "4"))
  }
}

/**
 * The script refers to Item by its full name through this object.
 */
object DataSourceKindsTest {
  class Item(name: String, size: Int) {
    def getName: String = name
    def getSize: Int = size
  }

  /**
   * The constructor adds the two items, so the class name alone yields a filled list.
   */
  class Items extends java.util.ArrayList[Item] {
    add(new Item("a", 1))
    add(new Item("bb", 2))
  }
}
