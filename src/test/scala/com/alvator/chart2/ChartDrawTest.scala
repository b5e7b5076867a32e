/*
 * Builds a four-row table in memory, makes charts over it and checks both the dataset built from
 * the records and that drawing paints the image. The draw helper turns a chart into a dataset
 * holder, asks ChartRenderFactory for its renderer and counts the painted pixels of a 300 by 200
 * image. Tests cover summing and key order in category datasets, grouping and inversion, every
 * single chart type name, and the two composite renderers. The last test checks that the composite
 * and sub-plot registries load and that every sub-plot type is also an ordinary chart type.
 */
package com.alvator.chart2

import java.awt.image.BufferedImage
import java.awt.Rectangle

import com.alvator.chart2.data.ChartDataFactory
import com.alvator.chart2.model._
import com.alvator.chart2.renderer.{ChartRenderFactory, ComboChartRenderer, DatasetHolders, MultiAxisChartRenderer}
import com.alvator.data2.{DataRecord, DataSchema, DataTable, DataType}
import com.alvator.report2.raw.model.ControlSource
import org.jfree.chart.ChartRenderingInfo
import org.jfree.chart.plot.{CategoryPlot, CombinedDomainCategoryPlot}
import org.jfree.data.category.CategoryDataset
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.jdk.CollectionConverters._

/**
 * A chart draws from the records of a data source: the preview builds the dataset with
 * ChartDataFactory and draws the JFreeChart of the renderer ChartRenderFactory picks.
 */
class ChartDrawTest {

  /**
   * Six columns: a string key, a long month, two doubles, a date and a second double derived from
   * the month.
   */
  private val schema = new DataSchema(false,
    Array("Region", "Month", "Sales", "Cost", "When", "Dir"),
    Array(DataType.STRING, DataType.LONG, DataType.DOUBLE, DataType.DOUBLE, DataType.DATE, DataType.DOUBLE))

  /**
   * When is the month taken as whole days after the epoch (month × 86400000 ms), and Dir is month
   * × 30, so month 4 gives day 4 and Dir 120.
   */
  private def rec(region: String, month: Long, sales: Double, cost: Double): DataRecord =
    new DataRecord(schema, Array[AnyRef](region, java.lang.Long.valueOf(month), java.lang.Double.valueOf(sales),
      java.lang.Double.valueOf(cost), new java.util.Date(month * 86400000L), java.lang.Double.valueOf(month * 30.0)))

  /**
   * North appears twice, for months 1 and 3, so summing North gives Sales 10 + 7 = 17 and Cost 4 +
   * 3 = 7; the other regions appear once.
   */
  private val table = new DataTable("sales", schema,
    Array(rec("North", 1, 10, 4), rec("South", 2, 5, 2), rec("North", 3, 7, 3), rec("East", 4, 12, 6)))

  private def cs(field: String): ControlSource = {
    val c = new ControlSource()
    c.setType("Field")
    c.setField(field)
    c
  }

  private def list(fields: String*): ControlSourceList = {
    val l = new ControlSourceList()
    fields.foreach(f => l.addControlSource(cs(f)))
    l
  }

  private def chart(category: String, tpe: String, t: ChartType): Chart = {
    val c = new Chart()
    c.setCategory(category)
    c.setType(tpe)
    // Every chart type gets a fresh Legend before it is attached to the chart.
    t.setLegend(new Legend())
    c.setChartType(t)
    c
  }

  /** Draws the chart and returns the number of pixels that are neither white nor transparent. */
  private def draw(c: Chart): Int = {
    // Draws the chart into a 300 by 200 ARGB image and counts every pixel whose alpha (p >>> 24)
    // is not zero and whose RGB is not white; blank areas count as nothing.
    val holder = ChartDataFactory.getDatasetHolder(table, c)
    val jfc = ChartRenderFactory.getRenderer(c).getChart(null, holder)
    val img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB)
    val g = img.createGraphics()
    jfc.draw(g, new Rectangle(0, 0, 300, 200), new ChartRenderingInfo())
    g.dispose()
    (for (x <- 0 until 300; y <- 0 until 200; p = img.getRGB(x, y) if (p >>> 24) != 0 && (p & 0xffffff) != 0xffffff) yield 1).size
  }

  /**
   * The shared category type: Region as key, Sales and Cost as the two value series, and a
   * CategoryUi initialised before use.
   */
  private def category(): CategoryType = {
    val t = new CategoryType()
    t.setKeySource(cs("Region"))
    t.setValueSource(list("Sales", "Cost"))
    val ui = new CategoryUi()
    ui.init()
    t.setCategoryUi(ui)
    t
  }

  @Test def columnChartDrawsTheSummedValuesByKey(): Unit = {
    val c = chart("Column-Category", "Column", category())
    val ds = ChartDataFactory.getDatasetHolder(table, c).getDataset.asInstanceOf[CategoryDataset]
    // keys sorted, repeated keys summed
    assertEquals(List("East", "North", "South"), ds.getColumnKeys.asScala.toList)
    // 17 is 10 + 7, the two North sales summed into one key.
    assertEquals(17.0, ds.getValue("Sales", "North").doubleValue)
    assertEquals(7.0, ds.getValue("Cost", "North").doubleValue)
    // More than 500 painted pixels is taken to mean bars, axes or labels were really drawn.
    assertTrue(draw(c) > 500)
  }

  @Test def retainedKeyOrderGroupingAndInversion(): Unit = {
    val t = category()
    // With key order retained and grouping on Region, the series come in first-seen order, North,
    // South, East, rather than sorted. The months become the column keys 1 to 4.
    t.setRetainKeyOrder(true)
    t.setGroupOnSource(cs("Region"))
    t.setKeySource(cs("Month"))
    t.setValueSource(list("Sales"))
    val ds = ChartDataFactory.getDatasetHolder(table, chart("Column-Category", "Column", t)).getDataset.asInstanceOf[CategoryDataset]
    assertEquals(List("North", "South", "East"), ds.getRowKeys.asScala.toList)
    assertEquals(List(1L, 2L, 3L, 4L), ds.getColumnKeys.asScala.toList.map(_.asInstanceOf[Long]))

    val inv = category()
    // Inverting swaps the roles of the series and the keys, so North's summed sales are looked up
    // with Region as row and Sales as column.
    inv.setInverted(true)
    val ids = ChartDataFactory.getDatasetHolder(table, chart("Column-Category", "Column", inv)).getDataset.asInstanceOf[CategoryDataset]
    assertEquals(17.0, ids.getValue("North", "Sales").doubleValue)
  }

  @Test def eachChartTypeDraws(): Unit = {
    // Each builder sets just the sources its type reads. The heat map's upper bound of 12 equals
    // the largest Sales value in the table. The stock builder uses Sales as high and Cost as low,
    // which holds in every row.
    def pie = { val t = new PieType(); t.setKeySource(cs("Region")); t.setValueSource(list("Sales")); val u = new PieUi(); u.init(); t.setPieUi(u); t }
    def xy = { val t = new XYType(); t.setKeySource(cs("Month")); t.setValueSource(list("Sales", "Cost")); val u = new XYUi(); u.init(); t.setXYUi(u); t }
    def polar = { val t = new PolarType(); t.setKeySource(cs("Dir")); t.setValueSource(list("Sales")); val u = new PolarUi(); u.init(); t.setPolarUi(u); t }
    def bubble = { val t = new BubbleType(); t.setXSource(cs("Month")); t.setYSource(cs("Sales")); t.setZSource(cs("Cost")); val u = new BubbleUi(); u.init(); t.setBubbleUi(u); t }
    def heat = { val t = new HeatMapXYType(); t.setXSource(cs("Month")); t.setYSource(cs("Cost")); t.setZSource(cs("Sales")); t.setUpperBound(12); val u = new HeatMapXYUi(); u.init(); t.setHeatMapXYUi(u); t }
    def stocks = { val t = new HighLowType(); t.setDateSource(cs("When")); t.setHighSource(cs("Sales")); t.setLowSource(cs("Cost")); t.setOpenSource(cs("Cost")); t.setCloseSource(cs("Sales")); t.setVolumeSource(cs("Month")); t }
    def gantt = { val t = new GanttTaskType(); t.setTask(cs("Region")); t.setStart(cs("When")); t.setEnd(cs("When")); t.setPercent(cs("Month")); t }
    def meter = { val t = new MeterType(); t.setControlSource(cs("Sales")); val u = new MeterUi(); u.init(); t.setMeterUi(u); t }
    def wind = { val t = new WindType(); t.setDateSource(cs("When")); t.setDirectionSource(cs("Month")); t.setForceSource(cs("Cost")); t }
    def rose = { val t = new WindRoseType(); t.setDirectionSource(cs("Dir")); t.setForceSource(cs("Sales")); t }
    def threeD = { val t = new Category3dType(); t.setXSource(cs("Month")); t.setYSource(cs("Sales")); t.setZSource(cs("Region")); val u = new Category3dUi(); u.init(); t.setCategory3dUi(u); t }
    // Each type name is paired with a builder. All category-style names share category(), and the
    // two stock and two meter names share a builder.
    val cases: List[(String, () => ChartType)] =
      List("Column", "Column-Stacked", "Column-Stacked-100", "Column-3D", "Column-Stacked-3D", "Bar", "Bar-Stacked",
        "Bar-3D", "Line", "Line-Shapes", "Line-Step", "Line-3D", "Area", "Area-Stacked", "Area-Stacked-100", "Waterfall")
        .map(n => n -> (() => category())) ++
      List("Pie", "Pie-Ring", "Pie-3D", "Pie-Multi", "Pie-Multi-3D").map(n => n -> (() => pie)) ++
      List("XY-Line", "XY-Shapes", "XY-Scatter", "XY-Step", "XY-Area", "XY-Spline").map(n => n -> (() => xy)) ++
      List("Polar" -> (() => polar), "WindRose" -> (() => rose), "Bubble" -> (() => bubble), "HeatMapXY" -> (() => heat),
        "Stocks-High-Low-Open-Close-Volume" -> (() => stocks), "Stocks-Candlestick" -> (() => stocks),
        "Gantt" -> (() => gantt), "Meter" -> (() => meter), "Meter-Thermometer" -> (() => meter), "Wind" -> (() => wind)) ++
      List("3D-Column", "3D-Area", "3D-Line", "3D-Surface", "3D-Scatter").map(n => n -> (() => threeD))
    // make() builds a fresh chart type per case, so no case sees settings left by another.
    for ((tpe, make) <- cases) {
      val painted = draw(chart("any", tpe, make()))
      // The lower bar of 200 pixels allows for sparse types; the message names the type that
      // failed and its count.
      assertTrue(painted > 200, s"$tpe painted only $painted pixels")
    }
  }

  @Test def compositeChartDrawsBothSubPlots(): Unit = {
    // A sub-plot whose category chart keeps Region as key but has a single value field.
    def plot(name: String, tpe: String, value: String): SubPlot = {
      val sp = new SubPlot()
      sp.setName(name)
      sp.setType(tpe)
      val t = category()
      t.setValueSource(list(value))
      sp.setChartType(t)
      sp
    }
    // Each composite category is run with its own renderer, called directly rather than through
    // ChartRenderFactory.
    for ((category, renderer) <- List(
      "Combo" -> ((c: CompositeChart, h: DatasetHolders) => new ComboChartRenderer(c).getChart(null, h)),
      "MultiAxis" -> ((c: CompositeChart, h: DatasetHolders) => new MultiAxisChartRenderer(c).getChart(null, h)))) {
      val chart = new CompositeChart()
      chart.setCategory(category)
      chart.setType(category + "-CategoryPlot")
      val ct = new CompositeChartType(chart)
      ct.setLegend(new Legend())
      chart.addSubPlot(plot("sales", "Column", "Sales"))
      chart.addSubPlot(plot("cost", "Line", "Cost"))
      val holders = new DatasetHolders()
      for (sp <- chart.getSubPlotList.asScala)
        // One dataset holder per sub-plot, added in sub-plot order and built from the sub-plot's
        // type and chart type instead of a whole chart.
        holders.add(ChartDataFactory.getDatasetHolder(table, sp.getType, sp.getChartType))
      val jfc = renderer(chart, holders)
      // Combo yields a combined plot with one category sub-plot per dataset, MultiAxis a single
      // plot carrying several datasets; any other plot class ends in a MatchError.
      val datasets = jfc.getPlot match {
        case p: CombinedDomainCategoryPlot => p.getSubplots.asScala.map(_.asInstanceOf[CategoryPlot].getDataset)
        case p: CategoryPlot => (0 until p.getDatasetCount).map(p.getDataset)
      }
      // Row 0 of each dataset at North must be that sub-plot's sum: 17 for sales, 7 for cost, in
      // sub-plot order.
      assertEquals(List(17.0, 7.0), datasets.map(d => d.getValue(0, d.getColumnIndex("North")).doubleValue).toList, category)
      val img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB)
      // This draw only has to finish without throwing; no pixels are counted.
      jfc.draw(img.createGraphics(), new Rectangle(0, 0, 300, 200))
    }
  }

  @Test def compositeAndSubPlotRegistriesLoad(): Unit = {
    import com.alvator.chart2.composite.plot.ui.{SubPlotRegistryCategory, SubPlotRegistryXY}
    import com.alvator.chart2.composite.ui.CompositeChartRegistry
    // The composite registry holds exactly these two categories.
    assertEquals(Set("Combo", "MultiAxis"), CompositeChartRegistry.REGISTRY.getCategories.asScala.map(_.getName).toSet)
    // The name of every chart type across all categories of the main registry.
    val chartTypes = ChartRegistry.CHART_REGISTRY.getCategories.asScala.flatMap(c => ChartRegistry.CHART_REGISTRY.getTypes(c).asScala.map(_.getName)).toSet
    // Every type in both sub-plot registries must also be a main chart type, so a sub-plot can
    // only name a type a chart could have.
    for (reg <- List(SubPlotRegistryCategory.REGISTRY, SubPlotRegistryXY.REGISTRY); c <- reg.getCategories.asScala; t <- reg.getTypes(c).asScala)
      assertTrue(chartTypes.contains(t.getName), t.getName)
  }
}
