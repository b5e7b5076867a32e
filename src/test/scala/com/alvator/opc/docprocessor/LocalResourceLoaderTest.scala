package com.alvator.opc.docprocessor

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import scala.jdk.CollectionConverters._

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{AbstractDataSource, DataListener, DataSchema, DataSourceManager, IDataSource, PushContext}
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.Repository
import nucleus.Elixir

class LocalResourceLoaderTest {
  import ProcessorTest._

  @Test def dataComesFromTheDataSourceManagerAndTextAndBytesFromTheRepository(): Unit = {
    val dir = Files.createTempDirectory("docx-repository").toFile
    Files.write(new File(dir, "params.txt").toPath, "greeting=Hello\n".getBytes(StandardCharsets.UTF_8))
    Files.write(new File(dir, "logo.png").toPath, png)
    Elixir.registerInstance[Repository](new LocalRepository {
      override protected val m_FileSystem = new LocalFileSystem(this, dir)
    })
    val table = sales("Sales", Seq(("North", "Apples", 1.0), ("South", "Plums", 2.0)))
    var pushedWith: Map[String, String] = Map.empty
    Elixir.registerInstance[DataSourceManager](new DataSourceManager {
      def getDataSource(context: DataSourceManager, name: String): IDataSource =
        if (name != "/data/Sales.ds") null
        else new AbstractDataSource {
          def getName = "Sales"
          def getDescription = null
          def getType = "Test"
          def getSchema: DataSchema = table.getSchema
          def pushTo(ctx: PushContext, dl: DataListener): Unit = {
            pushedWith = ctx.getParameters.asScala.toMap
            table.pushTo(this, ctx, dl)
          }
        }
    })
    val loader = new LocalResourceLoader

    val data = run(loader.generateData("/data/Sales.ds", Map("region" -> "North"))).fold(e => fail(s"$e"), d => d)
    assertEquals(List("Apples", "Plums"), data.getRecords.toList.map(_.getData(1)))
    assertEquals(Map("region" -> "North"), pushedWith)
    assertEquals("greeting=Hello", run(loader.getStringContents("/params.txt")).fold(e => fail(s"$e"), s => s).trim)
    assertArrayEquals(png, run(loader.getByteContents("/logo.png")).fold(e => fail(s"$e"), b => b))
  }
}
