/*
 * Checks the JDBC, LDAP and MongoDB sources against servers reached on localhost: a database on
 * the build machine, and in-memory LDAP and MongoDB servers that the tests start themselves. Each
 * test registers with Elixir the pool object its source looks up, writes its data, infers a
 * schema, and then reads records through rows with different parameter values. The tests show that
 * quotes in a value do not change the query. An unavailable pool or wrong credentials end in
 * DataException.
 */
package com.alvator.data2.datasource

import java.sql.{Connection, DriverManager}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import ambience.api.{JDBCConnectionPools, MongoDBConnectionPools}
import com.alvator.data2._
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.data2.datasource.mongodb.MongoDBDataSource
import com.alvator.mongodb.RichMongoDatabase
import com.unboundid.ldap.listener.{InMemoryDirectoryServer, InMemoryDirectoryServerConfig, InMemoryListenerConfig}
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import nucleus.Elixir
import org.mongodb.scala.{MongoClient, SingleObservableFuture}
import org.mongodb.scala.bson.collection.immutable.Document

object ServerSourcesTest {
  /** The PostgreSQL of the build machine (role and database "repertoire"). */
  def connect(): Connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/repertoire", "repertoire", "repertoire")

  /** Pool "main" gives connections to that database. */
  object Pools extends JDBCConnectionPools {
    /**
     * Only the pool "main" exists; any other name gives None.
     */
    def list(): Set[String] = Set("main")
    /**
     * Each call opens a new connection.
     */
    def getConnection(pool: String): Option[Connection] = if (pool == "main") Some(connect()) else None
  }

  /**
   * Sets the pairs as parameters on a new context and returns the records as Seqs.
   */
  def rows(ds: IDataSource, params: (String, String)*): Seq[Seq[Any]] = {
    val ctx = new DefaultPushContext
    params.foreach { case (k, v) => ctx.setParameter(k, v) }
    DataTable.build(ctx, ds).getRecords.toSeq.map(_.getData.toSeq)
  }
}

/** Data sources that read from servers on localhost. */
class ServerSourcesTest {
  import ServerSourcesTest._

  @Test def jdbcSourceWithAParameter(): Unit = {
    // The JDBC source finds its pool through this registered instance.
    Elixir.registerInstance(classOf[JDBCConnectionPools], Pools)
    val c = connect()
    val st = c.createStatement()
    // Dropping and recreating the table makes each run start with the same three rows.
    st.executeUpdate("DROP TABLE IF EXISTS data2_src")
    st.executeUpdate("CREATE TABLE data2_src (id INTEGER, name TEXT, price NUMERIC(8,2))")
    // The third name contains a quote and SQL text, so the test can check that it is read and
    // matched as plain data.
    st.executeUpdate("INSERT INTO data2_src VALUES (1, 'pen', 1.50), (2, 'ink', 7.25), (3, 'x''; drop table data2_src; --', 0)")
    c.close()
    val ds = new JDBCDataSource("items", new DataSchema)
    ds.setConnector(new JDBCConnector.Pool("main"))
    // from defaults to 2. name has no default and is empty by default, which matches no row, so
    // ids 2 and 3 are returned.
    ds.setSQL("SELECT id, name, price FROM data2_src WHERE id >= ${from#Long#2} OR name = '${name}' ORDER BY id")
    assertEquals(List("from", "name"), ds.getParameters.toArray.toList.map(_.asInstanceOf[Parameter].getName))
    val schema = ds.inferSchema(new DefaultPushContext)
    // INTEGER is inferred as LONG, TEXT as STRING and NUMERIC as DECIMAL.
    assertEquals(List(DataType.LONG, DataType.STRING, DataType.DECIMAL), (0 until 3).map(schema.getColumnType).toList)
    // NUMERIC(8,2) keeps two decimals, so 0 reads back as 0.00.
    assertEquals(Seq(Seq(2L, "ink", new java.math.BigDecimal("7.25")), Seq(3L, "x'; drop table data2_src; --", new java.math.BigDecimal("0.00"))), rows(ds))
    // A value is a statement parameter: quotes in it are data, not SQL.
    assertEquals(Seq(Seq(1L, "pen", new java.math.BigDecimal("1.50"))), rows(ds, "from" -> "9", "name" -> "pen"))
    // The whole text, quote and semicolon included, matches row 3 exactly.
    assertEquals(Seq(Seq(3L, "x'; drop table data2_src; --", new java.math.BigDecimal("0.00"))), rows(ds, "from" -> "9", "name" -> "x'; drop table data2_src; --"))

    ds.setConnector(new JDBCConnector.Pool("nosuchpool"))
    // An unknown pool is reported by name.
    assertEquals("Connection pool not available: nosuchpool", assertThrows(classOf[DataException], () => rows(ds)).getMessage)
  }

  @Test def ldapSearch(): Unit = {
    val config = new InMemoryDirectoryServerConfig("dc=example,dc=com")
    // Port 0 lets the server choose a free port, which getListenPort reads back below.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress, 0, null))
    config.addAdditionalBindCredentials("cn=admin", "secret")
    val server = new InMemoryDirectoryServer(config)
    server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example")
    server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people")
    // This entry has two mail values.
    server.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann", "cn: Ann", "sn: Smith", "mail: ann@example.com", "mail: a@example.com")
    server.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: Jones")
    server.startListening()
    try {
      val ds = new LDAPDataSource("people", new DataSchema)
      ds.setLocation("localhost")
      ds.setPort(server.getListenPort)
      ds.setBaseDN("ou=people,dc=example,dc=com")
      // who defaults to *, which matches every uid.
      ds.setFilter("(uid=${who#String#*})")
      ds.setAuthenticationType("simple")
      ds.setPrinciple("cn=admin")
      ds.setCredentials("secret")
      val schema = ds.inferSchema(new DefaultPushContext)
      // The inferred schema puts the entry's name first as dn, with the other attributes after it.
      assertTrue(schema.getColumnIndex("mail") > 0 && schema.getColumnIndex("dn") == 0)
      ds.setSchema(new DataSchema(false, Array("dn", "cn", "mail"), Array.fill(3)(DataType.STRING)))
      // Several values of one attribute are joined with a comma and space, and a missing attribute
      // gives null. The order of entries is not fixed, so the results are compared as sets.
      assertEquals(Set(Seq("uid=ann,ou=people,dc=example,dc=com", "Ann", "ann@example.com, a@example.com"), Seq("uid=bob,ou=people,dc=example,dc=com", "Bob", null)), rows(ds).toSet)
      assertEquals(Seq(Seq("uid=bob,ou=people,dc=example,dc=com", "Bob", null)), rows(ds, "who" -> "bob"))
      ds.setCredentials("wrong")
      // A failed bind surfaces as DataException.
      assertThrows(classOf[DataException], () => rows(ds))
    } finally server.shutDown(true)
  }

  @Test def mongoDBCollection(): Unit = {
    val server = new MongoServer(new MemoryBackend())
    // Port 0 picks a free port.
    server.bind("localhost", 0)
    val address = server.getLocalAddress
    val client = MongoClient(s"mongodb://localhost:${address.getPort}")
    try {
      val db = client.getDatabase("test")
      // Pool "docs" hands out the database that the client has just opened.
      Elixir.registerInstance(classOf[MongoDBConnectionPools], new MongoDBConnectionPools {
        def list(): Set[String] = Set("docs")
        def getDatabase(pool: String): Option[RichMongoDatabase] = if (pool == "docs") Some(new RichMongoDatabase(db)) else None
      })
      val docs = Seq(Document("name" -> "pen", "qty" -> 3, "shop" -> Document("city" -> "Leeds")),
        Document("name" -> "ink", "qty" -> 10, "shop" -> Document("city" -> "York")),
        Document("name" -> "pad", "qty" -> 1))
      // Waits for the insert so the documents are there before any read.
      scala.concurrent.Await.result(db.getCollection("items").insertMany(docs).toFuture(), scala.concurrent.duration.Duration(30, "s"))
      val ds = new MongoDBDataSource
      ds.setName("items"); ds.setPool("docs"); ds.setCollection("items")
      // min defaults to 2, which drops pad (qty 1), and sorting by qty descending puts ink first.
      ds.setQuery("{\"qty\": {\"$gte\": ${min#Long#2}}}")
      ds.setSort("{\"qty\": -1}")
      val schema = ds.inferSchema(new DefaultPushContext)
      // Whole numbers in the documents are inferred as LONG.
      assertEquals(DataType.LONG, schema.getColumnType(schema.getColumnIndex("qty")))
      // The dotted name shop.city reads the field inside the nested document, and a missing shop
      // is never reached because pad is filtered out.
      ds.setSchema(new DataSchema(true, Array("name", "qty", "shop.city"), Array(DataType.STRING, DataType.LONG, DataType.STRING)))
      assertEquals(Seq(Seq("ink", 10L, "York"), Seq("pen", 3L, "Leeds")), rows(ds))
      // With min set to 5, only ink (qty 10) remains.
      assertEquals(Seq(Seq("ink", 10L, "York")), rows(ds, "min" -> "5"))
      // The placeholder sits inside a JSON string, and substitution must keep the value inside
      // that string.
      ds.setQuery("{\"name\": \"${n}\"}")
      // A value with a quote stays inside the JSON string.
      assertEquals(Seq(), rows(ds, "n" -> "x\", \"qty\": 1, \"y\": \""))
      ds.setPool("none")
      // An unknown pool fails with DataException.
      assertThrows(classOf[DataException], () => rows(ds))
    } finally {
      // The client is closed before the server stops.
      client.close()
      server.shutdown()
    }
  }
}
