/*
 * Drives LocalFileSystem over a JUnit temporary directory: each test builds a fresh file system
 * rooted there, works through FileObject handles, and checks results both through the API and on
 * disk. The write and read helpers stream UTF-8 text and close the stream in finally. The tests
 * cover creation, backups on overwrite and delete, rename, copy and move, refused operations, and
 * FileUtil's free-name helpers.
 */
package com.alvator.repository.local

import java.io.{File, IOException}
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Path}

import com.alvator.repository.FileUtil
import com.alvator.v2.repository.FileObject
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LocalFileSystemTest {

  /**
   * JUnit injects a new directory before each test, so files never carry over between tests.
   */
  @TempDir var dir: Path = _

  private def fileSystem(): LocalFileSystem = new LocalFileSystem(new LocalRepository, dir.toFile)

  private def write(fo: FileObject, text: String): Unit = {
    val out = fo.getOutputStream
    try out.write(text.getBytes(StandardCharsets.UTF_8)) finally out.close()
  }

  private def read(fo: FileObject): String = {
    val in = fo.getInputStream
    try new String(in.readAllBytes(), StandardCharsets.UTF_8) finally in.close()
  }

  @Test def createWriteFindAndRead(): Unit = {
    val fs = fileSystem()
    // Creating a nested file also creates the missing folders, as the isDirectory check shows.
    val fo = fs.createData("reports/2024/a.txt")
    write(fo, "hello")
    assertTrue(new File(dir.toFile, "reports/2024").isDirectory)
    val found = fs.find("reports/2024/a.txt").get
    assertEquals("hello", read(found))
    assertEquals("txt", found.getExtension)
    assertEquals("reports/2024/a.txt", found.getPath.toRelativeString)
    // relative lookups walk up through the parent
    assertEquals(Some(found), fs.find("reports/2024").get.find("../2024/a.txt"))
    // creating an existing path again reuses it
    assertSame(fs.find("reports").get, fs.createFolder("reports"))
  }

  @Test def overwriteKeepsBackupHiddenFromChildren(): Unit = {
    val fs = fileSystem()
    val fo = fs.createData("a.txt")
    write(fo, "one")
    write(fo, "two")
    assertEquals("two", read(fo))
    // The second write keeps the first content in a sibling named with .bak appended.
    assertEquals("one", Files.readString(dir.resolve("a.txt.bak")))
    // refresh rereads the folder from disk; the backup file exists there but is left out of the
    // children.
    fs.getRoot.refresh()
    assertEquals(List("a.txt"), fs.getRoot.getChildren.map(_.getName))
  }

  @Test def renameCopyMoveAndDelete(): Unit = {
    val fs = fileSystem()
    val folder = fs.createFolder("src")
    write(folder.createData("x.txt"), "x")
    val target = fs.createFolder("dst")

    val renamed = folder.rename("source")
    assertTrue(new File(dir.toFile, "source/x.txt").exists)
    assertEquals("source", renamed.getName)

    val copy = renamed.copy(target, "copied")
    assertEquals("x", read(copy.getChildJ("x.txt")))

    val moved = target.getChildJ("copied").getChildJ("x.txt").move(fs.getRoot, "y.txt")
    assertEquals("y.txt", moved.getName)
    // Moving the only file out of the copied folder leaves that folder empty.
    assertTrue(target.getChildJ("copied").getChildren.isEmpty)

    moved.delete()
    assertEquals(None, fs.find("y.txt"))
    // a delete keeps the last content as a backup
    assertTrue(new File(dir.toFile, "y.txt.bak").exists)
  }

  @Test def refusedOperations(): Unit = {
    val fs = fileSystem()
    val folder = fs.createFolder("f")
    // a name may not lead out of its folder
    assertThrows(classOf[IOException], () => folder.createData("../outside.txt"))
    // A leading ../ in createData and a rename climbing two levels both throw instead of reaching
    // outside their folder.
    assertThrows(classOf[IOException], () => fs.createFolder("f").createFolder("g").rename("../../escape"))
    // folders can't be made twice, the root can't be deleted, a tree can't be copied into itself
    assertThrows(classOf[IOException], () => fs.getRoot.createFolder("f"))
    assertThrows(classOf[IOException], () => fs.getRoot.delete())
    // g lies inside f, so copying f into g would nest the tree inside itself.
    assertThrows(classOf[IOException], () => folder.copy(folder.getChildJ("g"), "f"))
    // a rename does not replace an existing sibling
    write(fs.createData("a.txt"), "a")
    write(fs.createData("b.txt"), "b")
    assertThrows(classOf[IOException], () => fs.find("a.txt").get.rename("b.txt"))
    // The refused rename leaves b.txt's content untouched.
    assertEquals("b", Files.readString(dir.resolve("b.txt")))
  }

  @Test def freeNamesForPastedCopies(): Unit = {
    val fs = fileSystem()
    val folder = fs.createFolder("f")
    assertEquals("Copy of a.txt", FileUtil.getFreeName(folder, "a.txt"))
    folder.createData("Copy of a.txt")
    // With "Copy of a.txt" taken, the next free name is numbered from 2.
    assertEquals("Copy (2) of a.txt", FileUtil.getFreeName(folder, "a.txt"))
    assertEquals("r.rml", FileUtil.getUniqueChild(folder, "r", "rml").getName)
    // The first call created r.rml, so the second call has to number the name.
    assertEquals("r1.rml", FileUtil.getUniqueChild(folder, "r", "rml").getName)
  }
}
