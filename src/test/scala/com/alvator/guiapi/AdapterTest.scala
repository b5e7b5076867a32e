package com.alvator.guiapi

import java.nio.file.Files

import _root_.ambience.api.DSBridge
import _root_.ambience.server.StandInServer
import cats.effect.unsafe.implicits.global
import com.alvator.data2.RecordExtractor
import com.alvator.data2.datasource.dataset.DatasetDataSource
import com.alvator.guiapi.AdapterFactory.{ServerUrl, UserPassword}
import com.alvator.guiapi.RepositoryInterface.{RFile, RFolder}
import com.alvator.guiapi.ambience.AmbienceAdapterFactory
import com.alvator.guiapi.local.LocalAdapter
import nucleus.{Config, ConfigFactory, Crypt, Elixir, Path}
import nucleus.extensions._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class AdapterTest {

  private def withServer(test: String => Unit): Unit = {
    // Clears the registrations left by earlier tests before Config is registered again.
    Elixir.reset()
    Elixir.registerInstance(classOf[Config], ConfigFactory.load())
    val dir = Files.createTempDirectory("standin")
    Files.writeString(dir.resolve("users.properties"), "dave.password = secret\n")
    Files.createDirectories(dir.resolve("datasets"))
    // Each header cell names a column and its type; the second row leaves units empty, which reads
    // back as null.
    Files.writeString(dir.resolve("datasets/sales.csv"),
      "region,units:Int64,price:Decimal,day:IsoLocalDate,paid:Boolean\nNorth,3,9.50,2024-05-01,true\nSouth,,2.25,2024-05-02,false\n")
    // Port 0 lets the system pick a free port, which server.port then gives for the URL.
    val server = new StandInServer(dir.toFile, 0)
    server.start()
    // The server stops even when the test fails.
    try test(s"http://localhost:${server.port}/") finally server.stop()
  }

  @Test def remoteRepositoryAndDataSets(): Unit = withServer { url =>
    val factory = new AmbienceAdapterFactory
    // A ServerInfo without a URL is refused with this Left before any login.
    assertEquals(Left("Server URL required"), factory.connectT(new AdapterFactory.ServerInfo {}, UserPassword("dave", "secret", "")).unsafeRunSync())
    // A wrong password also comes back as a Left, not an exception.
    assertTrue(factory.connectT(ServerUrl(url), UserPassword("dave", "wrong", "")).unsafeRunSync().isLeft)
    val adapter = factory.connectT(ServerUrl(url), UserPassword("dave", "secret", "")).unsafeRunSync().toOption.get
    assertEquals("dave", adapter.username)

    val repo = adapter.repositoryInterface
    repo.addFolderT(Path("/"), "Docs").unsafeRunSync()
    repo.writeFileT(Path("/Docs/a.txt"), "abc".getBytes("UTF-8"), false).unsafeRunSync()
    // Writing an existing file with overwrite false throws on the remote side.
    assertThrows(classOf[RuntimeException], () => repo.writeFileT(Path("/Docs/a.txt"), Array[Byte](), false).unsafeRunSync())
    // getChildrenT is a stream, gathered into a list with toListL.
    assertEquals(List(RFolder(Path("/Docs"))), repo.getChildrenT(Path("/")).toListL.unsafeRunSync())
    assertEquals(Some("abc"), repo.readFileT(Path("/Docs/a.txt")).unsafeRunSync().map(new String(_, "UTF-8")))
    // A missing file reads as None, not as an error.
    assertEquals(None, repo.readFileT(Path("/Docs/none.txt")).unsafeRunSync())
    assertTrue(repo.propertiesT(Path("/Docs/a.txt")).unsafeRunSync().exists(_.isInstanceOf[RFile]))
    assertTrue(repo.canWriteT(Path("/Docs/a.txt")).unsafeRunSync())
    repo.deleteFolderT(Path("/Docs")).unsafeRunSync()
    // Deleting the folder also removes the file inside it.
    assertEquals(Nil, repo.getChildrenT(Path("/")).toListL.unsafeRunSync())

    // While connected, GUIDSBridge answers from this adapter; after disconnect its dataset list is
    // empty.
    DynamicAdapter.connect(adapter)
    try {
      assertEquals(List("sales"), GUIDSBridge.datasetNames)
      val schema = GUIDSBridge.schema("sales").get
      assertEquals(5, schema.getColumnCount)
      val records = GUIDSBridge.getRecords("sales", schema, "").toList
      assertEquals(2, records.size)
      // Columns 0, 1, 2 and 4 are region, units as a Long, price as a BigDecimal that keeps the
      // scale of 9.50, and paid; the date column is skipped.
      assertEquals(List("North", 3L, new java.math.BigDecimal("9.50"), true),
        List(0, 1, 2, 4).map(records.head.getData(_)))
      assertNull(records(1).getData(1))
      // The filter is a JSON object matching region South, which only the second row has.
      assertEquals(1, GUIDSBridge.getRecords("sales", schema, """{"region": "South"}""").size)
      // a data source of kind Dataset reads through the registered bridge
      Elixir.registerInstance(classOf[DSBridge], GUIDSBridge)
      val ds = new DatasetDataSource
      ds.setDataset("sales")
      ds.setSchema(schema)
      assertEquals("South", RecordExtractor.getRecord(ds, 1).getData(0))
      assertEquals(None, GUIDSBridge.schema("none"))
    } finally DynamicAdapter.disconnect()
    assertEquals(Nil, GUIDSBridge.datasetNames)
  }

  @Test def localAdapterRepository(): Unit = {
    Elixir.reset()
    val root = Files.createTempDirectory("local")
    // The repository root is pointed at the temporary directory.
    Elixir.registerInstance(classOf[Config], ConfigFactory.parseString(Crypt.default, s"""ambience.gui.repository-root = "$root""""))
    val repo = new LocalAdapter().repositoryInterface
    // The folder name carries its own slash and is added under the empty root path.
    repo.addFolderT(Path(""), "/T").unsafeRunSync()
    repo.writeFileT(Path("/T/a.txt"), "one".getBytes("UTF-8"), overwrite = false).unsafeRunSync()
    // With overwrite false the second write leaves the first content and does not throw.
    repo.writeFileT(Path("/T/a.txt"), "two".getBytes("UTF-8"), overwrite = false).unsafeRunSync()
    assertEquals(Some("one"), repo.readFileT(Path("/T/a.txt")).unsafeRunSync().map(new String(_, "UTF-8")))
    // The entry holds the path, the size of three bytes, an empty string and the file's
    // modification time in milliseconds.
    assertEquals(List(RFile(Path("/T/a.txt"), 3L, "", Files.getLastModifiedTime(root.resolve("T/a.txt")).toMillis)),
      repo.getChildrenT(Path("/T")).toListL.unsafeRunSync())
    repo.deleteFolderT(Path("/T")).unsafeRunSync()
    assertFalse(Files.exists(root.resolve("T")))
    // Once the folder is deleted, the file inside it has no properties.
    assertEquals(None, repo.propertiesT(Path("/T/a.txt")).unsafeRunSync())
  }
}
