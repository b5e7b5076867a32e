package com.alvator.qb.ui

import java.awt.{Component, Container, Window}
import java.awt.event.MouseEvent
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import javax.swing.{JButton, JDesktopPane, JDialog, JFrame, JTree, Timer}
import javax.swing.tree.DefaultMutableTreeNode

import ambience.api.JDBCConnectionPools
import com.alvator.arch.{ElixirFrame, IErrorHandler, IUser, NullUser}
import com.alvator.data2.IQueryBuilder
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.i18n.{IUIFactory, UIFactory}
import com.alvator.qb.QueryBuilder
import com.alvator.qb.model.{QBLink, QBModel}
import com.alvator.remote.{ConnectionPool, ISchemaAccess, JDBCConnectionPoolsAPI, LocalSchemaAccess}
import nucleus.{Config, ConfigFactory, Crypt, Elixir}
import org.jdom.Element
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}
import com.alvator.SwingTest.onEdt

/**
 * The query builder as the JDBC data-source wizard opens it, against the PostgreSQL on localhost
 * (role, database and password "repertoire"): the schema's tables in the left tree, two of them
 * put on the desk by double-click, a column dragged onto the other table's column to link them,
 * and OK handing the model XML and the SQL back to the host.
 */
class QueryBuilderTest {
  import QueryBuilderTest._

  @Test def schemaTablesJoinedIntoSqlThatRuns(): Unit = {
    var treeTables = Set.empty[String]
    var result: Option[(Element, String)] = None
    user = { dlg =>
      val tree = find[JTree](dlg).head
      // the schema's tables, listed under its folder; a double-click puts a table on the desk
      val rows = (0 until tree.getRowCount).flatMap { r =>
        tree.getPathForRow(r).getLastPathComponent.asInstanceOf[DefaultMutableTreeNode].getUserObject match {
          case n: QBTableTreeNode if n.getTable.getSchema == "qb_test" => Some(n.getName -> r)
          case _ => None
        }
      }.toMap
      treeTables = rows.keySet
      for (name <- List("qb_customer", "qb_orders")) {
        val rc = tree.getRowBounds(rows(name))
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, 0, rc.x + 5, rc.y + rc.height / 2, 2, false))
      }
      val views = find[JDesktopPane](dlg).head.getAllFrames.collect { case v: QBTableView => v.getTable().getName -> v }.toMap
      assertEquals(Set("qb_customer", "qb_orders"), views.keySet)

      def tick(table: String, column: String): Unit = {
        val v = views(table)
        v.colTable.setValueAt(true, v.colTable.convertRowIndexToView(rowOf(v, column)), 1)
      }
      tick("qb_customer", "name")
      tick("qb_orders", "amount")

      // drag customer.id onto orders.customer_id; the relationship builder opens on that pair
      def pick(table: String, column: String) = {
        val t = views(table).colTable
        val row = t.convertRowIndexToView(rowOf(views(table), column))
        t.setRowSelectionInterval(row, row)
        t
      }
      val source = pick("qb_customer", "id")
      val drag = source.getTransferHandler.asInstanceOf[StringTransferHandler].createTransferable(source)
      val press = new Timer(100, null)
      press.addActionListener { _ =>
        Window.getWindows.collectFirst { case d: JDialog if d.isVisible && d.getTitle == "Relationship builder" => d }.foreach { d =>
          press.stop()
          find[JButton](d).find(_.getText == "Add").get.doClick()
          find[JButton](d).find(_.getName == "close").get.doClick()
        }
      }
      press.start()
      val target = pick("qb_orders", "customer_id")
      assertTrue(target.getTransferHandler.importData(target, drag))

      find[JButton](dlg).find(_.getText == "OK").get.doClick()
    }
    host = (xml, sql) => result = Some((xml, sql))

    onEdt(Elixir.get(classOf[IQueryBuilder]).show(Host))

    assertEquals(Set("qb_customer", "qb_invoice", "qb_orders"), treeTables)
    val (xml, sql) = result.get
    assertTrue(sql.contains("INNER JOIN"), sql)
    assertEquals("qb", xml.getName)
    assertEquals(1, xml.getChildren("link").size)

    // the SQL runs and joins each order to its customer
    val c = JDBCConnectionPoolsAPI.getConnectionJ("Local")
    try {
      val rs = c.createStatement().executeQuery(sql)
      var rows = List.empty[(String, Int)]
      while (rs.next()) rows :+= (rs.getString(1), rs.getInt(2))
      assertEquals(List(("Ann", 10), ("Ann", 20), ("Bob", 5)), rows.sorted)
    } finally c.close()
  }

  @Test def foreignKeyBecomesLink(): Unit = {
    val model = new QBModel
    model.getExtractor.load(Host.getConnector, false)
    // the key is linked once both tables have their columns
    model.getTable("qb_customer").getColumns
    assertEquals(0, model.getLinkCount)
    model.getTable("qb_invoice").getColumns
    val link = model.getLinks.toList match { case List(l) => l; case ls => fail(ls.toString) }
    assertEquals(QBLink.TYPE_INFERRED, link.getType)
    assertEquals(List("qb_customer.id", "qb_invoice.customer"), List(link.getColumn1.getFullName, link.getColumn2.getFullName))
  }
}

object QueryBuilderTest {
  @volatile var user: JDialog => Unit = _ => ()
  @volatile var host: (Element, String) => Unit = (_, _) => ()

  object Host extends IQueryBuilder.IQBHost {
    def getOwner: JFrame = null
    def getConnector = new JDBCConnector.Pool("Local")
    def getModel: Element = null
    def isModal = true
    def showFileOperations = false
    def queryBuilt(model: Element, query: String): Unit = host(model, query)
    def queryCancelled(): Unit = ()
  }

  @BeforeAll def services(): Unit = {
    // MouseEvent's class set-up takes the toolkit lock: done before any window shows, the X event
    // thread can't be holding it then.
    Class.forName(classOf[MouseEvent].getName)
    Elixir.reset()
    Elixir.registerInstance(classOf[Crypt], Crypt.default)
    Elixir.registerInstance(classOf[Config], ConfigFactory.parseString(Crypt.default,
      """elixir.data.jdbc {
        |  connection-pool.implementation = hikari
        |  connection-pools.Local.properties {
        |    jdbcUrl = "jdbc:postgresql://localhost:5432/repertoire"
        |    username = repertoire
        |    password = repertoire
        |    maximumPoolSize = "2"
        |  }
        |}""".stripMargin))
    Elixir.registerInstance(classOf[JDBCConnectionPools], JDBCConnectionPoolsAPI)
    ConnectionPool.prestartPools()
    Elixir.registerInstance(classOf[ISchemaAccess], new LocalSchemaAccess)
    Elixir.registerInstance(classOf[IUIFactory], new UIFactory)
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[IQueryBuilder], QueryBuilder)
    Elixir.registerInstance(classOf[IErrorHandler], stand[IErrorHandler] { (m, args) => fail(m.getName + " " + args.mkString(" ")) })
    // The designer frame shows the builder modally; here the "user" works the dialog instead.
    Elixir.registerInstance(classOf[ElixirFrame], stand[ElixirFrame] { (m, args) =>
      if (m.getName == "showModal") {
        val dlg = args(0).asInstanceOf[JDialog]
        dlg.setModal(false)
        dlg.setVisible(true)
        try user(dlg) finally dlg.dispose()
      }
      null
    })

    val c = JDBCConnectionPoolsAPI.getConnectionJ("Local")
    val st = c.createStatement()
    try {
      st.execute("drop schema if exists qb_test cascade")
      st.execute("create schema qb_test")
      st.execute("create table qb_test.qb_customer (id integer primary key, name varchar(40))")
      st.execute("create table qb_test.qb_orders (no integer primary key, customer_id integer, amount integer)")
      st.execute("insert into qb_test.qb_customer values (1, 'Ann'), (2, 'Bob')")
      st.execute("insert into qb_test.qb_orders values (1, 1, 10), (2, 1, 20), (3, 2, 5)")
      st.execute("create table qb_test.qb_invoice (no integer primary key, customer integer references qb_test.qb_customer(id))")
    } finally c.close()
  }

  def rowOf(v: QBTableView, column: String): Int =
    (0 until v.model.getRowCount).find(i => v.model.entry(i).getName == column).get

  def find[T](c: Component)(implicit ct: scala.reflect.ClassTag[T]): List[T] = {
    val mine = c match { case t: T => List(t); case _ => Nil }
    c match {
      case p: Container => mine ++ p.getComponents.toList.flatMap(find[T](_))
      case _ => mine
    }
  }

  def stand[T](f: (Method, Array[AnyRef]) => AnyRef)(implicit ct: scala.reflect.ClassTag[T]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(ct.runtimeClass), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = f(m, args)
    }).asInstanceOf[T]
}
