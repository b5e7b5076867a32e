/*
 * Checks that a map file stored in a local repository loads into a MapFile and that MapView shades
 * each region from a data table. A subclass of MapView supplies the data through its protected
 * hooks. Painting a 30×10 image and sampling pixel colours tests the shading. A malformed polygon
 * must fail the load with an IOException.
 */
package com.alvator.map

import java.awt.{Color, Dimension}
import java.awt.image.BufferedImage
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Path

import com.alvator.arch.repository.RepositoryConverter
import com.alvator.data2.{DataRecord, DataSchema, DataTable, DataType, IDataSource}
import com.alvator.map.model.MapFile
import com.alvator.map.panel.MapView
import com.alvator.map.sax.MapFileLoader
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A map file read from the repository and shaded from data, as the designer's map element draws it. */
class MapFileLoaderTest {

  @TempDir var dir: Path = _

  /**
   * The text is written to "m.map" under the temporary folder and read back through the repository
   * converter, the way the designer opens it.
   */
  private def mapFile(text: String): MapFile = {
    val fo = new LocalFileSystem(new LocalRepository, dir.toFile).createData("m.map")
    val out = fo.getOutputStream
    try out.write(text.getBytes(StandardCharsets.UTF_8)) finally out.close()
    MapFileLoader.readMap(RepositoryConverter.toFO(fo))
  }

  /**
   * Three adjacent 10×10 squares along x from 0 to 30; C is never given a data row.
   */
  private val twoRegions =
    """<map><region key="A"><polygon points="0,0 10,0 10,10 0,10"/></region>
      |<region key="B"><polygon points="10,0 20,0 20,10 10,10"/></region>
      |<region key="C"><polygon points="20,0 30,0 30,10 20,10"/></region></map>""".stripMargin

  private class View(map: MapFile, rows: Array[Array[AnyRef]]) extends MapView(map) {
    private val schema = new DataSchema(false, Array("key", "sales"), Array(DataType.STRING, DataType.LONG))
    override protected def getFillDataColumn(): String = "sales"
    /**
     * The key column is 0 only once m_Table is set; before that, -1 means no key.
     */
    override protected def getDataPrimaryKeyIndex(): Int = if (m_Table == null) -1 else 0
    override protected def getDataSource(): IDataSource =
      new DataTable("t", schema, rows.map(r => new DataRecord(schema, r)))
  }

  private def paint(view: MapView): BufferedImage = {
    val image = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB)
    // refresh comes before paint so the rows are loaded when regions are filled.
    view.refresh()
    view.paint(image.createGraphics(), new Dimension(30, 10))
    image
  }

  @Test def regionsAreShadedByTheirValue(): Unit = {
    val image = paint(new View(mapFile(twoRegions),
      Array(Array[AnyRef]("A", Long.box(1L)), Array[AnyRef]("B", Long.box(9L)))))
    // Pixels (5,5) and (15,5) are the centres of squares A and B.
    val a = new Color(image.getRGB(5, 5)); val b = new Color(image.getRGB(15, 5))
    assertTrue(b.getRed < a.getRed, "larger value is darker")
    // Square C, centred at (25,5), has no row and is painted light gray.
    assertEquals(Color.LIGHT_GRAY.getRGB, image.getRGB(25, 5), "region without data")
  }

  @Test def badMapFileIsAnIOException(): Unit =
    // "x" is not a coordinate list, so reading the polygon fails.
    assertThrows(classOf[IOException], () => mapFile("<map><region key='A'><polygon points='x'/></region></map>"))
}
