/*
 * Runs BorderPatrol.main over a temporary folder of theme folders and checks the report it prints
 * to standard output. Each folder's name is printed on a line of its own, followed by its faults
 * as lines that start with a space. Output is captured by swapping System.out and restoring it in
 * a finally block. One test expects a complete folder to report nothing and a faulty one to list
 * its three faults. The other expects files that are not images to be reported by absolute path.
 */
package com.alvator.border

import java.awt.image.BufferedImage
import java.io.{ByteArrayOutputStream, File, PrintStream}
import java.nio.file.Path
import javax.imageio.ImageIO

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BorderPatrolTest {

  @TempDir var dir: Path = _

  /**
   * Writes a blank transparent PNG; only its width and height matter to the checks.
   */
  private def png(f: File, w: Int, h: Int): Unit = ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f)

  @Test def reportsFaultsOfEachBorderFolder(): Unit = {
    val good = new File(dir.toFile, "themes/good"); good.mkdirs()
    png(new File(good, "sample.png"), 300, 300)
    png(new File(good, "thumbnail.png"), 64, 64)
    // The good folder has a square sample, a thumbnail and three top pieces of the same height,
    // 10.
    Seq("topleft", "top", "topright").foreach(n => png(new File(good, n + ".png"), 8, 10))

    val bad = new File(dir.toFile, "themes/bad"); bad.mkdirs()
    png(new File(bad, "sample.png"), 200, 300)
    png(new File(bad, "top.png"), 8, 10)
    // The bad folder has no thumbnail, a 200 by 300 sample, and a topleft 12 high against a top 10
    // high; topright is missing and shows as 0 in "12,10,0".
    png(new File(bad, "topleft.png"), 8, 12)

    val buffer = new ByteArrayOutputStream
    val old = System.out
    System.setOut(new PrintStream(buffer, true))
    // Restoring the old stream in finally keeps a failing main from leaving System.out redirected
    // for later tests.
    try BorderPatrol.main(Array(dir.toString)) finally System.setOut(old)
    val lines = buffer.toString.linesIterator.toList

    // A folder's report is the run of space-indented lines after the line with its name; an empty
    // run means no faults.
    val goodReport = lines.dropWhile(_ != "good").drop(1).takeWhile(_.startsWith(" "))
    assertEquals(Nil, goodReport)
    val badReport = lines.dropWhile(_ != "bad").drop(1).takeWhile(_.startsWith(" "))
    assertEquals(List(" - thumbnail", " - sample image size: 200,300", " - Tops are different heights: 12,10,0"), badReport)
  }

  @Test def unreadableSampleOrThumbnailIsReported(): Unit = {
    val broken = new File(dir.toFile, "broken"); broken.mkdirs()
    // Plain text under PNG names, which ImageIO cannot read.
    Seq("sample.png", "thumbnail.png").foreach(n => java.nio.file.Files.writeString(new File(broken, n).toPath, "not a png"))
    png(new File(broken, "top.png"), 8, 10)

    val buffer = new ByteArrayOutputStream
    val old = System.out
    System.setOut(new PrintStream(buffer, true))
    try BorderPatrol.main(Array(dir.toString)) finally System.setOut(old)
    val report = buffer.toString.linesIterator.toList.dropWhile(_ != "broken").drop(1).takeWhile(_.startsWith(" "))
    assertEquals(List(" - Bad image file: " + new File(broken, "sample.png").getAbsolutePath,
      " - Bad image file: " + new File(broken, "thumbnail.png").getAbsolutePath), report)
  }
}
