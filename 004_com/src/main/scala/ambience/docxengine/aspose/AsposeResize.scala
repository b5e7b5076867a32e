/*
 * Fits tables and oversized images to the usable page area of a document. The usable width and
 * height come from the builder's page setup minus its margins. Every table found is set to 100%
 * preferred width; nested tables are skipped unless the config flag allows them. Shapes wider than
 * the usable width are rescaled to fit while keeping their proportions.
 */
package ambience
package docxengine
package aspose

import com.aspose.words.*
import com.alvator.arch.LoggingHelper2
import nucleus.Elixir
import scala.annotation.tailrec
import scala.jdk.CollectionConverters.IterableHasAsScala

object AsposeResize extends LoggingHelper2  {

  def run(doc: Document): Unit = {

    // The config flag decides whether tables inside other tables are also widened.
    val resizeNestedTables = Elixir.get(classOf[nucleus.Config])
      .getBoolean("ambience.docx-engine.aspose.resize-nested-tables")

    log.info(s"Running resizeNestedTables=${resizeNestedTables}")

    /*
        NodeType.TABLE ==  5
        NodeType.SHAPE == 18
     */

    val builder = new DocumentBuilder(doc)
    val pageSetup = builder.getPageSetup

    //Calculate usable page height and width based on the margins/orientation
  
    val pageWidth = pageSetup.getPageWidth - pageSetup.getLeftMargin - pageSetup.getRightMargin
    val pageHeight = pageSetup.getPageHeight - pageSetup.getTopMargin - pageSetup.getBottomMargin

    // Deep search of the whole document. A null node list is treated as having no tables.
    val allTables: Iterable[Table] = Option(doc.getChildNodes(5, true))
      .map(_.asScala)
      .getOrElse(Nil)
      .collect( // nodeType == Table
        nt => nt match {
          case table: Table => table
        }
      )

    // With the flag off, only tables with no ancestor Table are kept.
    val tables: Iterable[Table] = if resizeNestedTables then allTables else allTables.filterNot(isChildOfTable)

    tables.foreach { table => table.setPreferredWidth(PreferredWidth.fromPercent(100)) }

    log.info(s"Resized ${tables.size} table(s) out of ${allTables.size}")

    val shapes: Iterable[Shape] = Option(doc.getChildNodes(18, true))
      .map(nl => nl.asScala)
      .getOrElse(Nil)
      .collect {
        case shape: Shape => shape
      }

    // Only shapes wider than the usable width are touched, and both width and height are set from
    // the computed size.
    shapes.foreach(shape =>
      if (shape.getWidth > pageWidth) {
        val (w, h) = calculateImageSize(pageWidth, pageHeight, shape)
        shape.setWidth(w)
        shape.setHeight(h)
      })

    log.info(s"Resized ${shapes.size} shapes")
  }

  /**
   * Walks up the parent chain until a Table is found (true) or the root is passed (false).
   */
  @tailrec
  def isChildOfTable(t: CompositeNode[_]): Boolean =
    Option(t.getParentNode) match {
      case Some(t: Table) => true
      case Some(t) => isChildOfTable(t)
      case None => false
    }

  /**
   * Returns the original size converted to points if it fits inside the page. Otherwise it scales
   * to the limiting side.
   */
  private def calculateImageSize(pageWidth: Double, pageHeight: Double, shape: Shape): (Double, Double) = {

    val imgHeight = ConvertUtil.pixelToPoint(shape.getHeight)
    val imgWidth = ConvertUtil.pixelToPoint(shape.getWidth)

    // Start from the usable page size

    var targetWidth = pageWidth
    var targetHeight = pageHeight

    if (imgHeight < targetHeight && imgWidth < targetWidth) {
      // Just take the original image size in points

      targetHeight = imgHeight
      targetWidth = imgWidth
    } else {

      // Resize image with correct proportions

      val ratioWidth = imgWidth / targetWidth
      val ratioHeight = imgHeight / targetHeight

      // For a page of 450x700 and an image of 900x600, ratioWidth is 2 and ratioHeight is about
      // 0.857. Width is the limit, so the height becomes 700*0.857/2 = 300, giving 450x300 and
      // keeping the 3:2 shape.
      if (ratioWidth > ratioHeight) targetHeight = targetHeight * (ratioHeight / ratioWidth)
      else targetWidth = targetWidth * (ratioWidth / ratioHeight)
    }

    (targetWidth, targetHeight)
  }
}
