package com.alvator.report2.raw

import java.nio.file.{Files, Path}
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.FileObject

import scala.jdk.CollectionConverters._

/**
 * ReportLoader on report files of a local repository: plain and encrypted RML read into the model
 * and written back, and the names the report wizards take from a file by XPath.
 */
class ReportLoaderTest {

  /** Written through the repository, as the designer saves. */
  private def save(report: com.alvator.report2.raw.model.RawReport, file: Path): Unit = {
    Files.write(file, Array.emptyByteArray)
    ReportLoader.writeRML(report, find(files(file.getParent), file.getFileName.toString))
  }

  private def files(dir: Path): LocalFileSystem = new LocalFileSystem(new LocalRepository, dir.toFile)

  private def find(fs: LocalFileSystem, name: String): FileObject = fs.find(name).get

  @Test def readsPlainAndEncryptedReportsAndWritesThemBack(): Unit = {
    val dir = Files.createTempDirectory("rml")
    // a report read from a file is named after the file
    val plain = RMLSAXUtilTest.sample()
    plain.setName("plain")
    save(plain, dir.resolve("plain.rml"))
    val secret = RMLSAXUtilTest.sample()
    secret.setName("secret")
    secret.getSecurity.setEncrypted(true)
    save(secret, dir.resolve("secret.rml"))
    assertFalse(new String(Files.readAllBytes(dir.resolve("secret.rml")), UTF_8).contains("orders"))

    val fs = files(dir)
    val fo = find(fs, "plain.rml")
    val read = ReportLoader.readRML(fo, false)
    assertTrue(plain.sameAs(read))
    assertEquals(List("orders"), ReportLoader.getDataSourceNames(read).asScala.toList)
    val readSecret = ReportLoader.readRML(find(fs, "secret.rml"), false)
    assertTrue(secret.sameAs(readSecret))
    assertTrue(readSecret.getSecurity.isEncrypted)

    // written back through the repository, the file reads as the same report again
    read.getSection("Main").setName("Summary")
    ReportLoader.writeRML(read, fo)
    assertFalse(read.isDirty)
    val again = ReportLoader.readRML(files(dir).find("plain.rml").get, false)
    assertTrue(read.sameAs(again))
    assertEquals("Summary", again.getSection(0).getName)
  }

  @Test def namesComeFromTheFileByXPath(): Unit = {
    val dir = Files.createTempDirectory("rml")
    save(RMLSAXUtilTest.sample(), dir.resolve("sales.rml"))
    Files.write(dir.resolve("broken.rml"), "<report".getBytes(UTF_8))
    val fs = files(dir)
    val fo = find(fs, "sales.rml")
    assertEquals(List("Main"), ReportLoader.getSectionNames(fo).asScala.toList)
    assertEquals(List("orders"), ReportLoader.getDataSourceNames(fo).asScala.toList)
    // only enabled parameters, with the element text as value
    val params = ReportLoader.getParameters(fo).asScala.toList
    assertEquals(List("title" -> "Hello & <World>"), params.map(p => p.getKey -> p.getValue))
    assertThrows(classOf[java.io.IOException], () => ReportLoader.getSectionNames(find(fs, "broken.rml")))
  }
}
