/*
 * Renders RTF strings onto a 400 by 100 white image through RtfReader's tree and
 * RtfGraphicsWalker, then counts pixels by colour to see what was drawn. The tests cover a font
 * table entry without its own group and a colour table entry that sets only blue.
 */
package com.alvator.rtf

import java.awt.{Color, Rectangle}
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/**
 * RTF text as the report designer draws an RTF element: read into a tree and walked onto a
 * white image.
 */
class RtfGraphicsWalkerTest {
  private def draw(rtf: String): BufferedImage = {
    val img = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setColor(Color.WHITE)
    g.fillRect(0, 0, 400, 100)
    new RtfReader(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.UTF_8))).getTreeRoot
      .walk(new RtfGraphicsWalker(new Rectangle(0, 0, 400, 100), g))
    g.dispose()
    img
  }

  /**
   * Counts the pixels, over every column and row, whose colour passes the predicate.
   */
  private def count(img: BufferedImage)(colour: Color => Boolean): Int =
    (for (x <- 0 until 400; y <- 0 until 100 if colour(new Color(img.getRGB(x, y)))) yield 1).size

  @Test def aFontTableWrittenInlineIsRead(): Unit = {
    val img = draw("""{\rtf1{\fonttbl\f0\fswiss Helvetica;}\f0\fs40 Hello}""")
    assertTrue(count(img)(c => c.getRed < 100 && c.getGreen < 100 && c.getBlue < 100) > 50, "the text is drawn")
  }

  @Test def aColourEntryThatOmitsAComponentHasZeroForIt(): Unit = {
    // Entry 0 is the empty default, 1 is red and 2 sets only blue, so \cf2 must give pure blue;
    // red carried over from entry 1 would show up as magenta.
    val img = draw("""{\rtf1{\colortbl;\red255\green0\blue0;\blue255;}\cf2\fs40 Blue text}""")
    assertTrue(count(img)(c => c.getBlue > 200 && c.getRed < 100 && c.getGreen < 100) > 50, "the text is blue")
    assertEquals(0, count(img)(c => c.getBlue > 200 && c.getRed > 200 && c.getGreen < 100), "nothing is magenta")
  }
}
