/*
 * Tests the XML record designer over one small orders document. Without Swing, it checks
 * XPathGenerator's relative paths and RecordBuilder2's records. On the event thread, it checks a
 * RecordDesigner built from the same text: its table model, tree renderer, search and column popup
 * menu. Each designer test registers a NullUser under IUser with Elixir before building the
 * designer, and the column-menu test also collects error-handler calls to prove that none occur.
 */
package com.alvator.wizard.datasource.xml

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets.UTF_8
import javax.xml.parsers.DocumentBuilderFactory

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.arch.{IErrorHandler, IUser, NullUser}
import com.alvator.data2.datasource.xml.{Merge, XMLDataSchema}
import com.alvator.SwingTest.onEdt
import nucleus.Elixir

/**
 * The XML record designer's preview: nodes dropped on the table become paths relative to the
 * record node, and the record builder turns the document into the records those paths select.
 */
class RecordBuilder2Test {
  /**
   * Two orders: Ann with items pen and ink, and Bob with item pad. The builder test expects one
   * record per order.
   */
  private val xml =
    """<orders><order><customer>Ann</customer><item>pen</item><item>ink</item></order>
      |<order><customer>Bob</customer><item>pad</item></order></orders>""".stripMargin
  private val doc = DocumentBuilderFactory.newInstance.newDocumentBuilder
    .parse(new ByteArrayInputStream(xml.getBytes(UTF_8)))
  /**
   * Returns the first element of the tag in document order, so node("item") is Ann's pen and
   * node("customer") is Ann's customer.
   */
  private def node(tag: String) = doc.getElementsByTagName(tag).item(0)

  @Test def droppedNodesGiveRelativePathsAndRecords(): Unit = {
    assertEquals("customer", XPathGenerator.getXPath(node("order"), node("customer")))
    assertEquals("..", XPathGenerator.getXPath(node("customer"), node("order")))
    assertEquals(".", XPathGenerator.getXPath(node("order"), node("order")))
    // customer and item are siblings under the first order, and the expected answer is null rather
    // than a path through their parent.
    assertNull(XPathGenerator.getXPath(node("customer"), node("item")), "a sibling has no relative path")
    // Starting from the document node, the path begins at the root element and has no leading
    // slash.
    assertEquals("orders/order/customer", XPathGenerator.getXPath(doc, node("customer")))

    // the table's last, empty column gets no field
    val rb = new RecordBuilder2("/orders/order", Array("customer", "item", "item", ""),
      Array(Merge.SPACE, Merge.SPACE, Merge.GROUP, Merge.SPACE))
    // Expected: SPACE joins several matches with a space, giving "pen ink", and GROUP gives the
    // match count as a Long, 2 for Ann and 1 for Bob. The empty fourth path adds no value, so each
    // record holds three values.
    val records = rb.build(doc).getRecords.toList.map(_.getData.toList)
    assertEquals(List(List("Ann", "pen ink", 2L), List("Bob", "pad", 1L)), records)
  }

  /** The preview tells of no row it lacks, and a search for text with a quote finds it. */
  @Test def thePreviewTellsOfItsRowsAndTheSearchTakesQuotes(): Unit = onEdt {
    Elixir.registerInstance(classOf[IUser], new NullUser)
    // Bob is renamed O'Hara so the document holds text with an apostrophe for the search below.
    val designer = new RecordDesigner(new XMLDataSchema(0), new org.xml.sax.InputSource(new java.io.StringReader(xml.replace("Bob", "O'Hara"))), "XML")
    val model = designer.m_TableModel
    var told = List.empty[Int]
    // Records the last row of any non-UPDATE event that names a row at or beyond the current row
    // count, meaning a row the model lacks. told must stay empty.
    model.addTableModelListener(e => if (e.getType != javax.swing.event.TableModelEvent.UPDATE && e.getLastRow >= model.getRowCount) told ::= e.getLastRow)
    designer.m_RootXPath.setText("/orders/order")
    // postActionEvent fires the root path field's action, as Enter would, so the designer rebuilds
    // its preview for /orders/order.
    designer.m_RootXPath.postActionEvent()
    assertEquals((5, Nil), (model.getRowCount, told))
    // Searches from the document element for the quoted text. Exactly one match is expected: the
    // customer element holding O'Hara.
    val found = new recorddesigner.SearchExpandTree(designer.m_Tree, designer).findElement(designer.m_Document.getDocumentElement, "O'Hara")
    assertEquals(List("customer"), found.map(_.getNodeName))
  }

  @Test def theDocumentTreeHighlightsItsSelectedNodeBehindItsWhiteName(): Unit = onEdt {
    Elixir.registerInstance(classOf[IUser], new NullUser)
    val tree = new RecordDesigner(new XMLDataSchema(0), new org.xml.sax.InputSource(new java.io.StringReader(xml)), "XML").m_Tree
    // Renders the root as selected, expanded, not a leaf, at row 0 and with focus. The colour
    // cornerOf reads from the cell must differ from the tree's background.
    val cell = tree.getCellRenderer.getTreeCellRendererComponent(tree, tree.getModel.getRoot, true, true, false, 0, true)
    assertNotEquals(tree.getBackground.getRGB, com.alvator.SwingTest.cornerOf(cell, tree.getBackground))
  }

  @Test def theDesignerKeepsAtMost500ChildrenOfAnElement(): Unit = {
    // 600 empty c children go in, and the loaded element is expected to keep exactly 500.
    val doc = tree.XMLDocumentLoader.load(new org.xml.sax.InputSource(new java.io.StringReader("<r>" + "<c/>" * 600 + "</r>")))
    assertEquals(500, doc.getDocumentElement.getChildNodes.getLength)
  }

  @Test def theBuilderOpensTheRecordDesignerWithItsColumnMenu(): Unit = onEdt {
    Elixir.registerInstance(classOf[IUser], new NullUser)
    var errors = List.empty[String]
    // The stub turns each error call into its arguments joined by ": ", collects it, and returns
    // null.
    Elixir.registerInstance(classOf[IErrorHandler], com.alvator.wizard.datasource.DataSourceWizardTest.stub(classOf[IErrorHandler]) {
      case ("error", args) => errors ::= args.mkString(": "); null
    })
    val designer = new RecordDesigner(new XMLDataSchema(0), new org.xml.sax.InputSource(new java.io.StringReader(xml)), "XML")
    val model = designer.m_TableModel
    // The table's last column is the placeholder named "<New>".
    assertEquals("<New>", model.getColumnName(model.getColumnCount - 1))
    // the document shows in the tree, and the dialog gives the designer's labels their texts
    assertEquals(Nil, errors)
    assertEquals("orders", designer.m_Tree.getModel.getRoot.asInstanceOf[org.w3c.dom.Node].getNodeName)
    // Texts are injected under the "RecordDesigner." prefix, and afterwards blanks must find no
    // component left without one.
    com.alvator.ensemble.I18N.ENSEMBLE_MAP.injectComponents("RecordDesigner.", designer)
    assertEquals(Nil, com.alvator.i18n.BundleKeysTest.blanks(designer))
    val f = new javax.swing.JFrame
    f.add(designer)
    f.setSize(800, 500)
    // The frame is shown so that the table has real cell bounds and the popup can open on screen.
    f.setVisible(true)
    try {
      val table = designer.m_Table
      val at = table.getCellRect(0, 0, true)
      // A right-button press, 5 pixels inside cell (0,0) and flagged as a popup trigger, is sent
      // straight to every mouse listener on the table.
      table.getMouseListeners.foreach(_.mousePressed(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED, 0L, 0,
        at.x + 5, at.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3)))
      // Takes the first JMenuItem found in any open window. .get fails the test if no menu opened.
      val menu = java.awt.Window.getWindows.toSeq.flatMap(com.alvator.SwingTest.all).collectFirst { case m: javax.swing.JMenuItem => m }.get
      assertEquals("Delete column 1", menu.getText)
    } finally f.dispose()
  }
}
