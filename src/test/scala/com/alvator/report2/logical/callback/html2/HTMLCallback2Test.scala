/*
 * Renders an HTML callback element in each detail band, first through the logical-RML pipeline and
 * then through the Glint pipeline, and checks the output of each. It also checks that
 * HTMLToAttributedString keeps the numbering of an ordered list across nested lists.
 */
package com.alvator.report2.logical.callback.html2

import com.alvator.report2.PipelineFactory
import com.alvator.report2.engine.{GlintResult, PipelinesTest, RMLSource, StreamedResult}
import com.alvator.report2.raw.model.{CallbackElement, ControlSource}
import nucleus.{Config, ConfigFactory, Elixir, MimeTypes}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}

import java.io.ByteArrayOutputStream

object HTMLCallback2Test {
  /**
   * Runs once before the class's tests, so a loaded Config is registered with Elixir before any
   * pipeline runs.
   */
  @BeforeAll
  def config(): Unit = Elixir.registerInstance[Config](ConfigFactory.load())
}

class HTMLCallback2Test {

  private def report() = {
    val r = PipelinesTest.report()
    val cb = new CallbackElement()
    val cs = new ControlSource()
    cs.setType("Literal")
    // The ${name} and ${amount} placeholders are filled from each record, and the list adds block
    // content.
    cs.setText("<p><b>${name}</b> owes <i>${amount}</i></p><ul><li>one</li><li>two</li></ul>")
    cb.setControlSource(cs)
    cb.setType("HTML")
    cb.setLeft(6500); cb.setTop(0); cb.setWidth(4000); cb.setHeight(500)
    r.getSection(0).getDetail.addRawElement(cb)
    r
  }

  @Test
  def htmlInCallbackElementRendersToImages(): Unit = {
    val bos = new ByteArrayOutputStream()
    new PipelineFactory().newPipeline(MimeTypes.RML_LOGICAL)
      .process(new RMLSource(report(), PipelinesTest.dsm), new StreamedResult(bos, MimeTypes.RML_LOGICAL))
    val xml = bos.toString("UTF-8")
    // The detail band repeats for each record, so each record's name should give at least one
    // image.
    val images = "<image ".r.findAllIn(xml).size
    assertTrue(images >= PipelinesTest.Names.size, s"$images images")
    // On failure the message shows the first 400 characters of the XML.
    assertTrue(xml.contains("picture=\"HTML2CallbackImage"), xml.take(400))

    val result = new GlintResult()
    new PipelineFactory().newPipeline(MimeTypes.GLINT).process(new RMLSource(report(), PipelinesTest.dsm), result)
    // The callback's images become the Eye's page images (drawn, not blank).
    val img = new java.awt.image.BufferedImage(600, 700, java.awt.image.BufferedImage.TYPE_INT_ARGB)
    val g = new com.alvator.glint.g2d.GlintGraphics2D(img.createGraphics())
    result.getEye.getPage(1, g)
    g.flush()
    // A pixel counts as ink when its alpha (bits 24-31) is non-zero and its RGB is not white. For
    // example, 0xFF000000 counts, while 0x00000000 and 0xFFFFFFFF do not.
    val inked = (330 until 530).exists(x => (60 until 120).exists(y => (img.getRGB(x, y) >>> 24) != 0 && (img.getRGB(x, y) & 0xffffff) != 0xffffff))
    assertTrue(inked, "the HTML text is drawn beside the first record")
  }

  @Test
  def listsInsideAnOrderedListKeepItsNumbering(): Unit = {
    val blocks = HTMLToAttributedString.run("<ol><li>one<ol><li>inner</li></ol><ul><li>dot</li></ul></li><li>two</li></ol>")
    // Maps the plain text of each layout block to its optional list prefix.
    val prefixes = blocks.collect { case b: ASLayoutBlock => RenderAttributedString.getText(b) -> b.prefix }.toMap
    assertEquals(Some(OLPrefix(1)), prefixes("inner"))
    assertTrue(prefixes("dot").exists(_.isInstanceOf[ULPrefix]), prefixes.toString)
    // The outer list's second item is expected to be numbered 2 after the nested lists.
    assertEquals(Some(OLPrefix(2)), prefixes("two"), "the outer list goes on after the inner ones")
  }
}
