/*
 * These tests open the data-source wizard through the data-source file type's Add action on the
 * repository root, pick a type, fill its pages on the event thread and finish, then check the .ds
 * file that was written. Each setUp resets Elixir, installs the designer's services over a temp
 * folder holding people.csv, and replaces the Config with one that names a "Local" JDBC pool and a
 * MongoDB pool on the in-memory server. Stubs collect error-handler calls into `errors`, capture
 * the wizard dialog, answer the password prompt, and send any other modal dialog to `modal`.
 * records() then asserts that the file was written and opened, loads it and returns its rows,
 * which most tests compare with the data they set up. The companion object starts the MongoDB
 * server once for the class and provides the proxy stub.
 */
package com.alvator.wizard.datasource

import java.awt.Component
import java.awt.event.MouseEvent
import java.io.File
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import javax.swing._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, BeforeAll, BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.arch.{ElixirFrame, IErrorHandler, ISecurity}
import com.alvator.data2.{DataTable, DataType, IDataSource}
import com.alvator.ensemble.DataSourceFileType
import com.alvator.ensemble.ds.{DataAccess, DSUtil2, IDataAccess2}
import com.alvator.remote.{ConnectionPool, ISchemaAccess, LocalSchemaAccess, MongoConnectionPool}
import com.alvator.repertoire.{FolderRepository, Setup}
import com.alvator.v2.repository.FileObject
import com.alvator.wizard.WizardDialog
import cats.effect.unsafe.implicits.global
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import nucleus.{Config, ConfigFactory, Crypt, Elixir, FromReactivePublisher}
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.mongodb.scala.bson.collection.immutable.Document
import _root_.ambience.server.StandInServer
import com.alvator.arch.ui.ViewablePasswordField
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.guiapi.AdapterFactory.{ServerUrl, UserPassword}
import com.alvator.guiapi.DynamicAdapter
import com.alvator.guiapi.ambience.AmbienceAdapterFactory
import com.alvator.i18n.{I18NComboBox, IUIFactory, UIFactory}
import com.alvator.qb.ui.QBTableView
import com.alvator.remote.JDBCConnectionPoolsAPI
import com.unboundid.ldap.listener.{InMemoryDirectoryServer, InMemoryDirectoryServerConfig, InMemoryListenerConfig}
import com.alvator.SwingTest.{find, onEdt}

/**
 * The data-source wizard as the repository's "Add data source" action opens it: the type chooser,
 * the type's pages, the security page, and Finish writing a .ds that loads and gives the records.
 * Needs the PostgreSQL on localhost (role, database and password "repertoire"); MongoDB is an
 * in-memory server.
 */
class DataSourceWizardTest {
  import DataSourceWizardTest._

  /**
   * A fresh folder for each test; it holds people.csv, the repository's files and the written .ds
   * files.
   */
  @TempDir var dir: File = _
  private var repo: FolderRepository = _
  /**
   * Set by the frame stub when the Add action shows the wizard; the stub returns at once, so the
   * dialog is driven by the test instead of a modal loop.
   */
  private var wizard: WizardDialog = _
  /**
   * Each error-handler call is prepended as its arguments joined by spaces; tests assert that it
   * is empty and print it in failure messages.
   */
  private var errors = List.empty[String]
  /**
   * Filled by the designer's open callback, so records can check that only the new file was
   * opened.
   */
  private var opened = List.empty[FileObject]
  /** What the user does in a dialog (a column dialog) the wizard shows. */
  private var modal: JDialog => Unit = _

  /**
   * Elixir is reset first so no registration leaks from a previous test; the Crypt and Config
   * registered after designer replace the designer's own ones.
   */
  @BeforeEach def setUp(): Unit = {
    Files.write(new File(dir, "people.csv").toPath, "name,age\nAnn,41\nBob,7\n".getBytes(StandardCharsets.UTF_8))
    Elixir.reset()
    // the designer's services (its Config is replaced below)
    repo = com.alvator.wizard.report.ReportWizardTest.designer(dir, opened ::= _)
    Elixir.registerInstance(classOf[Crypt], Crypt.default)
    // The parsed settings define the Local pool and the MongoDB pool at the in-memory server's
    // port; every other key falls back to the loaded default configuration.
    Elixir.registerInstance(classOf[Config], ConfigFactory.parseString(Crypt.default,
      s"""elixir.data.jdbc.connection-pools.Local.properties {
         |  jdbcUrl = "jdbc:postgresql://localhost:5432/repertoire"
         |  username = repertoire
         |  password = repertoire
         |  maximumPoolSize = "2"
         |}
         |elixir.data.mongodb.local {
         |  connectionString = "mongodb://localhost:${mongoPort}"
         |  database { designs = "repertoire" }
         |}""".stripMargin).withFallback(ConfigFactory.load()))
    Setup.init()
    // The pools are started only when none are listed yet, so later tests reuse the pools an
    // earlier test started.
    if (ConnectionPool.getPoolNames.isEmpty) ConnectionPool.prestartPools()
    if (MongoConnectionPool.list().isEmpty) MongoConnectionPool.prestartPools()
    Elixir.register(classOf[ISchemaAccess], classOf[LocalSchemaAccess])
    Elixir.register(classOf[IDataAccess2], classOf[DataAccess])
    Elixir.register(classOf[IUIFactory], classOf[UIFactory])
    // Every call to the error handler, whatever the method, is recorded rather than shown.
    Elixir.registerInstance(classOf[IErrorHandler], stub(classOf[IErrorHandler]) {
      case (_, args) => errors ::= args.mkString(" "); null
    })
    // the frame keeps the wizard it is asked to show; a password prompt gets "s3cret"
    Elixir.registerInstance(classOf[ElixirFrame], stub(classOf[ElixirFrame]) {
      case ("showModal", Array(d: WizardDialog)) => wizard = d; null
      case ("showModal", Array(d: BasicSecurityPage.PasswordDialog)) =>
        find[JPasswordField](d.getContentPane, null).setText("s3cret"); d.onOk(); null
      // The cases are tried in order, so the wizard and the password prompt are handled above and
      // only other dialogs reach modal.
      case ("showModal", Array(d: JDialog)) => modal(d); null
    })
  }

  /** Opens the wizard through the folder's Add action. */
  private def add(): WizardDialog = {
    // The action runs on the event thread with a null event; because showModal returns at once,
    // the wizard is already captured when the call returns.
    onEdt(new DataSourceFileType().getAddAction(repo.getFileJ("/")).actionPerformed(null))
    assertNotNull(wizard, s"the wizard is shown; errors $errors")
    wizard
  }

  /**
   * Throws if the wizard has no current page.
   */
  private def page: Component = wizard.currentPage.get.component

  private def chooseType(label: String): Unit = onEdt {
    val types = find[JList[DataSourcePageRegistry.DSInfo]](page, null)
    // Selects the type whose label matches and moves on; an unknown label makes find return None,
    // and .get then throws.
    types.setSelectedValue((0 until types.getModel.getSize).map(types.getModel.getElementAt).find(_.label == label).get, false)
    wizard.next()
  }

  /**
   * Checks that the file exists and that it alone was opened, then loads it and returns the source
   * along with each record's values in column order.
   */
  private def records(name: String): (IDataSource, Seq[Seq[Any]]) = {
    val fo = repo.getFileJ("/" + name)
    assertNotNull(fo, s"$name is written; errors $errors")
    assertEquals(List(fo.getPath), opened.map(_.getPath), "and opened")
    val ds = DSUtil2.load(fo)
    (ds, DataTable.build(ds).getRecords.toSeq.map(_.getData.toSeq))
  }

  /**
   * Walks the Text pages: name and file validation, header and date format, comma separator with
   * an inferred schema, and a read-only, encrypted security setting.
   */
  @Test def textSourceWithInferredSchemaAndSecurity(): Unit = {
    add()
    chooseType("Text")
    onEdt {
      assertEquals("Text", wizard.currentPage.get.name.value)
      // an empty name, then an empty file, stop Next with the page's error
      find[JTextField](page, "filename").setText(new File(dir, "people.csv").getPath)
      // A file alone is not enough: without a name, Next stays disabled and the page reports an
      // error.
      assertFalse(wizard.nextButton.get.isEnabled)
      assertTrue(wizard.currentPage.get.getError.isDefined)
      find[JTextField](page, "DSFirstPage.name").setText("people")
      find[JTextField](page, "filename").setText("")
      assertFalse(wizard.nextButton.get.isEnabled)
      find[JTextField](page, "filename").setText(new File(dir, "people.csv").getPath)
      find[JCheckBox](page, "first-line-header").setSelected(true)
      find[JTextField](page, "date-format").setText("dd/MM/yyyy")
      assertTrue(wizard.nextButton.get.isEnabled)
      wizard.next()

      assertEquals("Text-Separator", wizard.currentPage.get.name.value)
      assertFalse(wizard.nextButton.get.isEnabled, "no schema yet")
      find[JRadioButton](page, "comma").setSelected(true)
      find[JButton](page, "infer").doClick()
      // The buttons are refreshed by hand after the programmatic infer click before the Next state
      // is checked.
      wizard.updateButtons()
      assertTrue(wizard.nextButton.get.isEnabled, s"the schema is inferred; errors $errors")
      wizard.next()

      assertEquals("Security", wizard.currentPage.get.name.value)
      find[JCheckBox](page, "readonly").setSelected(true)
    }
    // the security page acts on a click after it, asking for the password to encrypt (twice)
    onEdt(find[JCheckBox](page, "encrypt").setSelected(true))
    onEdt {
      assertTrue(wizard.finishButton.isEnabled)
      wizard.finish()
    }
    // The raw file is checked for the encrypted form before it is loaded, and loading it must
    // still give the plain records.
    val text = new String(Files.readAllBytes(new File(dir, "people.ds").toPath), StandardCharsets.UTF_8)
    assertTrue(text.contains("encrypted-datasource"), text)
    val (ds, rows) = records("people.ds")
    // The inferred schema reads age as Long, hence 41L and 7L.
    assertEquals(Seq(Seq("Ann", 41L), Seq("Bob", 7L)), rows)
    assertEquals("people", ds.getName)
    assertEquals("dd/MM/yyyy", ds.getSchema.getDateFormat)
    assertTrue(ds.getAdapter(classOf[ISecurity]).isReadOnly)
    assertEquals(List.empty, errors)
  }

  /**
   * Format index 2 leads to the RegExp page; this test stops once Next is enabled after inference
   * and writes no file.
   */
  @Test def textSourceByARegExpWithAParameter(): Unit = {
    add()
    chooseType("Text")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("people")
      find[JTextField](page, "filename").setText(new File(dir, "people.csv").getPath)
      find[JComboBox[String]](page, "format").setSelectedIndex(2)
      wizard.next()
      assertEquals("Text-RegExp", wizard.currentPage.get.name.value)
      // the parameter is read as its default, as the data source reads it
      find[com.alvator.ui.RegExpField](page, "regexp").setText("(\\w+)${sep#String#,}(\\d+)")
      find[JButton](page, "infer").doClick()
      wizard.updateButtons()
      assertTrue(wizard.nextButton.get.isEnabled, s"two fields are inferred; errors $errors")
    }
  }

  /**
   * The pool must be chosen before Next is enabled; the SQL builds two rows from a VALUES list, so
   * no table is needed.
   */
  @Test def jdbcSourceWithSqlAndInferredSchema(): Unit = {
    add()
    chooseType("JDBC")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("pairs")
      assertFalse(wizard.nextButton.get.isEnabled, "no pool chosen")
      find[JComboBox[String]](page, "pool").setSelectedItem("Local")
      wizard.next()
      assertEquals("JDBCSQL", wizard.currentPage.get.name.value)
      assertFalse(wizard.nextButton.get.isEnabled, "no SQL")
      find[JTextArea](page, null).setText("select * from (values (1, 'one'), (2, 'two')) as t(id, label) order by id")
      wizard.next()
      assertEquals("JDBCOptions", wizard.currentPage.get.name.value)
      // The options page is passed unchanged on the way to the schema page.
      wizard.next()
      assertEquals("JDBCSchema", wizard.currentPage.get.name.value)
      find[JButton](page, "infer").doClick()
      wizard.updateButtons()
      wizard.next()
      assertEquals("Security", wizard.currentPage.get.name.value, s"errors $errors")
      wizard.finish()
    }
    val (ds, rows) = records("pairs.ds")
    assertEquals(Seq(Seq(1L, "one"), Seq(2L, "two")), rows)
    // The inferred column names follow the SQL's aliases in order.
    assertEquals(List("id", "label"), (0 until ds.getSchema.getColumnCount).map(ds.getSchema.getColumnName).toList)
    assertEquals(List.empty, errors)
  }

  /**
   * A Properties source needs at least one property; the column dialog opened by addColumn adds
   * limit as a Long with value 10, which becomes the one record.
   */
  @Test def propertiesSourceNeedsAProperty(): Unit = {
    add()
    chooseType("Properties")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("settings")
      assertFalse(wizard.nextButton.get.isEnabled, "no property yet")
      assertTrue(wizard.currentPage.get.getError.isDefined)
      modal = d => {
        find[JTextField](d.getContentPane, "name").setText("limit")
        find[JComboBox[AnyRef]](d.getContentPane, "data-type").setSelectedItem(DataType.LONG)
        find[JTextField](d.getContentPane, "value").setText("10")
        d.asInstanceOf[ColumnDialog[?]].ok()
      }
      find[properties.PropertiesPanel](page, "schema").addColumn()
      wizard.updateButtons()
      wizard.next()
      assertEquals("Security", wizard.currentPage.get.name.value)
      wizard.finish()
    }
    assertEquals(Seq(Seq(10L)), records("settings.ds")._2)
  }

  /**
   * Two documents are inserted through the "designs" pool, and the stream is drained synchronously
   * so they exist before the wizard lists the collection.
   */
  @Test def mongoDBSourceFromACollection(): Unit = {
    val db = MongoConnectionPool.getPool("designs").get
    FromReactivePublisher(db.getCollection("people").insertMany(Seq(
      Document("name" -> "Ann", "age" -> 41L), Document("name" -> "Bob", "age" -> 7L))))
      .compile.drain.unsafeRunSync()
    add()
    chooseType("MongoDB")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("folk")
      find[JComboBox[String]](page, "pool").setSelectedItem("designs")
    }
    // the pool's collections are listed in the background
    val collection = onEdt(find[JComboBox[String]](page, "collection"))
    // The collection list fills in the background, so the test polls its item count on the event
    // thread every 50 ms for up to 10 seconds.
    val until = System.currentTimeMillis + 10000
    while (onEdt(collection.getItemCount) == 0 && System.currentTimeMillis < until) Thread.sleep(50)
    onEdt {
      collection.setSelectedItem("people")
      wizard.updateButtons()
      wizard.next()
      assertEquals("MongoDBSchema", wizard.currentPage.get.name.value)
      find[JButton](page, "infer").doClick()
      wizard.updateButtons()
      wizard.next()
      assertEquals("Security", wizard.currentPage.get.name.value, s"errors $errors")
      wizard.finish()
    }
    val (ds, rows) = records("folk.ds")
    // The inferred schema puts _id first, which the row comparison drops because its values are
    // generated.
    assertEquals(List("_id", "name", "age"), (0 until ds.getSchema.getColumnCount).map(ds.getSchema.getColumnName).toList)
    assertEquals(Seq(Seq("Ann", 41L), Seq("Bob", 7L)), rows.map(_.drop(1)))
    assertEquals(List.empty, errors)
  }

  /**
   * A Tabular source gets one Long column, code, and one record of 5, entered through the modal
   * record dialog.
   */
  @Test def dataSourceOfTypedRows(): Unit = {
    add()
    chooseType("Tabular")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("codes")
      modal = d => {
        find[JTextField](d.getContentPane, "name").setText("code")
        find[JComboBox[AnyRef]](d.getContentPane, "data-type").setSelectedItem(DataType.LONG)
        d.asInstanceOf[ColumnDialog2[?]].ok()
      }
      find[DataSchemaPanel2](page, "schema").addColumn()
      wizard.updateButtons()
      wizard.next()
      assertEquals("TabularValues", wizard.currentPage.get.name.value)
      // the record dialog is modal: it is filled in once it shows
      def fill(): Unit = java.awt.Window.getWindows.collectFirst { case d: tabular.RecordDialog if d.isShowing => d } match {
        case Some(d) => find[JTextField](d.getContentPane, null).setText("5"); d.ok()
        // Until the dialog shows, fill posts itself again; once addRecord opens the modal dialog,
        // its event loop runs the queued fill, which closes it.
        case None => SwingUtilities.invokeLater(() => fill())
      }
      SwingUtilities.invokeLater(() => fill())
      find[tabular.TabularPanel](page, null).addRecord()
      wizard.next()
      wizard.finish()
    }
    assertEquals(Seq(Seq(5L)), records("codes.ds")._2)
  }

  /**
   * Writes a workbook whose Data sheet has the header row Part/Qty and one row bolt/12.0; the
   * range covers both rows and hasHeader makes the first one the header, leaving one record.
   */
  @Test def excelSourceWithInferredSchema(): Unit = {
    val book = new File(dir, "stock.xlsx")
    val wb = new XSSFWorkbook()
    val sheet = wb.createSheet("Data")
    for ((r, i) <- Seq(Seq("Part", "Qty"), Seq("bolt", 12.0)).zipWithIndex; row = sheet.createRow(i); (v, j) <- r.zipWithIndex)
      // Only String and Double values are written here; any other type would throw a MatchError.
      v match { case t: String => row.createCell(j).setCellValue(t); case d: Double => row.createCell(j).setCellValue(d) }
    // The workbook is written and closed before the wizard reads the file.
    val out = new java.io.FileOutputStream(book); wb.write(out); out.close(); wb.close()
    add()
    chooseType("Excel")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("stock")
      find[JTextField](page, "url").setText(book.getPath)
      find[JTextField](page, "range").setText("=Data!A1:B2")
      find[JCheckBox](page, "hasHeader").setSelected(true)
      wizard.next()
      assertEquals("ExcelSchema", wizard.currentPage.get.name.value)
      find[JButton](page, "infer").doClick()
      wizard.updateButtons()
      wizard.next()
      assertEquals("Security", wizard.currentPage.get.name.value, s"errors $errors")
      wizard.finish()
    }
    assertEquals(Seq(Seq("bolt", 12.0)), records("stock.ds")._2)
  }

  /**
   * An Object source needs a named column; a blank name keeps the column dialog's OK disabled, and
   * the script returns a list of one object whose name becomes the record.
   */
  @Test def javaObjectSourceFromAScript(): Unit = {
    add()
    chooseType("Object")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("names")
      modal = d => {
        find[JTextField](d.getContentPane, "name").setText(" ")
        assertFalse(find[JButton](d.getContentPane, "SwingFactory.Ok").isEnabled, "a blank name")
        find[JTextField](d.getContentPane, "name").setText("name")
        d.asInstanceOf[ColumnDialog2[?]].ok()
      }
      find[DataSchemaPanel2](page, "schema").addColumn()
      wizard.updateButtons()
      wizard.next()
      assertEquals("JavaScript", wizard.currentPage.get.name.value)
      find[JTextPane](page, null).setText("var list = new java.util.ArrayList(); list.add({name: 'Ann'}); list")
      wizard.next()
      wizard.finish()
    }
    assertEquals(Seq(Seq("Ann")), records("names.ds")._2)
  }

  @Test def xmlSourceWithRootAndColumnXPaths(): Unit = {
    add()
    chooseType("XML")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("orders")
      assertFalse(wizard.nextButton.get.isEnabled, "neither URL nor XML")
      find[JTextArea](page, null).setText("""<orders><order id="1"/><order id="2"/></orders>""")
      wizard.next()
      assertEquals("XMLSchema", wizard.currentPage.get.name.value)
      find[JTextField](page, "root").setText("/orders/order")
      modal = d => {
        find[JTextField](d.getContentPane, "name").setText(" ")
        assertFalse(find[JButton](d.getContentPane, "SwingFactory.Ok").isEnabled, "a blank name")
        find[JTextField](d.getContentPane, "name").setText("id")
        find[JComboBox[AnyRef]](d.getContentPane, "data-type").setSelectedItem(DataType.LONG)
        find[JTextField](d.getContentPane, "xpath").setText("@id")
        d.asInstanceOf[ColumnDialog[?]].ok()
      }
      find[com.alvator.wizard.datasource.xml.XMLSchemaPanel](page, "schema").addColumn()
      wizard.updateButtons()
      wizard.next()
      wizard.finish()
    }
    assertEquals(Seq(Seq(1L), Seq(2L)), records("orders.ds")._2)
  }

  /**
   * Runs the XML wizard once in each read mode and checks that the mode is saved and that the
   * records come out as expected.
   */
  @Test def xmlSourcesReadHugeXMLFromAURLAndHTMLThroughTagSoup(): Unit = {
    val file = new File(dir, "orders.xml")
    Files.write(file.toPath, """<orders><order id="1"/><order id="2"/></orders>""".getBytes(StandardCharsets.UTF_8))
    // each mode on the first page, then the record XPath and one column on the schema page
    def create(name: String, mode: String, url: String, xml: String, root: String, xpath: String): Seq[Seq[Any]] = {
      // opened is cleared because records expects exactly one opened file for each run.
      opened = Nil
      add()
      chooseType("XML")
      onEdt {
        find[JTextField](page, "DSFirstPage.name").setText(name)
        find[JTextField](page, "url").setText(url)
        find[JTextArea](page, null).setText(xml)
        find[I18NComboBox](page, "mode").setSelectedId(mode)
        wizard.next()
        find[JTextField](page, "root").setText(root)
        modal = d => {
          find[JTextField](d.getContentPane, "name").setText("id")
          find[JTextField](d.getContentPane, "xpath").setText(xpath)
          d.asInstanceOf[ColumnDialog[?]].ok()
        }
        find[com.alvator.wizard.datasource.xml.XMLSchemaPanel](page, "schema").addColumn()
        wizard.updateButtons()
        wizard.next()
        wizard.finish()
      }
      val (ds, rows) = records(name + ".ds")
      assertEquals(mode, ds.asInstanceOf[com.alvator.data2.datasource.xml.XMLDataSource].getReadMode)
      rows
    }
    // HugeXML reads the file through its URL with no column type chosen, and the ids come back as
    // the strings "1" and "2".
    assertEquals(Seq(Seq("1"), Seq("2")), create("big", "HugeXML", file.getPath, "", "/orders/order", "@id"))
    // the tag soup is read with plain element names, as the record designer shows it
    assertEquals(Seq(Seq("a"), Seq("b")),
      create("page", "HTML", "", "<table><tr><td>a<tr><td>b</table>", "/html/body/table/tr", "td"))
    assertEquals(List.empty, errors)
  }

  /**
   * Starts an in-memory directory with a base entry, one person and an admin bind, then builds an
   * LDAP source with simple authentication and an inferred schema.
   */
  @Test def ldapSourceWithLoginAndInferredSchema(): Unit = {
    val config = new InMemoryDirectoryServerConfig("dc=example,dc=com")
    // Port 0 lets the listener take a free port, which the test then enters as getListenPort.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress, 0, null))
    config.addAdditionalBindCredentials("cn=admin", "secret")
    val server = new InMemoryDirectoryServer(config)
    server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example")
    server.add("dn: uid=ann,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: ann", "cn: Ann", "sn: Smith")
    server.startListening()
    try {
      add()
      chooseType("LDAP")
      onEdt {
        find[JTextField](page, "DSFirstPage.name").setText("staff")
        assertFalse(wizard.nextButton.get.isEnabled, "no host")
        find[JTextField](page, "location").setText("localhost")
        find[JTextField](page, "dn").setText("dc=example,dc=com")
        find[JTextField](page, "port").setText(server.getListenPort.toString)
        // With the timeout cleared, Next is still allowed.
        find[JTextField](page, "timeout").setText("")
        wizard.next()
        assertEquals("LDAPSecurity", wizard.currentPage.get.name.value)
        find[I18NComboBox](page, "auth-type").setSelectedId("simple")
        find[JTextField](page, "username").setText("cn=admin")
        find[ViewablePasswordField](page, "password").setText("secret")
        wizard.next()
        assertEquals("LDAPDefinition", wizard.currentPage.get.name.value)
        find[JButton](page, "infer").doClick()
        wizard.updateButtons()
        wizard.next()
        assertEquals("Security", wizard.currentPage.get.name.value, s"errors $errors")
        wizard.finish()
      }
      val (ds, rows) = records("staff.ds")
      val cn = ds.getSchema.getColumnIndex("cn")
      // The first column holds the entry's DN, and cn is found by name because the inferred column
      // order is not fixed here.
      assertEquals(Seq("uid=ann,dc=example,dc=com", "Ann"), rows.map(r => Seq(r(0), r(cn))).head)
      assertEquals(List.empty, errors)
    } finally server.shutDown(true)
  }

  @Test def datasetSourceThroughTheRemoteServer(): Unit = {
    val folder = new File(dir, "server").toPath
    Files.createDirectories(folder.resolve("datasets"))
    Files.write(folder.resolve("users.properties"), "dave.password = secret\n".getBytes(StandardCharsets.UTF_8))
    Files.write(folder.resolve("datasets/sales.csv"), "region,units:Int64\nNorth,3\nSouth,5\n".getBytes(StandardCharsets.UTF_8))
    val server = new StandInServer(folder.toFile, 0)
    server.start()
    try {
      DynamicAdapter.connect(new AmbienceAdapterFactory().connectT(ServerUrl(s"http://localhost:${server.port}/"),
        UserPassword("dave", "secret", "")).unsafeRunSync().toOption.get)
      add()
      chooseType("Dataset")
      onEdt {
        find[JTextField](page, "DSFirstPage.name").setText("sales")
        assertFalse(wizard.nextButton.get.isEnabled, "no data set")
        find[JComboBox[String]](page, "dataset").setSelectedItem("sales")
        wizard.next()
        assertEquals("Security", wizard.currentPage.get.name.value, s"errors $errors")
        wizard.finish()
      }
      assertEquals(Seq(Seq("North", 3L), Seq("South", 5L)), records("sales.ds")._2)
      assertEquals(List.empty, errors)
    } finally {
      DynamicAdapter.disconnect()
      server.stop()
    }
  }

  /**
   * A Composite source needs only a name; the written file loads as an empty CompositeDataSource
   * with that name.
   */
  @Test def compositeSourceStartsEmpty(): Unit = {
    add()
    chooseType("Composite")
    onEdt {
      assertFalse(wizard.nextButton.get.isEnabled, "no name")
      find[JTextField](page, "DSFirstPage.name").setText("joined")
      wizard.next()
      assertEquals("Security", wizard.currentPage.get.name.value)
      wizard.finish()
    }
    // its flow is drawn afterwards in the panel the new file opens in
    val fo = repo.getFileJ("/joined.ds")
    assertEquals(List(fo.getPath), opened.map(_.getPath))
    assertEquals("joined", DSUtil2.load(fo).asInstanceOf[CompositeDataSource].getName)
    assertEquals(List.empty, errors)
  }

  /**
   * Creates a two-row table through the Local pool, picks it in the query builder, times the SQL,
   * then infers the schema and checks the records.
   */
  @Test def jdbcSourceFromTheQueryBuilderWithTimedSql(): Unit = {
    Class.forName(classOf[MouseEvent].getName)
    val c = JDBCConnectionPoolsAPI.getConnectionJ("Local")
    try {
      val st = c.createStatement()
      // The table is dropped first so the create succeeds on every run.
      st.execute("drop table if exists dsw_part")
      st.execute("create table dsw_part (id integer, name varchar(20))")
      st.execute("insert into dsw_part values (1, 'bolt'), (2, 'nut')")
    } finally c.close()
    add()
    chooseType("JDBC")
    onEdt {
      find[JTextField](page, "DSFirstPage.name").setText("parts")
      find[JComboBox[String]](page, "pool").setSelectedItem("Local")
      wizard.next()
      // the query builder lists the pool's tables; the user picks the table's columns and presses OK
      modal = d => {
        val tree = find[JTree](d.getContentPane, null)
        // Finds the tree row whose renderable node is named dsw_part; .get throws if the builder
        // does not list the table.
        val row = (0 until tree.getRowCount).find(r => tree.getPathForRow(r).getLastPathComponent
          .asInstanceOf[javax.swing.tree.DefaultMutableTreeNode].getUserObject match {
            case n: com.alvator.ui.IRenderable => n.getName == "dsw_part"
            case _ => false
          }).get
        val rc = tree.getRowBounds(row)
        // A press with a click count of 2 at the row's middle stands in for a double click on the
        // table.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0L, 0, rc.x + 5, rc.y + rc.height / 2, 2, false))
        val table = find[JDesktopPane](d.getContentPane, null).getAllFrames.collectFirst { case v: QBTableView => v.getTable() }.get
        table.getColumns.foreach(table.getModel.selectColumn)
        find[JButton](d.getContentPane, "SwingFactory.Ok").doClick()
      }
      find[JButton](page, "query").doClick()
      assertTrue(find[JTextArea](page, null).getText.contains("dsw_part"), find[JTextArea](page, null).getText)
      // the timing is told in a message box
      var told = ""
      // Closes the first showing dialog, keeping its option pane's message; disposing it ends the
      // modal loop, so the time button's doClick returns.
      def close(): Unit = java.awt.Window.getWindows.collectFirst { case d: JDialog if d.isShowing => d } match {
        case Some(d) => told = find[JOptionPane](d.getContentPane, null).getMessage.toString; d.dispose()
        case None => SwingUtilities.invokeLater(() => close())
      }
      SwingUtilities.invokeLater(() => close())
      find[JButton](page, "time").doClick()
      assertTrue(told.contains("parts read 2 records"), s"$told; errors $errors")
      // The two Next presses pass the options page and reach the schema page.
      wizard.next()
      wizard.next()
      find[JButton](page, "infer").doClick()
      wizard.updateButtons()
      wizard.next()
      wizard.finish()
    }
    assertEquals(Seq(Seq(1L, "bolt"), Seq(2L, "nut")), records("parts.ds")._2)
    assertEquals(List.empty, errors)
  }
}

object DataSourceWizardTest {
  private var mongo: MongoServer = _
  /**
   * Read after bind; setUp puts it into the MongoDB connection string.
   */
  def mongoPort: Int = mongo.getLocalAddress.getPort

  @BeforeAll def startMongo(): Unit = { mongo = new MongoServer(new MemoryBackend()); mongo.bind() }
  @AfterAll def stopMongo(): Unit = mongo.shutdownNow()

  /**
   * Unlike the chart test's proxy, calls that the partial function does not match answer null, and
   * a null argument array for a method with no parameters becomes an empty array, so the patterns
   * always see an array.
   */
  def stub[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new InvocationHandler {
      def invoke(p: Any, m: Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, Option(args).getOrElse(Array.empty[AnyRef])), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]
}
