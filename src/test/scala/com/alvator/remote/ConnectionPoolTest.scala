/*
 * Checks the JDBC pool layer against a live PostgreSQL database. setUp resets the Elixir registry,
 * registers a Crypt, a Config that defines one reachable pool and one unreachable pool, and the
 * pools API, then prestarts the pools. The first test expects only the reachable pool to be listed
 * and to hand out working connections, while the unreachable one gives None or throws. The second
 * test builds two scratch schemas and reads table and column metadata through LocalSchemaAccess,
 * relying on the pool's schema-pattern to filter schemas. Both schemas are dropped again whatever
 * the outcome.
 */
package com.alvator.remote

import java.sql.SQLException

import scala.jdk.CollectionConverters._

import ambience.api.JDBCConnectionPools
import com.alvator.data2.datasource.jdbc.JDBCConnector
import nucleus.{Config, ConfigFactory, Crypt, Elixir}
import org.jdom.Element
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/**
 * Needs the PostgreSQL on localhost with role and database "repertoire" (password "repertoire").
 */
class ConnectionPoolTest {

  /**
   * Each test calls this itself rather than through a JUnit hook. Crypt and Config are registered
   * before prestartPools runs, so the pool definitions below are in place when the pools start.
   */
  private def setUp(): Unit = {
    Elixir.reset()
    Elixir.registerInstance(classOf[Crypt], Crypt.default)
    // The config text is parsed with the default Crypt. Local allows at most two connections and
    // limits schemas to shell_test. Broken points at port 1 with a 250 ms connection timeout, so
    // its failed start ends quickly.
    Elixir.registerInstance(classOf[Config], ConfigFactory.parseString(Crypt.default,
      """elixir.data.jdbc {
        |  connection-pool.implementation = hikari
        |  connection-pools {
        |    Local {
        |      properties {
        |        jdbcUrl = "jdbc:postgresql://localhost:5432/repertoire"
        |        username = repertoire
        |        password = repertoire
        |        maximumPoolSize = "2"
        |      }
        |      schema-pattern = "shell_test"
        |    }
        |    Broken {
        |      properties {
        |        jdbcUrl = "jdbc:postgresql://localhost:1/none"
        |        username = nobody
        |        connectionTimeout = "250"
        |      }
        |    }
        |  }
        |}""".stripMargin))
    Elixir.registerInstance(classOf[JDBCConnectionPools], JDBCConnectionPoolsAPI)
    // Pools are prestarted only while none exist, so a test that runs after another in the same
    // JVM reuses the pools already started rather than starting them twice.
    if (ConnectionPool.getPoolNames.isEmpty) ConnectionPool.prestartPools()
  }

  @Test def prestartsConfiguredPools(): Unit = {
    setUp()
    // a pool that cannot connect is logged and left out
    assertEquals(Set("Local"), JDBCConnectionPoolsAPI.list())

    // getConnectionJ hands back a plain JDBC connection and throws on failure, while getConnection
    // below returns an Option.
    val c = JDBCConnectionPoolsAPI.getConnectionJ("Local")
    try {
      // select current_user proves the connection logged in as the configured role.
      val rs = c.createStatement().executeQuery("select current_user")
      assertTrue(rs.next())
      assertEquals("repertoire", rs.getString(1))
    } finally c.close()

    // Broken never started, so the Option form gives None and the Java form throws SQLException.
    assertEquals(None, JDBCConnectionPoolsAPI.getConnection("Broken"))
    assertThrows(classOf[SQLException], () => JDBCConnectionPoolsAPI.getConnectionJ("Broken"))
  }

  @Test def schemaAccessListsTablesColumnsAndKeys(): Unit = {
    setUp()
    val c = JDBCConnectionPoolsAPI.getConnectionJ("Local")
    val st = c.createStatement()
    try {
      // Dropping first clears what an interrupted earlier run left, so the creates below don't
      // fail on existing schemas.
      st.execute("drop schema if exists shell_test cascade")
      st.execute("drop schema if exists shell_other cascade")
      st.execute("create schema shell_test")
      st.execute("create schema shell_other")
      // A table in a second schema gives the schema-pattern something to leave out.
      st.execute("create table shell_other.elsewhere (id integer)")
      st.execute("create table shell_test.customer (id integer primary key, name varchar(40) not null)")
      // orders has a primary key, a foreign key to customer and, after the next line, a commented
      // column: one of each property the column metadata is checked for.
      st.execute("create table shell_test.orders (no integer primary key, customer integer references shell_test.customer(id), note text)")
      st.execute("comment on column shell_test.orders.note is 'free text'")

      val access = new LocalSchemaAccess
      val pool = new JDBCConnector.Pool("Local")

      // The result is a JDOM document whose root has one child per table, carrying schema and name
      // attributes; getChildren is an untyped list, hence the cast.
      val tables = access.getTableMetadata(pool).getRootElement.getChildren.asScala.map(_.asInstanceOf[Element])
      val mine = tables.filter(_.getAttributeValue("schema") == "shell_test").map(_.getAttributeValue("name")).toSet
      assertEquals(Set("customer", "orders"), mine)
      // the pool's schema-pattern leaves the other schemas' tables out
      assertEquals(Set("shell_test"), tables.map(_.getAttributeValue("schema")).toSet)

      // Column metadata takes the pool, the database name, the schema and the table, and gives one
      // element per column whose children are named after that column's properties.
      val table = access.getColumnMetadata(pool, "repertoire", "shell_test", "orders").getRootElement
      val columns = table.getChildren.asScala.map(_.asInstanceOf[Element]).map(e => e.getAttributeValue("name") -> e).toMap
      assertEquals(Set("no", "customer", "note"), columns.keySet)
      def children(col: String) = columns(col).getChildren.asScala.map(_.asInstanceOf[Element].getAttributeValue("name")).toSet
      // Nullable appears on every column here, even the not-null primary key, so it is checked as
      // present; the second child is PrimaryKey, ForeignKey or Comments.
      assertEquals(Set("Nullable", "PrimaryKey"), children("no"))
      assertEquals(Set("Nullable", "ForeignKey"), children("customer"))
      assertEquals(Set("Nullable", "Comments"), children("note"))
      // type-name carries the database's own type name: the integer column reads back as int4.
      assertEquals("int4", columns("no").getAttributeValue("type-name"))

      // placeholders left in a pool name are refused before connecting
      assertThrows(classOf[Exception], () => access.getTableMetadata(new JDBCConnector.Pool("${pool}")))
    } finally {
      // Cleanup reuses the same statement in finally, so a failed assertion still leaves no
      // scratch schema; the connection is closed last.
      st.execute("drop schema if exists shell_test cascade")
      st.execute("drop schema if exists shell_other cascade")
      c.close()
    }
  }
}
