/*
 * Checks the image a BasicBarcodeRenderer leaves on a Barcode element. The barcode helper builds
 * an element of a given type with fixed bar width, height and resolution. render draws the element
 * with the renderer's own sample data and reads the image back off it. The tests cover a linear
 * code's size and bars, a square matrix code, the sample length for EAN-13, and the cases that
 * leave no image.
 */
package com.alvator.barcode

import java.awt.image.BufferedImage

import com.alvator.report2.raw.model.{Barcode, BarcodeBasic}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** The barcode image the report designer draws for a barcode element (sample data, element sizes). */
class BasicBarcodeRendererTest {

  /**
   * Bar width 40, height 720 and resolution 72 are the numbers the size checks in the first test
   * are built on.
   */
  private def barcode(kind: String): Barcode = {
    val bc = new Barcode()
    bc.setType(kind)
    val basic = new BarcodeBasic()
    basic.setBarWidth(40)
    basic.setHeight(720)
    bc.setBarcodeBasic(basic)
    bc.setImageResolution(72)
    bc
  }

  private def render(bc: Barcode): BufferedImage = {
    // render stores its result on the element instead of returning it, so the image is read from
    // bc afterwards.
    new BasicBarcodeRenderer().render(bc, BasicBarcodeRenderer.getSampleData(bc))
    bc.getImage.asInstanceOf[BufferedImage]
  }

  @Test def linearCodeIsBarWidthPerModuleAndHeightHigh(): Unit = {
    val image = render(barcode("Code128"))
    // 720 twips at 72 dpi is half an inch; 40 twips is two pixels a module
    assertEquals(36, image.getHeight)
    // With two pixels a module, any whole number of modules gives an even width.
    assertEquals(0, image.getWidth % 2)
    assertTrue(image.getWidth > 100)
    // Row 18 is the middle of the 36-pixel image; masking with 0xffffff drops the alpha so only
    // the colour is compared with black.
    assertTrue((0 until image.getWidth).exists(x => (image.getRGB(x, 18) & 0xffffff) == 0), "has black bars")
  }

  @Test def matrixCodeIsSquareAndSampleFitsTheType(): Unit = {
    val image = render(barcode("QRCode"))
    assertEquals(image.getWidth, image.getHeight)
    val ean = barcode("EAN-13")
    assertNotNull(render(ean))
    // Twelve digits; the thirteenth EAN-13 digit is the check digit.
    assertEquals(12, BasicBarcodeRenderer.getSampleData(ean).length)
  }

  @Test def unknownTypeOrBadDataLeavesNoImage(): Unit = {
    val unknown = barcode("RM4SCC")
    new BasicBarcodeRenderer().render(unknown, "123")
    assertNull(unknown.getImage)
    // An unknown type leaves no image, but getBarcode still returns something with a component.
    assertNotNull(new BasicBarcodeRenderer().getBarcode(unknown).getComponent())
    val ean = barcode("EAN-13")
    new BasicBarcodeRenderer().render(ean, "not digits")
    assertNull(ean.getImage)
  }
}
