/*
 * Runs the CodexDump and CodexFix main programs in separate JVMs on store files written by
 * InMemoryCodexDB.writeDocuments. Each test then checks the exit code, the printed output and the
 * files left behind.
 */
package codex.memory

import java.io.File

import codex.CodexTestSupport
import codex.CodexTestSupport.run
import codex.memory.InMemoryCodexDB.{CltnInfo, readDocumentsT, writeDocuments}
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.{BeforeAll, Test}
import org.mongodb.scala.bson.collection.immutable.Document

object CodexDumpFixTest {
  @BeforeAll def setup(): Unit = CodexTestSupport.init()
}

/** The two store-file programs, each started as its own JVM with the test configuration. */
class CodexDumpFixTest {

  private def storeFile(name: String, docs: Document*): File = {
    val dir = CodexTestSupport.dir.resolve(name).toFile
    dir.mkdirs()
    val file = new File(dir, "records.data")
    // Writes the documents in the store's own format into a folder named after the collection,
    // inside the shared temp directory.
    writeDocuments(CltnInfo(name, isTemp = false), file, docs.toVector)
    file
  }

  @Test def dumpPrintsOneJsonLinePerDocument(): Unit = {
    val file = storeFile("dump", Document("_id" -> "a", "n" -> 1), Document("_id" -> "b", "list" -> List(1, 2)))
    val (code, out) = CodexTestSupport.runMain("codex.memory.CodexDump", file.getPath)
    assertEquals(0, code, out)
    // Only lines starting with { are compared, so log lines the child JVM prints are ignored.
    val json = out.linesIterator.filter(_.startsWith("{")).toList
    assertEquals(List("""{"_id": "a", "n": 1}""", """{"_id": "b", "list": [1, 2]}"""), json)
  }

  @Test def dumpReportsAnUnreadableFile(): Unit = {
    val file = CodexTestSupport.dir.resolve("garbage.data").toFile
    // Forty repeated bytes make a file the program has to fail to load.
    java.nio.file.Files.write(file.toPath, Array.fill[Byte](40)(7))
    val (code, out) = CodexTestSupport.runMain("codex.memory.CodexDump", file.getPath)
    // A file that can't be loaded is reported in the output, yet the process still exits with 0.
    assertEquals(0, code, out)
    assertTrue(out.contains("Error: Can't load " + file.getAbsolutePath), out)
  }

  @Test def fixDropsEmptyStringIdsAndKeepsBackup(): Unit = {
    // Of the three documents only the one with the empty string _id should go; the numeric _id
    // stays.
    val file = storeFile("fix", Document("_id" -> "", "n" -> 1), Document("_id" -> "ok", "n" -> 2), Document("_id" -> 3, "n" -> 3))
    val (code, out) = CodexTestSupport.runMain("codex.memory.CodexFix", file.getPath)
    assertEquals(0, code, out)
    // Reads the rewritten file back: the documents with n 2 and 3 remain, in their original order.
    assertEquals(List(2, 3), run(readDocumentsT(file)).map(_("n").asInt32.getValue).toList)
    val bak = new File(file.getParentFile, "records.data.bak")
    assertEquals(3, run(readDocumentsT(bak)).size, "the old file is kept as .bak")
    // Exactly these two files remain, so the fix leaves nothing else beside them.
    assertEquals(List("records.data", "records.data.bak"), file.getParentFile.list().toList.sorted)
  }
}
