/*
 * Sets up a folder-backed Repository over a temporary directory and DSRepositoryOutput in Elixir.
 * It then writes through DefaultFileOutput to a repository: URL. It shows that bytes reach the
 * file only when the stream closes, and that opening with append true adds to the stored content.
 */
package com.alvator.data2.output

import com.alvator.repertoire.FolderRepository
import com.alvator.v2.repository.Repository
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.nio.file.Files

/** A data store's "repository:" output reaches the repository when its stream is closed. */
class DSRepositoryOutputTest {

  @Test
  def writesToTheRepositoryOnClose(): Unit = {
    val dir = Files.createTempDirectory("repo")
    Elixir.registerInstance(classOf[Repository], new FolderRepository(dir.toFile))
    // Both registrations come before open, the first call that takes the repository: URL.
    Elixir.registerInstance(classOf[RepositoryOutput], DSRepositoryOutput)
    val os = DefaultFileOutput.open("repository:/sales.csv", false)
    os.write("name,amount\nCustomer1,10\n".getBytes("UTF-8"))
    assertFalse(Files.exists(dir.resolve("sales.csv")), "nothing is written before close")
    os.close()
    assertEquals("name,amount\nCustomer1,10\n", new String(Files.readAllBytes(dir.resolve("sales.csv")), "UTF-8"))
    // An append follows the file's content.
    val more = DefaultFileOutput.open("repository:/sales.csv", true)
    more.write("Customer2,20\n".getBytes("UTF-8"))
    more.close()
    assertEquals("name,amount\nCustomer1,10\nCustomer2,20\n", new String(Files.readAllBytes(dir.resolve("sales.csv")), "UTF-8"))
  }
}
