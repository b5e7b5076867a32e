/*
 * Builds chart models by hand, saves each to a JDOM document and loads it back by replaying that
 * document as SAX events into ChartSAX. The main check compares the compact XML of the first save
 * with a second save of the loaded chart. Any property lost or changed on the way therefore shows
 * as a text difference. Field asserts then pin single values such as the angle, font size and
 * script text. The composite test also checks sub-plot back references, deep copies and an alpha
 * colour, and the last test expects an unknown root element to be refused.
 */
package com.alvator.chart2

import java.awt.Color
import java.io.StringWriter

import com.alvator.chart2.model._
import com.alvator.chart2.sax.CMLSAXOut
import com.alvator.report2.raw.model.{ControlSource, Script}
import org.jdom.input.SAXHandler
import org.jdom.output.{Format => XFormat, SAXOutputter, XMLOutputter}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/**
 * The chart wizard saves a chart as chart markup (CMLSAXOut into a JDOM SAXHandler, as
 * ChooseChartPage.doFinish does) and reads it back through ChartSAX (as ChooseChartPage does when
 * the wizard opens); the definition must come back the same.
 */
class ChartDefinitionTest {

  /**
   * A control source of type "Field" naming a data column, used as a key or value source.
   */
  private def field(name: String): ControlSource = {
    val cs = new ControlSource()
    cs.setType("Field")
    cs.setField(name)
    cs
  }

  /**
   * Constructing CMLSAXOut is all it takes to write the chart: it sends its events into the
   * SAXHandler, which builds the JDOM document returned here.
   */
  private def save(chart: IChart) = {
    val sax = new SAXHandler()
    sax.setIgnoringElementContentWhitespace(true)
    new CMLSAXOut(sax, chart, false)
    sax.getDocument
  }

  /**
   * SAXOutputter replays the document as SAX events into ChartSAX, which builds the model; the
   * result is untyped, so callers cast it.
   */
  private def load(doc: org.jdom.Document): AnyRef = {
    val sax = new ChartSAX()
    new SAXOutputter(sax).output(doc)
    sax.getObject
  }

  /**
   * The compact format keeps layout whitespace from affecting the text comparison of two saves.
   */
  private def text(doc: org.jdom.Document): String = {
    val w = new StringWriter()
    new XMLOutputter(XFormat.getCompactFormat).output(doc, w)
    w.toString
  }

  @Test def chartIsSavedAndReadBackTheSame(): Unit = {
    val chart = new Chart()
    chart.setCategory("Column-Category")
    chart.setType("Column-Stacked")
    // The script holds <, & and quotes, so the round trip checks that markup characters are
    // escaped on save and restored on load.
    chart.setOnConfigure(new Script("javascript", "chart.title = 'x < y & z';"))
    val t = new CategoryType()
    t.setKeySource(field("Region"))
    val values = new ControlSourceList()
    values.addControlSource(field("Sales"))
    val literal = new ControlSource()
    literal.setType("Literal")
    literal.setText("42")
    values.addControlSource(literal)
    t.setValueSource(values)
    t.setRetainKeyOrder(true)
    val ui = new CategoryUi()
    ui.init()
    ui.getPositivePosition.setAngle(45)
    ui.setRangeGridlinesVisible(true)
    t.setCategoryUi(ui)
    val title = new Title()
    // The same literal source serves as the second value and as the title source.
    title.setControlSource(literal)
    title.setFont(new Font(new java.awt.Font("Serif", java.awt.Font.BOLD, 14)))
    t.setTitle(title)
    val legend = new Legend()
    legend.setCustomPaint(true)
    val painter = new Painter()
    painter.setColor("Red")
    painter.setPattern("diag")
    legend.addPainter(painter)
    t.setLegend(legend)
    val marker = new IntervalMarker()
    marker.setStart(1.5f)
    marker.setEnd(3f)
    t.addIntervalMarker(marker)
    chart.setChartType(t)

    val doc = save(chart)
    val back = load(doc).asInstanceOf[Chart]
    // Both tests call loaded() on the read-back chart before using it or saving it again.
    back.loaded()

    // The round-trip check: saving the loaded chart must give exactly the text of the first save.
    assertEquals(text(doc), text(save(back)))
    val bt = back.getChartType.asInstanceOf[CategoryType]
    assertEquals("Region", bt.getKeySource.getField)
    assertEquals(2, bt.getValueSource.getControlSourceCount)
    assertEquals("42", bt.getValueSource.getControlSource(1).getText)
    assertEquals(45, bt.getCategoryUi.getPositivePosition.getAngle)
    assertEquals(14, bt.getTitle.getFont.getAWTFont.getSize)
    assertEquals("diag", bt.getLegend.getPainter(0).getPattern)
    assertEquals(3f, bt.getIntervalMarker(0).getEnd)
    assertEquals("chart.title = 'x < y & z';", back.getOnConfigure.getText)
  }

  @Test def compositeChartKeepsItsSubPlotsAndColours(): Unit = {
    val chart = new CompositeChart()
    chart.setCategory("Combo")
    chart.setType("Combo-CategoryPlot")
    // The gap is passed as a boxed java.lang.Double.
    chart.setSubPlotGap(java.lang.Double.valueOf(8.0))
    // The type is given the chart when it is built and is never set with setChartType, yet after
    // loading getChartType is expected to be a CompositeChartType.
    val ct = new CompositeChartType(chart)
    val cui = new CompositeChartUi()
    cui.init()
    ct.setCompositeChartUi(cui)
    for (name <- List("first", "second")) {
      val sp = new SubPlot()
      sp.setName(name)
      sp.setCategory("Column-Category")
      sp.setType("Column")
      sp.setWeight(2)
      sp.getDataScope.setDataSourceName("/data/" + name + ".ds")
      val t = new CategoryType()
      t.setKeySource(field("k"))
      t.setValueSource(new ControlSourceList())
      sp.setChartType(t)
      chart.addSubPlot(sp)
    }
    val back = load(save(chart)).asInstanceOf[CompositeChart]
    back.loaded()
    assertEquals(2, back.getSubPlotCount)
    // Each loaded sub-plot points back to the loaded composite chart, not to the original.
    assertSame(back, back.getSubPlot(1).getCompositeChart)
    assertEquals("/data/second.ds", back.getSubPlot(1).getDataScope.getDataSourceName)
    assertEquals(8.0, back.getSubPlotGap.doubleValue)
    assertTrue(back.getChartType.isInstanceOf[CompositeChartType])

    // a copied sub-plot is edited apart from the original
    val copy = back.getSubPlot(0).deepCopy()
    // Changing the copy's key field must leave the original's "k" alone, so the copy shares no
    // control source with it.
    copy.getChartType.asInstanceOf[CategoryType].getKeySource.setField("changed")
    assertEquals("k", back.getSubPlot(0).getChartType.asInstanceOf[CategoryType].getKeySource.getField)

    val ui = new MeterUi()
    val interval = new MeterInterval()
    // An alpha of 40 checks that the colour's alpha survives the round trip along with the RGB.
    interval.setFillColor(new Color(10, 20, 30, 40))
    ui.addInterval(interval)
    val mt = new MeterType()
    mt.setMeterUi(ui)
    val meter = new Chart()
    meter.setChartType(mt)
    val mback = load(save(meter)).asInstanceOf[Chart]
    assertEquals(new Color(10, 20, 30, 40), mback.getChartType.asInstanceOf[MeterType].getMeterUi.getInterval(0).getFillColor)
  }

  @Test def unknownChartElementIsRejected(): Unit = {
    // The root is a name ChartSAX does not know, so loading it must throw
    // IllegalArgumentException.
    val doc = new org.jdom.Document(new org.jdom.Element("Malicious"))
    assertThrows(classOf[IllegalArgumentException], () => load(doc))
  }
}
