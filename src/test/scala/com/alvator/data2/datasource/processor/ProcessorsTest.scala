/*
 * Runs each processor kind on its own over a small in-memory table of items, through the shared
 * `run` helper, and checks the records it pushes. setUp registers a DataSourceManager that
 * resolves only the names "items" and "towns", which the map-field and flow tests look up. The
 * data is built to hit edge cases: a name padded with spaces, a null amount, and two records that
 * match only after trimming. Further tests cover saving and loading processor settings, the SQL
 * processor against the shared test connection pools, and a processor placed in a composite flow.
 */
package com.alvator.data2.datasource.processor

import java.awt.Point
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir
import org.jdom.Element

import ambience.api.JDBCConnectionPools
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.data2._
import com.alvator.data2.attributes.{Nullable, Range}
import com.alvator.data2.datasource.{DataSourceDefinition, RawDataSource, ServerSourcesTest}
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.datasource.processor.attributes.{AttributesNode, AttributesProcessor}
import com.alvator.data2.datasource.processor.debug.{DebugNode, DebugProcessor}
import com.alvator.data2.datasource.processor.invert.{InvertDataNode, InvertDataProcessor2}
import com.alvator.data2.datasource.processor.javascript.{JavaScriptNode, JavaScriptProcessor}
import com.alvator.data2.datasource.processor.map.{MapFieldNode, MapFieldProcessor}
import com.alvator.data2.datasource.processor.remdup.{DuplicateNode, RemoveDuplicatesProcessor}
import com.alvator.data2.datasource.processor.sql.{SQLNode, SQLPoolNode, SQLProcessor}
import com.alvator.data2.datasource.processor.trim.{TrimNode, TrimProcessor}
import com.alvator.data2.datasource.processor.validation.{ValidationNode, ValidationProcessor}
import com.alvator.ensemble.canvas._
import nucleus.Elixir

/** Each processor kind changes the records as its name says. */
class ProcessorsTest {
  @TempDir var dir: File = _

  /**
   * Header flag, column names and types. id and amount are Long.
   */
  private val schema = new DataSchema(true, Array("id", "name", "amount"), Array(DataType.LONG, DataType.STRING, DataType.LONG))
  /**
   * Wraps an in-memory table. Each value is cast to AnyRef so Scala longs go in boxed and nulls
   * stay null.
   */
  private def raw(name: String, s: DataSchema, rows: Seq[Any]*) =
    new RawDataSource(new DataTable(name, s, rows.map(r => new DataRecord(s, r.map(_.asInstanceOf[AnyRef]).toArray)).toArray))
  /**
   * " ann " has surrounding spaces, bob's amount is null, and ann 5 occurs twice once the name is
   * trimmed.
   */
  private val items = raw("items", schema, Seq(1L, " ann ", 5L), Seq(2L, "bob", null), Seq(3L, "ann", 5L), Seq(4L, "cy", 9L))
  private val sources = Map[String, IDataSource]("items" -> items,
    "towns" -> raw("towns", new DataSchema(true, Array("who", "town"), Array(DataType.STRING, DataType.STRING)), Seq("ann", "Leeds"), Seq("cy", "York")))

  @BeforeEach def setUp(): Unit =
    Elixir.registerInstance(classOf[DataSourceManager], new DataSourceManager {
      // Unknown names give null.
      def getDataSource(context: DataSourceManager, name: String): IDataSource = sources.getOrElse(name, null)
    })

  /**
   * Sets the node before the parent, then builds a table through the processor under the given
   * context and returns each record's values.
   */
  private def run(p: BasicProcessor, node: ProcessorNode, parent: IDataSource = items, ctx: PushContext = new DefaultPushContext) = {
    p.setProcessorNode(node)
    p.setParent(parent)
    DataTable.build(ctx, p).getRecords.toSeq.map(_.getData.toSeq)
  }

  @Test def trimTrimsText(): Unit =
    assertEquals(Seq("ann", "bob", "ann", "cy"), run(new TrimProcessor, new TrimNode).map(_(1)))

  @Test def validationStopsAtTheFirstBadValue(): Unit = {
    val attrs = new DataAttributes(); attrs.addAttribute(new Nullable(false))
    val range = new DataAttributes(); range.addAttribute(new Range("1", "8"))
    val s = new DataSchema(true, Array("id", "name", "amount"), Array(DataType.LONG, DataType.STRING, DataType.LONG), Array(null, null, attrs))
    val ex = assertThrows(classOf[IllegalStateException], () => run(new ValidationProcessor, new ValidationNode, raw("v", s, items.getTable.getRecords.map(_.getData.toSeq).toSeq*)))
    // Records are counted from 1, and record 2 is bob with a null amount in the non-nullable
    // column.
    assertEquals("Record 2, column amount: is empty", ex.getMessage)
    val s2 = new DataSchema(true, Array("id", "amount"), Array(DataType.LONG, DataType.LONG), Array(null, range))
    // Both ends of the range count as inside: 8 passes.
    assertEquals(2, run(new ValidationProcessor, new ValidationNode, raw("v", s2, Seq(1L, 5L), Seq(2L, 8L))).size)
    val ex2 = assertThrows(classOf[IllegalStateException], () => run(new ValidationProcessor, new ValidationNode, raw("v", s2, Seq(1L, 5L), Seq(2L, 9L))))
    assertEquals("Record 2, column amount: 9 is outside 1 to 8", ex2.getMessage)
  }

  @Test def debugPassesTheRecords(): Unit = {
    // The debug node evaluates its expression but passes every record unchanged.
    assertEquals(items.getTable.getRecords.toSeq.map(_.getData.toSeq), run(new DebugProcessor, new DebugNode("dbg", "name + amount")))
    // An expression that doesn't parse fails the run.
    assertThrows(classOf[IllegalStateException], () => run(new DebugProcessor, new DebugNode("dbg", "name +")))
  }

  @Test def attributesAreGivenAndSaved(): Unit = {
    val node = new AttributesNode
    val attrs = new DataAttributes(); attrs.addAttribute(new Nullable(false))
    node.putAttributes("amount", attrs)
    val p = new AttributesProcessor
    p.setProcessorNode(node)
    p.setParent(items)
    val e = new Element("processor")
    p.saveTo(e)
    val loaded = new AttributesProcessor
    loaded.loadFrom(e)
    loaded.setParent(items)
    // Column 2 (amount) gets the saved Nullable(false), and column 1 (name) gets no Nullable
    // attribute at all.
    assertFalse(loaded.getSchema.getAttribute(2, classOf[Nullable]).asInstanceOf[Nullable].isNullable)
    assertNull(loaded.getSchema.getAttribute(1, classOf[Nullable]))
    // The saved element names a different processor type, so loading it into an
    // AttributesProcessor fails.
    e.setAttribute("type", "Trim")
    assertThrows(classOf[java.io.IOException], () => new AttributesProcessor().loadFrom(e))
  }

  @Test def invertDataTurnsRecordsIntoColumnsAndFieldsIntoRows(): Unit = {
    val p = new InvertDataProcessor2
    // Each id value becomes a column headed by its text ("1" to "4") after a column named "Field".
    // Each listed field becomes one row that starts with the field's name.
    assertEquals(Seq(Seq("id", 1L, 2L, 3L, 4L), Seq("amount", 5L, null, 5L, 9L)),
      run(p, new InvertDataNode("id", "Field", Array("id", "amount"))))
    assertEquals(Seq("Field", "1", "2", "3", "4"), p.getSchema.getColumnNames.toSeq)
    assertEquals(DataType.LONG, p.getSchema.getColumnType(1))
    // Keyed on amount, the values 5 occur twice and the two column names clash. The null header
    // name is not what fails here.
    val ex = assertThrows(classOf[RuntimeException], () => run(new InvertDataProcessor2, new InvertDataNode("amount", null, Array("id"))))
    assertTrue(ex.getMessage.contains("Duplicate column name: 5"), ex.getMessage)
  }

  @Test def invertDataWithNoFieldsGivesNoRows(): Unit =
    assertEquals(Seq(), run(new InvertDataProcessor2, new InvertDataNode("id", "Field", Array[String]())))

  @Test def removeDuplicatesKeepsTheFirstAndStoresTheOthers(): Unit = {
    val node = new DuplicateNode(false, Array("name", "amount"))
    node.setUserProperty("DataStore_Type", "CSV File")
    node.setUserProperty("CSV_URL", "${dir}/dups.csv")
    node.setUserProperty("CSV_Qualifier", "None")
    val trimmed = new TrimProcessor; trimmed.setProcessorNode(new TrimNode); trimmed.setParent(items)
    val ctx = new DefaultPushContext; ctx.setParameter("dir", dir.getPath)
    // After trimming, records 1 and 3 are both ann 5. The first is kept and the other is written
    // to the store, so ids 1, 2 and 4 pass.
    assertEquals(Seq(1L, 2L, 4L), run(new RemoveDuplicatesProcessor, node, trimmed, ctx).map(_.head))
    assertEquals("id,name,amount\n3,ann,5\n", new String(Files.readAllBytes(new File(dir, "dups.csv").toPath), StandardCharsets.UTF_8))
    // sorted input: only the record before counts
    assertEquals(Seq(1L, 2L, 3L, 4L), run(new RemoveDuplicatesProcessor, new DuplicateNode(true, Array("name")), trimmed).map(_.head))
    // A key column missing from the schema fails the run.
    assertThrows(classOf[DataException], () => run(new RemoveDuplicatesProcessor, new DuplicateNode(false, Array("nope"))))
  }

  @Test def javaScriptChangesAndDropsRecords(): Unit = {
    val node = new JavaScriptNode
    node.setSchema(new DataSchema(true, Array("name", "amount", "double"), Array(DataType.STRING, DataType.LONG, DataType.LONG)))
    node.setStartData("var seen = 0;")
    node.setProcessRecord("seen++; double = amount * 2; name = name.trim() + seen; amount != null")
    // seen counts every record, including bob, who is dropped because his amount is null. So the
    // suffixes are 1, 3 and 4. The output has only the node's schema columns: id is gone and
    // double is added.
    assertEquals(Seq(Seq("ann1", 5L, 10L), Seq("ann3", 5L, 10L), Seq("cy4", 9L, 18L)), run(new JavaScriptProcessor, node))
    node.setStartData("nonsense(")
    // Start-up code that doesn't parse fails the run with a DataException.
    assertThrows(classOf[DataException], () => run(new JavaScriptProcessor, node))
  }

  @Test def mapFieldAddsTheReferenceColumns(): Unit = {
    val node = new MapFieldNode
    node.setReferenceDataSource("towns")
    val map = new java.util.LinkedHashMap[String, String](); map.put("name", "who")
    node.setMap(map)
    val trimmed = new TrimProcessor; trimmed.setProcessorNode(new TrimNode); trimmed.setParent(items)
    val p = new MapFieldProcessor
    // Names are trimmed first so " ann " matches "who". bob has no entry in towns, so his town is
    // null.
    assertEquals(Seq(Seq(1L, "ann", 5L, "Leeds"), Seq(2L, "bob", null, null), Seq(3L, "ann", 5L, "Leeds"), Seq(4L, "cy", 9L, "York")),
      run(p, node, trimmed))
    assertEquals(Seq("id", "name", "amount", "town"), p.getSchema.getColumnNames.toSeq)
  }

  @Test def sqlRunsItsStatementsWithValuesAsParameters(): Unit = {
    Elixir.registerInstance(classOf[JDBCConnectionPools], ServerSourcesTest.Pools)
    val c = ServerSourcesTest.connect()
    try {
      c.createStatement().executeUpdate("DROP TABLE IF EXISTS flows_sql")
      c.createStatement().executeUpdate("CREATE TABLE flows_sql (id BIGINT, name TEXT, tag TEXT)")
      val node = new SQLNode
      val pool = new SQLPoolNode; pool.setUserProperty("pool", "main")
      node.setConnectorNode(pool)
      node.setProcessRecord("INSERT INTO flows_sql VALUES (${id}, ${name}, ${tag})")
      node.setEndData("DELETE FROM flows_sql WHERE id = ${drop#Long}")
      // The tag value holds a quote and a second statement. It must come back stored verbatim,
      // which shows values are bound as parameters and not spliced into the SQL text.
      val ctx = new DefaultPushContext; ctx.setParameter("tag", "x'); DROP TABLE flows_sql; --"); ctx.setParameter("drop", "4")
      val quoted = raw("q", schema, Seq(1L, "o'neil", 1L), Seq(4L, "z", 2L))
      // Both input records are passed on even though the end statement later deletes id 4 from the
      // table.
      assertEquals(2, run(new SQLProcessor, node, quoted, ctx).size)
      val rs = c.createStatement().executeQuery("SELECT id, name, tag FROM flows_sql")
      assertTrue(rs.next())
      // Only id 1 is left: ${drop#Long} binds "4" as a Long and the end statement deletes that
      // row.
      assertEquals(("o'neil", "x'); DROP TABLE flows_sql; --"), (rs.getString(2), rs.getString(3)))
      assertFalse(rs.next())
      node.setProcessRecord("INSERT INTO no_such_table VALUES (${id})")
      // A statement that fails in the database fails the run with an IllegalStateException.
      assertThrows(classOf[IllegalStateException], () => run(new SQLProcessor, node, quoted, ctx))
    } finally c.close()
  }

  @Test def aProcessorNodeRunsInAFlowAndIsSaved(): Unit = {
    val cds = new CompositeDataSource
    cds.setName("p")
    val d = cds.getDiagram
    // Local versions of the layout helpers that draw straight into this composite's diagram.
    def add[T <: InOutGO](go: T, x: Int): T = { go.setRect(new RectangleEx(x, 0, x + 100, 60)); d.connectTo(go, RelType.Owns); go }
    def flow(a: InOutGO, b: InOutGO): Unit = {
      val f = new DataFlowGO; d.connectTo(f, RelType.Owns)
      f.setStart(a, new Point(a.getRectGORight, 30)); f.setStop(b, new Point(b.getRectGOLeft, 30))
    }
    // The name "items" is resolved through the manager registered in setUp.
    val src = add(new DataSourceGO, 0); src.setUserProperty("DataSource", "items")
    val proc = add(new ProcessorGO, 200)
    val js = new JavaScriptNode; js.setProcessRecord("name = name.toUpperCase()"); proc.connectTo(js, RelType.Owns)
    val result = add(new ResultGO, 400)
    flow(src, proc); flow(proc, result)
    val loaded = DataSourceDefinition.load(Elixir.get(classOf[DataSourceManager]), DataSourceDefinition.save(cds))
    // No trim comes first, so the padded name stays padded when uppercased.
    assertEquals(Seq(" ANN ", "BOB", "ANN", "CY"), DataTable.build(loaded).getRecords.toSeq.map(_.getData(1)))
    proc.disconnect(); js.disconnect()
    val bare = add(new ProcessorGO, 600)
    // A processor shape with no processor node can't be turned into a data source, and the error
    // says it is not set up.
    val ex = assertThrows(classOf[IllegalStateException], () => cds.getDataSource(bare))
    assertTrue(ex.getMessage.contains("is not set up"), ex.getMessage)
  }
}
