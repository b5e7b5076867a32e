/*
 * Sets up a local repository over a JUnit temporary folder and writes a CSV file and several .ds
 * definitions into it. Before each test it registers that repository and a StandaloneDSM in
 * Elixir. The tests then ask the manager for definitions by path: a plain Text source, a Named
 * alias resolved through the same manager, a version-1 encrypted envelope holding a gzipped
 * definition, an envelope of an unsupported version, and a definition with an unknown column type.
 * Sources that load are read into a DataTable and compared record by record.
 */
package com.alvator.repertoire

import java.io.{ByteArrayOutputStream, File, IOException}
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeEach, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.TestFiles.write
import com.alvator.data2._
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.Repository
import nucleus.Elixir
import nucleus.util.ByteUtil

/** A local repository rooted in a folder of the test's own. */
class FolderRepository(root: File) extends LocalRepository {
  /**
   * Overriding the protected field roots the repository's file system at the given folder.
   */
  override protected val m_FileSystem = new LocalFileSystem(this, root)
}

/** StandaloneDSM finds a .ds file in the repository by name and the data source pushes its records. */
class StandaloneDSMTest {
  /**
   * JUnit injects a fresh temporary folder before each test; injection needs an assignable field,
   * hence var.
   */
  @TempDir var dir: File = _
  private var dsm: StandaloneDSM = _

  /**
   * The namespace URI shared by every definition written below.
   */
  private val NS = Data2Constants.NS_DATASOURCE.getURI

  /**
   * url points into the repository and the first line is taken as a header, so only the two cities
   * become records.
   */
  private val definition = s"""<data-source xmlns="$NS" type="Text" name="whatever">
    <schema><column name="city" type="String"/><column name="people" type="Long"/></schema>
    <property name="url">repository:/data/cities.csv</property>
    <property name="first-line-header">true</property></data-source>"""

  /** The repository lists its files when it is made, so they are written first. */
  @BeforeEach def setUp(): Unit = {
    write(dir, "data/cities.csv", "city,people\nLeeds,812000\nYork,202800\n")
    write(dir, "sources/cities.ds", definition)
    write(dir, "sources/alias.ds", s"""<data-source xmlns="$NS" type="Named" name="x"><property name="reference">/sources/cities.ds</property></data-source>""")
    val bytes = new ByteArrayOutputStream()
    val gz = new GZIPOutputStream(bytes)
    gz.write(definition.getBytes(StandardCharsets.UTF_8))
    gz.close()
    // The version-1 envelope holds the same definition, gzipped and then Base64-encoded as the
    // element's text.
    write(dir, "sources/secret.ds", s"""<encrypted-datasource xmlns="$NS" version="1">${ByteUtil.encodeBase64(bytes.toByteArray)}</encrypted-datasource>""")
    // This envelope declares version 2; loading it is expected to fail on the version number.
    write(dir, "sources/v2.ds", s"""<encrypted-datasource xmlns="$NS" version="2">x</encrypted-datasource>""")
    write(dir, "sources/bad.ds", s"""<data-source xmlns="$NS" type="Text" name="bad"><schema><column name="a" type="Complex"/></schema></data-source>""")
    Elixir.registerInstance(classOf[Repository], new FolderRepository(dir))
    dsm = new StandaloneDSM
    Elixir.registerInstance(classOf[DataSourceManager], dsm)
  }

  /**
   * Builds a DataTable from the source and turns each record into its values, so sources compare
   * by content: the first record is Seq("Leeds", 812000L), with people parsed as a Long.
   */
  private def records(ds: IDataSource) = DataTable.build(ds).getRecords.toSeq.map(_.getData.toSeq)

  @Test def loadsADataSourceByName(): Unit = {
    val ds = dsm.getDataSource(dsm, "repository:/sources/cities.ds")
    assertTrue(ds.isInstanceOf[TextDataSource])
    // The name follows the file, cities.ds giving cities, not the name attribute in the
    // definition.
    assertEquals("cities", ds.getName)
    assertEquals(Seq(Seq("Leeds", 812000L), Seq("York", 202800L)), records(ds))
    // A Named source reads the one it refers to through the manager.
    assertEquals(records(ds), records(dsm.getDataSource(dsm, "/sources/alias.ds")))
    // A path to no file, or to a folder, yields null rather than an exception.
    assertNull(dsm.getDataSource(dsm, "/sources/missing.ds"))
    assertNull(dsm.getDataSource(dsm, "/sources"))
  }

  @Test def loadsTheEncryptedEnvelope(): Unit = {
    val ds = dsm.getDataSource(dsm, "/sources/secret.ds")
    // Here too the name comes from the file: secret.ds gives secret.
    assertEquals("secret", ds.getName)
    assertEquals(Seq(Seq("Leeds", 812000L), Seq("York", 202800L)), records(ds))

    // Version 2 is refused with an IOException whose message names the version.
    val ex = assertThrows(classOf[IOException], () => dsm.getDataSource(dsm, "/sources/v2.ds"))
    assertTrue(ex.getMessage.contains("Incorrect encryption version: 2"), ex.getMessage)
  }

  @Test def reportsBrokenDefinitions(): Unit = {
    // Column types are checked while loading: Complex is unknown, and the message names both the
    // type and the column.
    val ex = assertThrows(classOf[IOException], () => dsm.getDataSource(dsm, "/sources/bad.ds"))
    assertTrue(ex.getMessage.contains("Unknown type 'Complex' of column a"), ex.getMessage)
  }
}
