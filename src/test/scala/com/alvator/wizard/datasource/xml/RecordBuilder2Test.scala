package com.alvator.wizard.datasource.xml

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets.UTF_8
import javax.xml.parsers.DocumentBuilderFactory

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.datasource.xml.Merge

/**
 * The XML record designer's preview: nodes dropped on the table become paths relative to the
 * record node, and the record builder turns the document into the records those paths select.
 */
class RecordBuilder2Test {
  private val xml =
    """<orders><order><customer>Ann</customer><item>pen</item><item>ink</item></order>
      |<order><customer>Bob</customer><item>pad</item></order></orders>""".stripMargin
  private val doc = DocumentBuilderFactory.newInstance.newDocumentBuilder
    .parse(new ByteArrayInputStream(xml.getBytes(UTF_8)))
  private def node(tag: String) = doc.getElementsByTagName(tag).item(0)

  @Test def droppedNodesGiveRelativePathsAndRecords(): Unit = {
    assertEquals("customer", XPathGenerator.getXPath(node("order"), node("customer")))
    assertEquals("..", XPathGenerator.getXPath(node("customer"), node("order")))
    assertEquals(".", XPathGenerator.getXPath(node("order"), node("order")))
    assertNull(XPathGenerator.getXPath(node("customer"), node("item")), "a sibling has no relative path")
    assertEquals("orders/order/customer", XPathGenerator.getXPath(doc, node("customer")))

    // the table's last, empty column gets no field
    val rb = new RecordBuilder2("/orders/order", Array("customer", "item", "item", ""),
      Array(Merge.SPACE, Merge.SPACE, Merge.GROUP, Merge.SPACE))
    val records = rb.build(doc).getRecords.toList.map(_.getData.toList)
    assertEquals(List(List("Ann", "pen ink", 2L), List("Bob", "pad", 1L)), records)
  }
}
