package com.alvator.report2.logical

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import javax.swing.{JFrame, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.data2.{Data2Constants, DataSourceManager}
import com.alvator.glint.EyeReader
import com.alvator.report2.engine.PipelinesTest
import com.alvator.report2.raw.ReportLoader
import com.alvator.report2.raw.model._
import com.alvator.repertoire.FolderRepository
import com.alvator.ui.wizard.WizardDialog
import com.alvator.wizard.report.{ChooseDatasourcePage, ReportWizard, StandardReportPage}
import com.alvator.wizard.report.ReportWizardTest.{designer, lists}
import nucleus.{Elixir, MimeTypes}

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{find, onEdt}

/**
 * Reports from the new-report wizard, rendered: their records fill the detail and the Table
 * element's body, sorted, grouped and filtered as the section and data source say, and table-of-
 * contents fields become the Glint's bookmarks.
 */
class LayoutRecordsTest {

  @TempDir var dir: File = _
  private var repo: FolderRepository = _

  @BeforeEach def setUp(): Unit = {
    val NS = Data2Constants.NS_DATASOURCE.getURI
    Files.write(new File(dir, "people.csv").toPath,
      "name,city,amount\nAnn,Leeds,30\nBob,York,10\nCid,Leeds,20\nDee,York,40\nEve,Hull,5\n".getBytes(StandardCharsets.UTF_8))
    Files.write(new File(dir, "people.ds").toPath, s"""<data-source xmlns="$NS" type="Text" name="people">
      <schema><column name="name" type="String"/><column name="city" type="String"/><column name="amount" type="Long"/></schema>
      <property name="url">repository:/people.csv</property>
      <property name="first-line-header">true</property></data-source>""".getBytes(StandardCharsets.UTF_8))
    repo = designer(dir, _ => ())
  }

  /** Runs the new-report wizard for the report kind (0 Tabular, 1 Table, 2 Labels) with every field and reads the report back. */
  private def make(kind: Int): RawReport = {
    onEdt {
      val wizard = new ReportWizard(repo.getFileJ("/"))
      val dlg = new WizardDialog(null: JFrame, wizard)
      try {
        find[JTextField](dlg.getCurrentPage.getComponent, "name").setText(s"r$kind")
        dlg.next()
        dlg.getCurrentPage.asInstanceOf[ChooseDatasourcePage].itemSelected(repo.getFileJ("/people.ds"))
        dlg.next()
        lists(dlg.getCurrentPage.getComponent)(1).setSelectedIndex(kind)
        dlg.next()
        dlg.getCurrentPage.asInstanceOf[StandardReportPage].addAll()
        if (kind == 2) dlg.next()
        dlg.finish()
      } finally dlg.dispose()
    }
    ReportLoader.readRML(repo.getFileJ(s"/r$kind.rml"), false)
  }

  /** The report rendered as XML. */
  private def xml(report: RawReport): String =
    new String(PipelinesTest.render(MimeTypes.XML, report, Elixir.get(classOf[DataSourceManager])), StandardCharsets.UTF_8)

  /** The texts of the rendered XML that are not empty, with their y, in order. */
  private def texts(xml: String): List[(Int, String)] =
    """<text x="\d+" y="(\d+)"[^>]*>([^<]+)</text>""".r.findAllMatchIn(xml).map(m => (m.group(1).toInt, m.group(2))).toList

  private val Names = List("Ann", "Bob", "Cid", "Dee", "Eve")

  @Test def tableAndLabelsReportsRenderEachRecord(): Unit = {
    // the Table report's table sits in the section header: its body once for each record, one below the other
    val rows = texts(xml(make(1))).filter(t => Names.contains(t._2))
    assertEquals(Names, rows.map(_._2))
    assertEquals(rows.map(_._1).sorted.distinct, rows.map(_._1), "one row below the other")
    // a label for each record, its headings the literal texts (empty) and not the record's values
    assertEquals(Names, texts(xml(make(2))).map(_._2).filter(Names.contains))
  }

  /** A group as the section's Sort tab saves it. */
  private def group(field: String, order: String, on: String): Group = {
    val g = new Group(field)
    g.setSortOrder(order); g.setGroupOn(on)
    g
  }

  /** The Tabular report with a group header per city (its field a table-of-contents entry), the records by amount, descending, in each. */
  private def grouped(): RawReport = {
    val report = make(0)
    val city = group("city", "Ascending", "Each Value")
    city.setGroupHeaderVisible(true)
    val f = PipelinesTest.field("city", 0, 2000)
    f.setTableOfContents(true)
    city.getGroupHeader.setHeight(300)
    city.getGroupHeader.addRawElement(f)
    report.getSection(0).addGroup(city)
    report.getSection(0).addGroup(group("amount", "Descending", "None"))
    // the data source's filter page: amount more than 5
    val filter = new Filter(); filter.setField("amount"); filter.setWhen("More Than"); filter.setValue("5"); filter.setEnabled(true)
    report.getDataSource("Default").setFilterList(java.util.List.of(filter))
    report
  }

  @Test def groupHeadersWhereTheSortedValueChangesFilteredRecordsLeftOut(): Unit = {
    assertEquals(List("Leeds", "Ann", "Leeds", "30", "Cid", "Leeds", "20", "York", "Dee", "York", "40", "Bob", "York", "10"),
      texts(xml(grouped())).map(_._2).filter((Names ++ List("Leeds", "York", "Hull", "30", "10", "20", "40", "5")).contains))
  }

  @Test def tableOfContentsFieldsAreTheGlintBookmarks(): Unit = {
    val report = grouped()
    // the detail's name field, one level below the city
    val name = report.getSection(0).getDetail.getRawElement(0).asInstanceOf[HBox].getCell(0).getRawElement(0).asInstanceOf[Field]
    name.setTableOfContents(true); name.setHeaderNo(1)
    val glint = PipelinesTest.render(MimeTypes.GLINT, report, Elixir.get(classOf[DataSourceManager]))
    val tick = new EyeReader(new java.io.ByteArrayInputStream(glint)).getTick
    assertNotNull(tick, "the Glint has bookmarks")
    def tree(t: com.alvator.glint.TOC): String =
      t.getTitle + (if (t.getChildren.isEmpty) "" else t.getChildren.asScala.map(tree).mkString("(", " ", ")"))
    assertEquals("r0(Leeds(Ann Cid) York(Dee Bob))", tree(tick))
    assertEquals(1, tick.getChildren.get(0).getPageNo)
  }
}
