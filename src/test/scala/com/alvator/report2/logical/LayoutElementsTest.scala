package com.alvator.report2.logical

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.{ByteArrayInputStream, File, StringReader}
import javax.imageio.ImageIO

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import com.alvator.chart2.{model => cml}
import com.alvator.chart2.sax.CMLSAXOut
import com.alvator.data2.DataSourceManager
import com.alvator.property.IMasterPropertyList
import com.alvator.report2.engine.PipelinesTest
import com.alvator.report2.raw.model._
import com.alvator.report2.raw.property.MasterPropertyList
import nucleus.{Elixir, MimeTypes}
import org.jdom.input.{SAXBuilder, SAXHandler}

/**
 * The elements the designer draws from a picture (chart, barcode, image, SVG, check box) and the
 * RTF callback, rendered as the render wizard renders a report (PipelineFactory, here to PNG at
 * 20 twips a pixel): each shows its picture in its box.
 */
class LayoutElementsTest {

  @TempDir var dir: File = _

  private def png(colour: Color): String = {
    val img = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics(); g.setColor(colour); g.fillRect(0, 0, 30, 30); g.dispose()
    val f = new File(dir, s"${colour.getRGB}.png")
    ImageIO.write(img, "png", f)
    f.toURI.toString
  }

  private def url(v: String): ControlSource = { val cs = new ControlSource(); cs.setType("URL"); cs.setURL(v); cs }
  private def literal(v: String): ControlSource = { val cs = new ControlSource(); cs.setType("Literal"); cs.setText(v); cs }

  private def place[E <: RawElement](e: E, left: Int, top: Int, width: Int, height: Int): E = {
    e.setLeft(left); e.setTop(top); e.setWidth(width); e.setHeight(height); e
  }

  /** Renders the report to one PNG of its pages; the section header starts at the top margin (720). */
  private def render(r: RawReport): BufferedImage = {
    r.getSection(0).getPageHeader.setHeight(0)
    ImageIO.read(new ByteArrayInputStream(PipelinesTest.render(MimeTypes.PNG, r)))
  }

  /** The pixels of the box of a section header element (inside the page's 720 twip margins) that match. */
  private def count(img: BufferedImage, e: RawElement)(p: Color => Boolean): Int =
    (for (x <- (e.getLeft + 720) / 20 until (e.getLeft + e.getWidth + 720) / 20;
          y <- (e.getTop + 720) / 20 until (e.getTop + e.getHeight + 720) / 20
          if p(new Color(img.getRGB(x, y)))) yield 1).size

  private def ink(c: Color) = c != Color.white

  @Test def chartsBarcodesImagesSvgAndCheckBoxesShowTheirPictures(): Unit = {
    Elixir.registerInstance(classOf[DataSourceManager], PipelinesTest.dsm)
    Elixir.register(classOf[IMasterPropertyList], classOf[MasterPropertyList])
    val r = PipelinesTest.report()
    val header = r.getSection(0).getSectionHeader
    header.setHeight(2400)

    // a column chart of the amounts by name, over the section's data source
    val c = new cml.Chart(); c.setCategory("Column-Category"); c.setType("Column")
    val t = new cml.CategoryType(); val ui = new cml.CategoryUi(); ui.init(); t.setCategoryUi(ui)
    val key = new ControlSource(); key.setField("name"); key.setType("Field"); t.setKeySource(key)
    val amount = new ControlSource(); amount.setField("amount"); amount.setType("Field")
    val values = new cml.ControlSourceList(); values.addControlSource(amount); t.setValueSource(values)
    c.setChartType(t)
    val sax = new SAXHandler(); new CMLSAXOut(sax, c, false)
    val chart = place(new Chart(), 0, 400, 4000, 2000)
    chart.setDocument(sax.getDocument)

    val image = place(new Image(), 4200, 400, 1000, 1000)
    image.setControlSource(url(png(Color.red))); image.setSizeMode("Stretch")
    val svg = place(new SVG(), 5400, 400, 1000, 1000)
    svg.setDocument(new SAXBuilder().build(new StringReader(
      """<svg xmlns="http://www.w3.org/2000/svg" width="10" height="10"><rect width="10" height="10" fill="#00ff00"/></svg>""")))
    def checkBox(left: Int, value: String) = {
      val cb = place(new CheckBox(), left, 400, 600, 600)
      cb.setControlSource(literal(value)); cb.setOnImage(url(png(Color.blue))); cb.setOffImage(url(png(Color.yellow)))
      cb
    }
    val on = checkBox(6600, "yes")
    val off = checkBox(7400, "no")
    Seq(chart, image, svg, on, off).foreach(header.addRawElement)

    // a Code 128 of each record's name
    val barcode = place(new Barcode(), 6500, 0, 4000, 560)
    barcode.setType("Code128"); barcode.setControlSource(new ControlSource()); barcode.getControlSource.setField("name"); barcode.getControlSource.setType("Field")
    r.getSection(0).getDetail.addRawElement(barcode)

    val img = render(r)
    assertTrue(count(img, chart)(ink) > 2000, "the chart is drawn")
    assertTrue(count(img, image)(_ == Color.red) > 2000, "the image fills its box")
    assertTrue(count(img, svg)(_ == Color.green) > 2000, "the SVG is drawn")
    assertTrue(count(img, on)(_ == Color.blue) > 500, "a true value shows the on image")
    assertTrue(count(img, off)(_ == Color.yellow) > 500, "a false value shows the off image")
    // the first two records' bands follow the header: their codes differ, as their names do
    val first = (0 until 200).map(x => img.getRGB((6500 + 720) / 20 + x, (2400 + 200 + 720) / 20))
    val second = (0 until 200).map(x => img.getRGB((6500 + 720) / 20 + x, (2400 + 600 + 200 + 720) / 20))
    assertTrue(first.count(p => new Color(p) == Color.black) > 30, "the barcode is drawn")
    assertNotEquals(first, second, "each record's value is encoded")
  }

  @Test def lineRunsBetweenItsEndPointsInItsColour(): Unit = {
    val r = PipelinesTest.report()
    // as the line tool saves a line dragged from the bottom left to the top right corner, in red
    val line = place(new Line(), 7000, 0, 3000, 500)
    line.setX1(0); line.setY1(line.getDivisor); line.setX2(line.getDivisor); line.setY2(0)
    line.setLineColor("#FF0000"); line.setLineWidth(40)
    r.getSection(0).getSectionHeader.addRawElement(line)
    val img = render(r)
    // the red pixels in a 1000 x 200 twip corner of the line's box
    def reds(x0: Int, y0: Int) = (for (x <- x0 until x0 + 1000 by 20; y <- y0 until y0 + 200 by 20;
      c = new Color(img.getRGB((7720 + x) / 20, (720 + y) / 20)) if c.getRed > 200 && c.getGreen < 100) yield 1).size
    assertTrue(reds(0, 300) > 10 && reds(2000, 0) > 10, "drawn through the bottom left and top right corners")
    assertEquals((0, 0), (reds(0, 0), reds(2000, 300)), "not through the top left and bottom right corners")
  }

  @Test def rtfCallbackRendersItsText(): Unit = {
    val r = PipelinesTest.report()
    val cb = place(new CallbackElement(), 4000, 0, 4000, 500)
    cb.setType("RTF")
    cb.setControlSource(literal("""{\rtf1\ansi{\colortbl;\red255\green0\blue0;}\cf1\fs40 Callback text\par}"""))
    r.getSection(0).getSectionHeader.addRawElement(cb)
    val img = render(r)
    assertTrue(count(img, cb)(c => c.getRed > 200 && c.getGreen < 100 && c.getBlue < 100) > 50, "the red RTF text is drawn")
  }

  @Test def htmlCallbackRendersThePageAtItsURL(): Unit = {
    val page = new File(dir, "page.html")
    java.nio.file.Files.writeString(page.toPath, "<html><body><font color=\"#ff0000\" size=\"7\">Callback page</font></body></html>")
    val r = PipelinesTest.report()
    val cb = place(new CallbackElement(), 4000, 0, 4000, 500)
    cb.setType("HTML")
    cb.setControlSource(url(page.toURI.toString))
    r.getSection(0).getSectionHeader.addRawElement(cb)
    val img = render(r)
    assertTrue(count(img, cb)(c => c.getRed > 200 && c.getGreen < 100 && c.getBlue < 100) > 50, "the red HTML text is drawn")
  }
}
