/*
 * Checks that each kind of data source survives a round trip through DataSourceDefinition. save
 * turns a source into an XML element, load rebuilds a source of the same class from it, and saving
 * the loaded source must give the same XML text. The shared schema carries column attributes and a
 * date format, so these are written and read back as well. A raw source with records also checks
 * that its records and security settings survive. all builds fresh sources on each call, so a test
 * that changes one does not affect another test.
 */
package com.alvator.data2.datasource

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2._
import com.alvator.data2.attributes.{Comments, Enumeration, PrimaryKey}
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.data2.datasource.mongodb.MongoDBDataSource
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.text.{FixedWidthTextDataDefinition, TextDataSource}
import com.alvator.data2.datasource.xml.{Merge, XMLDataSource}
import org.jdom.Element
import org.jdom.output.XMLOutputter

/** Saving a data source and loading it again gives the same definition. */
class DataSourceDefinitionTest {
  /**
   * Serializes an element so two definitions can be compared as strings.
   */
  private def text(e: Element) = new XMLOutputter().outputString(e)

  /**
   * Column 0 carries a primary key and a comment, column 1 an ordinal enumeration, and column 2 no
   * attributes (null).
   */
  private val schema = {
    val attrs = new DataAttributes()
    attrs.addAttribute(new PrimaryKey(1, "pk"))
    attrs.addAttribute(new Comments("the key"))
    val choices = new DataAttributes()
    choices.addAttribute(Enumeration.newOrdinal(java.util.List.of("low", "high")))
    val s = new DataSchema(false, Array("id", "level", "when"), Array(DataType.LONG, DataType.STRING, DataType.DATE), Array(attrs, choices, null))
    s.setDateFormat("dd/MM/yyyy")
    s
  }

  /**
   * One source of each kind, each given non-default settings, so every property that is written
   * must also be read back for the saved texts to match.
   */
  private def all: Seq[IDataSource] = {
    val jdbc = new JDBCDataSource("orders", schema)
    jdbc.setConnector(new JDBCConnector.Pool("main"))
    // The SQL keeps its ${...} placeholder as text in the definition.
    jdbc.setSQL("select * from orders where id = ${id#Long#1}")
    jdbc.setInParameters(java.util.List.of(new JDBCDataSource.InParameter("Long", "5")))
    jdbc.setQBXML(new Element("model").setAttribute("v", "1"))
    val ldap = new LDAPDataSource("people", schema)
    ldap.setLocation("localhost"); ldap.setBaseDN("dc=example,dc=com"); ldap.setScope("Subtree"); ldap.setPort(1389)
    val mongo = new MongoDBDataSource
    mongo.setName("docs"); mongo.setPool("p"); mongo.setCollection("c"); mongo.setQuery("{\"a\": 1}")
    val xml = new XMLDataSource("x", schema)
    xml.setURL("file:/tmp/x.xml"); xml.setRootXPath("/a/b"); xml.setColumn(0, new XMLDataSource.Column("@id", Merge.GROUP)); xml.setHTML(true)
    val excel = new ExcelDataSource("book", schema)
    excel.setURL("book.xlsx"); excel.setRange("Sheet1!A1:C9"); excel.setHeaderRow(1)
    val obj = new ObjectDataSource("obj", schema)
    obj.setJavaScript("java.util.List.of()")
    // A text source is configured by copying the empty spec and overriding fields: here it skips 2
    // lines and reads fixed-width columns of 3 and 4 characters.
    val txt = new TextDataSource(schema, TextDataSource.EmptySpec.copy(name = "fixed", url = "f.txt", skipLines = 2, dataDef = FixedWidthTextDataDefinition(List(3, 4))))
    // The second record holds nulls, so empty values go through save and load too.
    val raw = new RawDataSource(new DataTable("raw", schema, Array(
      new DataRecord(schema, Array[AnyRef](java.lang.Long.valueOf(1), "low", java.sql.Date.valueOf("2024-02-29"))),
      new DataRecord(schema, Array[AnyRef](java.lang.Long.valueOf(2), null, null)))))
    val props = new PropertiesDataSource("props", "d", List(PropertiesDataSource.Property("a", DataType.DOUBLE, "1.5")))
    Seq(jdbc, ldap, mongo, xml, excel, obj, txt, raw, props, new NullDataSource, new NamedDataSource("other", null))
  }

  @Test def savedDefinitionsLoadTheSame(): Unit = for (ds <- all) {
    val saved = DataSourceDefinition.save(ds)
    // load is given null as its first argument throughout these tests.
    val loaded = DataSourceDefinition.load(null, saved)
    assertEquals(ds.getClass, loaded.getClass)
    assertEquals(ds.getName, loaded.getName)
    // The source type is the assertion message, so a failure names the kind that differed.
    assertEquals(text(saved), text(DataSourceDefinition.save(loaded)), ds.getType)
    // Properties and named sources are left out of the schema comparison.
    if (!ds.isInstanceOf[PropertiesDataSource] && !ds.isInstanceOf[NamedDataSource]) assertEquals(ds.getSchema, loaded.getSchema, ds.getType)
  }

  @Test def rawRecordsAndSecuritySurvive(): Unit = {
    val raw = all.collectFirst { case r: RawDataSource => r }.get
    val sec = new Security()
    sec.setEncrypted(true); sec.setReadOnly(true); sec.setPassword("pw"); sec.setName("/a/raw.ds")
    raw.setSecurity(sec)
    raw.getSecurity.asInstanceOf[Security].setName("/a/raw.ds")
    val loaded = DataSourceDefinition.load(null, DataSourceDefinition.save(raw)).asInstanceOf[RawDataSource]
    assertEquals(raw.getTable.getRecords.toSeq, loaded.getTable.getRecords.toSeq)
    // Hide-internals was never set, so it must load as false.
    assertTrue(loaded.getSecurity.isEncrypted && loaded.getSecurity.isReadOnly && !loaded.getSecurity.isHideInternals)
    assertEquals("pw", loaded.getSecurity.getPassword)
    // The loaded security is also reachable through getAdapter with the ISecurity interface, and
    // it keeps its name.
    assertEquals("/a/raw.ds", loaded.getAdapter(classOf[com.alvator.arch.ISecurity]).asInstanceOf[Security].getName)
  }

  @Test def cloneKeepsTheDefinition(): Unit = {
    // Index 3 of all is the XML source.
    val ds = all(3)
    val copy = DataSourceDefinition.clone(null, ds)
    // clone must return a new object whose saved definition matches the original.
    assertNotSame(ds, copy)
    assertEquals(text(DataSourceDefinition.save(ds)), text(DataSourceDefinition.save(copy)))
  }
}
