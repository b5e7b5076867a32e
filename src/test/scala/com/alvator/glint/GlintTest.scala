/*
 * Builds a Glint page stream and an Eye document holding an image resource, two pages and a table
 * of contents. It checks that the document survives a write and read, plays back onto a Graphics2D
 * at a zoom, dumps as XML and rejects malformed input. page() draws the same commands on every
 * call, so its bytes can be compared with pages read back. Coordinates are in twips, and colours
 * are ARGB ints.
 */
package com.alvator.glint

import com.alvator.glint.g2d.GlintGraphics2D
import com.alvator.glint.xml.GlintOutputXML
import com.megginson.sax.XMLWriter
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.awt.geom.Ellipse2D
import java.awt.image.BufferedImage
import java.io.{ByteArrayInputStream, ByteArrayOutputStream, IOException, StringWriter}
import javax.imageio.ImageIO

class GlintTest {

  /**
   * A 2x2 RGB image whose top-left pixel is red and the rest black, encoded as PNG; it becomes
   * image resource 1.
   */
  private def png(): Array[Byte] = {
    val img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB)
    img.setRGB(0, 0, 0xff0000)
    val bos = new ByteArrayOutputStream()
    ImageIO.write(img, "png", bos)
    bos.toByteArray
  }

  /**
   * A 2000 by 1000 twip page: a blue square of 400 twips at the origin, text, a line, an ellipse,
   * image 1 and a link.
   */
  private def page(): Array[Byte] = {
    val out = new GlintOutput(false)
    out.setSize(2000, 1000)
    out.setColor(0xff0000ff)
    out.fillRect(0, 0, 400, 400)
    out.setFont("SansSerif", java.awt.Font.BOLD, 240)
    out.setColor(0xff000000)
    out.drawString("Hello Glint", 100, 600)
    out.setStroke(20)
    out.drawLine(0, 900, 2000, 900)
    out.drawShape(new Ellipse2D.Float(1000, 100, 400, 300), true)
    // Image 1 is the id that eye() defines in the resource stream.
    out.drawImage(1, 1500, 500, 200, 200)
    out.link("#page2", 100, 400, 800, 300)
    out.close()
    // The bytes are taken after close, as with every stream built here.
    out.toByteArray
  }

  private def eye(): Eye = {
    val e = new Eye("Sales", 2000, 1000)
    // Resources travel in a stream of their own that holds only the image definition.
    val res = new GlintOutput(false)
    res.defineImage(1, png())
    res.close()
    e.addResource(res.toByteArray)
    e.addPage(page(), new IEye.PageSetup(EyeConstants.PORTRAIT, 2000, 1000))
    // Page 2 is landscape, which getPageSetup(2) reads back, so page numbers start at 1.
    e.addPage(page(), new IEye.PageSetup(EyeConstants.LANDSCAPE, 1000, 2000))
    // The root entry points to page 1 and its one child to page 2.
    val toc = new TOC("Sales", 1)
    toc.add(new TOC("Page two", 2))
    e.setTick(toc)
    e
  }

  @Test
  def writeAndReadBack(): Unit = {
    val bos = new ByteArrayOutputStream()
    eye().write(bos)
    val bytes = bos.toByteArray
    // 0x1f is the first byte of the gzip magic number.
    assertEquals(0x1f, bytes(0) & 0xff, "saved gzipped")
    val reader = new EyeReader(new ByteArrayInputStream(bytes))
    assertEquals("Sales", reader.getName)
    assertEquals(2000, reader.getWidth)
    assertEquals(2, reader.getPageCount)
    assertEquals(1, reader.getResourceCount)
    assertEquals(EyeConstants.LANDSCAPE, reader.getPageSetup(2).orientation)
    // Page 1 comes back byte for byte as page() wrote it.
    assertArrayEquals(page(), reader.getPage(1))
    assertEquals("Page two", reader.getTick.getChildren.get(0).getTitle)
    val model = TickReader.buildTreeModel(reader.getTick)
    assertEquals(1, model.getChildCount(model.getRoot))

    // Played back, the page gives the same commands again.
    val replay = new GlintOutput(false)
    // Replaying page 1 into a fresh GlintOutput must give the same bytes again.
    reader.getPage(1, replay)
    replay.close()
    assertArrayEquals(reader.getPage(1), replay.toByteArray)
  }

  @Test
  def drawsOnGraphics2DAtZoom(): Unit = {
    val reader = new EyeReader(new ByteArrayInputStream({ val b = new ByteArrayOutputStream(); eye().write(b); b.toByteArray }))
    val img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setColor(java.awt.Color.white)
    g.fillRect(0, 0, 200, 100)
    // 200 is the zoom in percent, so one twip is a tenth of a pixel.
    val g2 = new GlintGraphics2D(g, 200)
    // Resources are read first so that image 1 exists when the page draws it.
    reader.getResources(g2)
    reader.getPage(1, g2)
    g2.flush()
    // 400 twips at 200% is 40 pixels: the blue square covers (30,30) but not (60,15).
    assertEquals(0x0000ff, img.getRGB(30, 30) & 0xffffff)
    assertEquals(0xffffff, img.getRGB(60, 15) & 0xffffff)
    // The image resource drawn at 1500,500 twips lands at 150,50 pixels.
    assertEquals(0xff0000, img.getRGB(151, 51) & 0xffffff)
    val link = g2.getURLMap.find(200 * 2.0, 500 * 2.0)
    assertEquals("#page2", link.getURL)
    // A point outside every link finds nothing.
    assertNull(g2.getURLMap.find(10.0, 10.0))
  }

  @Test
  def dumpsXml(): Unit = {
    val w = new StringWriter()
    val xml = new GlintOutputXML(new XMLWriter(w))
    GlintInput.read(new ByteArrayInputStream(page()), false, xml)
    xml.close()
    val s = w.toString
    assertTrue(s.contains("<string x=\"100\" y=\"600\" text=\"Hello Glint\""), s)
    assertTrue(s.contains("<fill-shape d=\"M"), s)
    assertTrue(s.contains("<link url=\"#page2\""), s)
  }

  @Test
  def rejectsOtherContent(): Unit = {
    assertThrows(classOf[IOException], () => new EyeReader(new ByteArrayInputStream("not an eye".getBytes)))
    // An input that opens with a text line and then holds no valid commands is rejected with
    // GlintException, while EyeReader throws IOException on non-Eye data.
    assertThrows(classOf[GlintException], () => GlintInput.read(new ByteArrayInputStream("GLINT0\nxxxxx".getBytes), true, new GlintOutput(false)))
    // Ten bytes cut the stream in the middle of its commands.
    val truncated = page().take(10)
    assertThrows(classOf[GlintException], () => GlintInput.read(new ByteArrayInputStream(truncated), false, new GlintOutput(false)))
    // A single byte that is no known command.
    val unknown = Array[Byte](99)
    assertThrows(classOf[GlintException], () => GlintInput.read(new ByteArrayInputStream(unknown), false, new GlintOutput(false)))
  }
}
