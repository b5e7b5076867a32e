/*
 * Exercises A2021Repository against a StandInServer that serves a temporary folder over HTTP, so
 * every repository operation can be checked against the files on disk. Each test logs in through
 * RemoteLogin, wraps the returned user info in an A2021Connection and works on paths under
 * Samples. The tests cover reading, creating, writing, renaming, copying, moving, deleting and
 * appending, setting and clearing the git-push-ignore tag, and the refusals for missing paths and
 * a read-only user. setUp writes the users file and a one-file repository before starting the
 * server, and tearDown stops it.
 */
package com.alvator.remote.a2021

import java.nio.file.{Files, Path => JPath}

import ambience.server.StandInServer
import cats.effect.unsafe.implicits.global
import com.alvator.connector.{A2021Connection, RemoteConnectionInfo, UserPassword}
import com.alvator.guiapi.ambience._
import nucleus.{Config, ConfigFactory, Elixir, Path}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}

class A2021RepositoryTest {
  /**
   * The folder the server serves; tests read it directly to see what the repository's writes did.
   */
  private var dir: JPath = _
  private var server: StandInServer = _

  @BeforeEach def setUp(): Unit = {
    Elixir.reset()
    Elixir.registerInstance(classOf[Config], ConfigFactory.load())
    dir = Files.createTempDirectory("standin")
    // Two accounts: the first may write, the second is marked read-only.
    Files.writeString(dir.resolve("users.properties"), "alice.password = secret\nbob.password = pw\nbob.read-only = true\n")
    Files.createDirectories(dir.resolve("repository/Samples"))
    Files.writeString(dir.resolve("repository/Samples/a.txt"), "hello")
    // Port 0 lets the server choose a free port, which is read back through server.port.
    server = new StandInServer(dir.toFile, 0)
    server.start()
  }

  @AfterEach def tearDown(): Unit = server.stop()

  private def connect(user: String, password: String): A2021Repository = {
    val url = s"http://localhost:${server.port}"
    // The test fails at Option.get if authentication doesn't succeed.
    val userInfo = RemoteLogin.authenticateT(LoginRequest(Server(url), Username(user), Password(password))).unsafeRunSync().toOption.get
    // The password goes into the connection info as well, with an empty third field.
    new A2021Repository(A2021Connection(RemoteConnectionInfo(url, UserPassword(user, password, "")), "A2020+", userInfo))
  }

  /**
   * Reads a file object's whole content as UTF-8.
   */
  private def text(fo: com.alvator.v2.repository.FileObject) = new String(fo.getInputStream.readAllBytes(), "UTF-8")

  @Test def readWriteRenameDelete(): Unit = {
    val repo = connect("alice", "secret")
    // The repository has one file system whose root holds only the Samples folder.
    assertEquals(List("Samples"), repo.getFileSystems.head.getRoot.getChildren.map(_.getName))
    // getFile accepts the repository: prefix as well as the bare relative paths used below.
    assertEquals("hello", text(repo.getFile("repository:/Samples/a.txt").get))

    // createFolder and createData return the new objects, so the data file is written through its
    // own stream, and the bytes must be in the server's folder once the stream is closed.
    val folder = repo.getFile("Samples").get.createFolder("New")
    val data = folder.createData("b.txt")
    val out = data.getOutputStream
    out.write("written".getBytes("UTF-8"))
    out.close()
    assertEquals("written", Files.readString(dir.resolve("repository/Samples/New/b.txt")))
    assertTrue(data.canWrite)

    // rename returns the renamed object, whose path string is absolute with a leading slash.
    val renamed = repo.getFile("Samples/New/b.txt").get.rename("c.txt")
    assertEquals("/Samples/New/c.txt", renamed.getPathString)
    assertEquals("written", text(repo.getFile("Samples/New/c.txt").get))
    // The length is in bytes: "written" is 7 UTF-8 bytes.
    assertEquals(7L, repo.getFile("Samples/New/c.txt").get.getLength)

    repo.getFile("Samples/a.txt").get.copy(repo.getFile("Samples/New").get, "copy.txt")
    assertEquals("hello", Files.readString(dir.resolve("repository/Samples/New/copy.txt")))
    // After the copy and this move, Samples must list New, a.txt and moved.txt, compared as an
    // ordered list.
    repo.getFile("Samples/New/copy.txt").get.move(repo.getFile("Samples").get, "moved.txt")
    assertEquals(List("New", "a.txt", "moved.txt"), repo.getFile("Samples").get.getChildren.map(_.getName))

    repo.getFile("Samples/New/c.txt").get.delete()
    assertFalse(Files.exists(dir.resolve("repository/Samples/New/c.txt")))
    // New can be deleted now because it is empty: c.txt was just deleted and copy.txt was moved
    // out above.
    repo.getFile("Samples/New").get.delete()
    assertFalse(Files.exists(dir.resolve("repository/Samples/New")))
  }

  @Test def appendingKeepsTheFilesContent(): Unit = {
    // Passing true appends, so "hello" plus " world" gives "hello world".
    val out = connect("alice", "secret").getFile("Samples/a.txt").get.getOutputStream(true)
    out.write(" world".getBytes("UTF-8"))
    out.close()
    assertEquals("hello world", Files.readString(dir.resolve("repository/Samples/a.txt")))
  }

  @Test def gitPushIgnoreMarks(): Unit = {
    val repo = connect("alice", "secret")
    // setIgnore and resetIgnore report success as a Boolean, and the tag is checked on a freshly
    // fetched file object each time.
    assertTrue(repo.setIgnore(Path("/Samples/a.txt")))
    assertTrue(repo.getFile("Samples/a.txt").get.asInstanceOf[A2021FileObject].hasTag(GitPushIgnoreHelper.TagName))
    assertTrue(repo.resetIgnore(Path("/Samples/a.txt")))
    assertFalse(repo.getFile("Samples/a.txt").get.asInstanceOf[A2021FileObject].hasTag(GitPushIgnoreHelper.TagName))
    // For a path that doesn't exist, setIgnore returns false instead of throwing.
    assertFalse(repo.setIgnore(Path("/Samples/none.txt")))
  }

  @Test def missingFilesAndRefusedWrites(): Unit = {
    val repo = connect("alice", "secret")
    // Missing paths fail differently by operation: getFile gives None, getBytes throws
    // IOException, and writes or renames throw RuntimeException.
    assertEquals(None, repo.getFile("Samples/none.txt"))
    assertThrows(classOf[java.io.IOException], () => repo.getBytes(Path("/Samples/none.txt")))
    assertThrows(classOf[RuntimeException], () => repo.putBytes(Path("/Nowhere/x.txt"), Array[Byte](1)))
    assertThrows(classOf[RuntimeException], () => repo.renameFile(Path("/Samples/none.txt"), "y.txt"))

    // The read-only account can still log in, but canWrite is false and putBytes throws, leaving
    // the file's content as it was.
    val readOnly = connect("bob", "pw")
    assertFalse(readOnly.canWrite(Path("/Samples/a.txt")))
    assertThrows(classOf[RuntimeException], () => readOnly.putBytes(Path("/Samples/a.txt"), Array[Byte](1)))
    assertEquals("hello", Files.readString(dir.resolve("repository/Samples/a.txt")))
  }
}
