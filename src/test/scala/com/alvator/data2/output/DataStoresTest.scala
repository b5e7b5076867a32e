/*
 * Pushes the same two-record items table from a RawDataSource into each kind of data store and
 * reads back what was written. The stores are CSV text with its quoting rules, XML that loads
 * again as a data source, an xlsx sheet, JSON, template text, compressed binary, a PostgreSQL
 * table with update-insert and an error file, and a MongoDB collection. Each push uses a new
 * DefaultPushContext whose dir parameter fills the ${dir} placeholders in file names, so output
 * lands in the JUnit temporary directory.
 */
package com.alvator.data2.output

import java.io.{File, FileInputStream, StringWriter}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import ambience.api.{JDBCConnectionPools, MongoDBConnectionPools}
import com.alvator.data2._
import com.alvator.data2.attributes.PrimaryKey
import com.alvator.data2.datasource.{DataSourceDefinition, RawDataSource}
import com.alvator.data2.datasource.ServerSourcesTest
import com.alvator.mongodb.RichMongoDatabase
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import nucleus.Elixir
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.jdom.input.SAXBuilder
import org.mongodb.scala.{MongoClient, ObservableFuture}

/** Each data store writes the records it is given. */
class DataStoresTest {
  /**
   * JUnit injects a temporary directory for each test, and push hands its path to the stores as
   * the dir parameter.
   */
  @TempDir var dir: File = _

  private val schema = {
    val key = new DataAttributes(); key.addAttribute(new PrimaryKey(1))
    // id is the key column, and the update-insert run further down matches record 2 on it.
    new DataSchema(true, Array("id", "name", "price", "day"), Array(DataType.LONG, DataType.STRING, DataType.DECIMAL, DataType.DATE), Array(key, null, null, null))
  }
  private def rec(values: AnyRef*) = new DataRecord(schema, values.toArray)
  /**
   * The first record has a comma in its name, and the second has quotes plus a null price and day,
   * so each store's quoting and null handling is exercised.
   */
  private val records = Array(
    rec(java.lang.Long.valueOf(1), "pen, blue", new java.math.BigDecimal("1.50"), java.sql.Date.valueOf("2024-01-31")),
    rec(java.lang.Long.valueOf(2), "say \"hi\"", null, null))
  private val source = new RawDataSource(new DataTable("items", schema, records))

  /**
   * Each call builds a new context with dir set, gives it to the store and names the store out,
   * then source.pushTo sends the records into it.
   */
  private def push(store: IDataStore): Unit = {
    val ctx = new DefaultPushContext
    ctx.setParameter("dir", dir.getPath)
    store.setContext(ctx)
    store.setName("out")
    source.pushTo(ctx, store)
  }

  private def read(name: String) = new String(Files.readAllBytes(new File(dir, name).toPath), StandardCharsets.UTF_8)

  @Test def csvStore(): Unit = {
    val store = new CSVDataStore()
    store.setURL("${dir}/out.csv")
    push(store)
    push(store) // a second run writes the file again
    // The name with a comma is wrapped in quotes, inner quotes are doubled, and nulls leave empty
    // fields. The header and rows appear once even after two pushes.
    assertEquals("id,name,price,day\n1,\"pen, blue\",1.50,2024-01-31\n2,\"say \"\"hi\"\"\",,\n", read("out.csv"))
    val semi = new StringWriter()
    val s2 = new CSVDataStore(semi)
    // With no qualifier, the comma inside the name is written bare. Element 1 of the split output
    // is the first record after the header.
    s2.setSeparator("Semicolon"); s2.setQualifier("None")
    push(s2)
    assertEquals("1;pen, blue;1.50;2024-01-31", semi.toString.split("\n")(1))
  }

  @Test def xmlStoreWritesALoadableDataSource(): Unit = {
    val w = new StringWriter()
    push(new XMLDataStore(w))
    // The XML text is parsed with JDOM and handed to DataSourceDefinition.load. The rebuilt table
    // must equal the original records, so types and nulls survive the round trip.
    val ds = DataSourceDefinition.load(null, new SAXBuilder().build(new java.io.StringReader(w.toString)).getRootElement)
    assertEquals("Data", ds.getType)
    assertEquals(records.toSeq, DataTable.build(ds).getRecords.toSeq)
  }

  @Test def xlsxStore(): Unit = {
    val store = new XlsxDataStore2()
    store.setURL(new File(dir, "out.xlsx").toURI.toString)
    store.setFirstRowHeader(true)
    store.setSheetName("Items")
    push(store)
    val wb = new XSSFWorkbook(new FileInputStream(new File(dir, "out.xlsx")))
    val sheet = wb.getSheet("Items")
    assertEquals("name", sheet.getRow(0).getCell(1).getStringCellValue)
    // The DECIMAL 1.50 is stored as a numeric cell. Row 0 holds the header because
    // first-row-header is set, so the last row index is 2.
    assertEquals(1.5, sheet.getRow(1).getCell(2).getNumericCellValue)
    assertEquals("say \"hi\"", sheet.getRow(2).getCell(1).getStringCellValue)
    assertEquals(2, sheet.getLastRowNum)
    wb.close()
  }

  @Test def jsonTextAndBinaryStores(): Unit = {
    val json = new JSONDataStore(); json.setURL("${dir}/out.json"); push(json); push(json)
    // Two pushes again give one JSON array. The decimal keeps its scale as 1.50, the date is
    // written as a string, and nulls as null.
    assertEquals("[\n{\"id\":1,\"name\":\"pen, blue\",\"price\":1.50,\"day\":\"2024-01-31\"},\n{\"id\":2,\"name\":\"say \\\"hi\\\"\",\"price\":null,\"day\":null}\n]\n", read("out.json"))

    val text = new TextDataStore(); text.setFilename("${dir}/out.txt")
    // who is never set in the context, and the output shows all in its place, while ${name} and
    // ${id} take each record's values.
    text.setStartData("Items for ${who#String#all}:\n"); text.setProcessRecord("- ${name} (${id})\n"); text.setEndData("end\n")
    push(text)
    assertEquals("Items for all:\n- pen, blue (1)\n- say \"hi\" (2)\nend\n", read("out.txt"))

    val bin = new BinaryDataStore(); bin.setURL("${dir}/out.bin"); bin.setCompress(true); push(bin)
    val table = BinaryDataStore.read(new FileInputStream(new File(dir, "out.bin")))
    assertEquals(records.toSeq, table.getRecords.toSeq)
    // The compressed file reads back to equal records and keeps DECIMAL as the type of column 2,
    // price.
    assertEquals(DataType.DECIMAL, table.getSchema.getColumnType(2))
  }

  @Test def theTextStoreNodeKeepsItsTemplatesForEachRecord(): Unit = {
    val ctx = new DefaultPushContext
    ctx.setParameter("dir", dir.getPath)
    val settings = java.util.Map.of("Text_Filename", "${dir}/rows.txt", "Text_ProcessRecord", "ROW ${id} is ${name}\n")
    // The registry builds the store from a settings map with Text_Filename and Text_ProcessRecord
    // keys. Only the record template is given, so the file holds just one line per record.
    val store = com.alvator.data2.datasource.composite.DataStoreRegistry.getDataListener(ctx, "Text File", settings).asInstanceOf[IDataStore]
    store.setContext(ctx)
    source.pushTo(ctx, store)
    assertEquals("ROW 1 is pen, blue\nROW 2 is say \"hi\"\n", read("rows.txt"))
  }

  @Test def filesOutsideTheWritablePathsAreRefused(): Unit = {
    val store = new CSVDataStore()
    // A path under /proc is outside the paths a store may write, so push fails with
    // DataStoreException.
    store.setURL("/proc/data2-test.csv")
    val ex = assertThrows(classOf[DataStoreException], () => push(store))
    assertTrue(ex.getMessage.contains("Not allowed to write"), ex.getMessage)
  }

  @Test def postgresqlTableStoreWithErrorStore(): Unit = {
    Elixir.registerInstance(classOf[JDBCConnectionPools], ServerSourcesTest.Pools)
    val c = ServerSourcesTest.connect()
    c.createStatement().executeUpdate("DROP TABLE IF EXISTS data2_store")
    val store = new JDBCDataStore()
    // With exists false, the store creates the table in the PostgreSQL dialect after the DROP
    // above has cleared any earlier one.
    store.setFileURL("main"); store.setTableName("data2_store"); store.setExists(false); store.setDialect("PostgreSQL")
    push(store)
    // A def, so each use runs the query again and sees the table as it is at that moment.
    def table = {
      val rs = c.createStatement().executeQuery("SELECT id, name, price, day FROM data2_store ORDER BY id")
      val b = Seq.newBuilder[Seq[Any]]
      while (rs.next()) b += Seq(rs.getLong(1), rs.getString(2), rs.getBigDecimal(3), rs.getDate(4))
      b.result()
    }
    assertEquals(Seq(Seq(1L, "pen, blue", new java.math.BigDecimal("1.50"), java.sql.Date.valueOf("2024-01-31")), Seq(2L, "say \"hi\"", null, null)), table)

    // Update-insert on the key; a record the table refuses goes to the error store.
    c.createStatement().executeUpdate("ALTER TABLE data2_store ADD CONSTRAINT short_name CHECK (length(name) < 12)")
    val again = new JDBCDataStore()
    again.setFileURL("main"); again.setTableName("data2_store"); again.setExists(true); again.setAppend(true); again.setUpdateInsert(true)
    again.setErrorStoreURL("${dir}/errors.csv")
    val changed = new RawDataSource(new DataTable("items", schema, Array(
      rec(java.lang.Long.valueOf(2), "paper", new java.math.BigDecimal("3.00"), null),
      rec(java.lang.Long.valueOf(3), "a name far too long", null, null))))
    val ctx = new DefaultPushContext; ctx.setParameter("dir", dir.getPath)
    again.setContext(ctx)
    changed.pushTo(ctx, again)
    // Only record 3 is refused. Row 2 now reads paper at 3.00, and no third row was inserted.
    assertEquals(1, again.getErrorCount)
    assertEquals(Seq(2L, "paper", new java.math.BigDecimal("3.00"), null), table(1))
    assertEquals(2, table.size)
    // The error file repeats the refused record's columns and adds an Error column.
    assertTrue(read("errors.csv").startsWith("id,name,price,day,Error\n3,a name far too long,,,"), read("errors.csv"))
    c.close()
  }

  @Test def mongoDBCollectionStore(): Unit = {
    val server = new MongoServer(new MemoryBackend())
    // Port 0 binds any free port, which is read back for the client URL.
    server.bind("localhost", 0)
    val client = MongoClient(s"mongodb://localhost:${server.getLocalAddress.getPort}")
    try {
      val db = client.getDatabase("test")
      // The pool stub lists docs and returns the in-memory database for any pool name asked of it.
      Elixir.registerInstance(classOf[MongoDBConnectionPools], new MongoDBConnectionPools {
        def list(): Set[String] = Set("docs")
        def getDatabase(pool: String): Option[RichMongoDatabase] = Some(new RichMongoDatabase(db))
      })
      val store = new MongoDBDataStore(); store.setPool("docs"); store.setCollection("items")
      push(store)
      val docs = scala.concurrent.Await.result(db.getCollection("items").find().toFuture(), scala.concurrent.duration.Duration(30, "s"))
      assertEquals(Seq("pen, blue", "say \"hi\""), docs.map(_.get("name").get.asString().getValue))
      // The LONG id reaches the collection as a 64-bit integer.
      assertEquals(1L, docs.head.get("id").get.asInt64().getValue)
    } finally {
      client.close()
      server.shutdown()
    }
  }
}
