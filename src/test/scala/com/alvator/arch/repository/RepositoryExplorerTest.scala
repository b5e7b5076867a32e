/*
 * Drives the repository explorer of a launched designer through its tree: deleting, cancelling a
 * delete, dropping a folder in from outside, renaming, painting the selection and connecting to a
 * server. PER_CLASS lets start launch once for all tests. Each local test points the shared
 * RemoteRepository at a new temporary folder with local(), and each remote test wraps its checks
 * in connected(), which starts a server over a folder and disconnects afterwards. Swing reads and
 * actions go through onEdt, and waitFor polls for results that arrive later.
 */
package com.alvator.arch.repository

import java.awt.{Point, Window}
import java.awt.datatransfer.{DataFlavor, Transferable}
import java.awt.dnd.{DnDConstants, DropTargetDropEvent}
import java.awt.event.WindowEvent
import java.nio.file.{Files, Path => JPath}
import javax.swing.{JButton, JDialog, SwingUtilities}

import ambience.server.StandInServer
import com.alvator.SwingTest.{all, onEdt}
import com.alvator.connector.{A2021Connection, A2021ConnectionTest, ConnectionDialog}
import com.alvator.remote.{RemoteInterface, RemoteRepository}
import com.alvator.repertoire.LauncherTest
import com.alvator.repertoire.LauncherTest.waitFor
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.v2.repository.Repository
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test, TestInstance}

/**
 * The designer's repository explorer (started as its README command does, under Xvfb) on a local
 * repository in a temporary folder, and connected to the remote server stand-in.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RepositoryExplorerTest {

  /**
   * Looked up from Elixir on each use rather than held in a field.
   */
  private def explorer = Elixir.get(classOf[RepositoryExplorer]).asInstanceOf[StandaloneRepositoryExplorer]

  private def repository = Elixir.get(classOf[Repository]).asInstanceOf[RemoteRepository]

  /**
   * The text of each visible tree row, top to bottom, read on the event thread.
   */
  private def rows: List[String] = onEdt {
    val tree = explorer.getTree
    (0 until tree.getRowCount).toList.map(i => tree.getPathForRow(i).getLastPathComponent.toString)
  }

  @BeforeAll def start(): Unit = {
    LauncherTest.launch()
    // the first refresh engages the default local connection
    onEdt(explorer.refresh())
  }

  /** A local repository over a new temporary folder with Samples/a.txt, shown expanded. */
  private def local(): JPath = {
    val dir = Files.createTempDirectory("repository")
    Files.createDirectories(dir.resolve("Samples"))
    Files.writeString(dir.resolve("Samples/a.txt"), "a")
    onEdt {
      // Overriding m_FileSystem roots the LocalRepository at dir. refresh rebuilds the tree, and
      // expanding row 0 makes Samples/a.txt row 1.
      repository.setActual(new LocalRepository { override protected val m_FileSystem = new LocalFileSystem(this, dir.toFile) })
      explorer.refresh()
      explorer.getTree.expandRow(0)
    }
    dir
  }

  /** Connects through the Connect dialog to a stand-in server over dir, runs f, then disconnects. */
  private def connected(dir: JPath)(f: => Unit): Unit = {
    // Lays out dir for the server with one user, alice, and an empty repository folder.
    Files.writeString(dir.resolve("users.properties"), "alice.password = secret\n")
    Files.createDirectories(dir.resolve("repository"))
    // Port 0 lets the server take a free port, which is read back through server.port.
    val server = new StandInServer(dir.toFile, 0)
    server.start()
    try {
      A2021ConnectionTest.connect(server.port, "alice")
      waitFor("the connection")(Some(RemoteInterface.getConnectionResult).collect { case c: A2021Connection => c })
      f
    } finally {
      onEdt(new ConnectionDialog().doDisconnect())
      server.stop()
    }
  }

  /** Selects the folder and its file, starts Delete and returns the confirmation it shows. */
  private def deleteBoth(): JDialog = {
    // The folder and the file inside it are both selected, so Delete must handle a file whose
    // folder is going too.
    onEdt(explorer.select(Set(repository.getFile("Samples").get, repository.getFile("Samples/a.txt").get)))
    // invokeLater rather than onEdt: this thread has to wait for the confirmation, and onEdt would
    // hold it until the action returned.
    SwingUtilities.invokeLater(() => RepositoryActions.getDelete().actionPerformed(null))
    waitFor("the confirmation") {
      Window.getWindows.collectFirst { case d: JDialog if d.isShowing => d }
    }
  }

  @Test def deleteMultipleSelection(): Unit = {
    val dir = local()
    val confirm = deleteBoth()
    // Yes confirms; the wait ends once Samples is gone from disk, and the tree then shows no rows.
    onEdt(all(confirm).collectFirst { case b: JButton if b.getText == "Yes" => b }.get.doClick())
    waitFor("the delete")(if (Files.exists(dir.resolve("Samples"))) None else Some(()))
    assertEquals(Nil, rows)
  }

  @Test def closingTheDeleteConfirmationDeletesNothing(): Unit = {
    val dir = local()
    val confirm = deleteBoth()
    // WINDOW_CLOSING is the event sent when the window is closed from its frame.
    onEdt(confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)))
    waitFor("the confirmation to close")(if (confirm.isShowing) None else Some(()))
    // An empty event-thread call lets the events queued before it finish, so a delete started by
    // the close would be done before the check.
    onEdt(())
    assertTrue(Files.exists(dir.resolve("Samples/a.txt")))
  }

  @Test def movingAFolderInFromOutsideRemovesItThere(): Unit = {
    val dir = local()
    val outside = Files.createTempDirectory("outside").resolve("Folder")
    Files.createDirectories(outside.resolve("sub"))
    Files.writeString(outside.resolve("sub/b.txt"), "b")
    // Offers the outside folder as a file list, as a drag from outside the application would.
    val files = new Transferable {
      def getTransferDataFlavors = Array(DataFlavor.javaFileListFlavor)
      def isDataFlavorSupported(f: DataFlavor) = f == DataFlavor.javaFileListFlavor
      def getTransferData(f: DataFlavor) = java.util.List.of(outside.toFile)
    }
    onEdt {
      val tree = explorer.getTree
      val row = tree.getRowBounds(0)
      // The drop point lies inside row 0, the Samples folder, and ACTION_MOVE asks for a move.
      // acceptDrop and dropComplete do nothing because no real drag session exists.
      explorer.m_DTL.drop(new DropTargetDropEvent(tree.getDropTarget.getDropTargetContext, new Point(row.x + 5, row.y + row.height / 2), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
        override def getTransferable = files
        override def acceptDrop(a: Int): Unit = ()
        override def dropComplete(ok: Boolean): Unit = ()
      })
    }
    // The folder arrives under Samples with its subfolder and file, and then it no longer exists
    // outside.
    assertEquals("b", Files.readString(dir.resolve("Samples/Folder/sub/b.txt")))
    assertFalse(Files.exists(outside))
  }

  @Test def renameShowsNewNameAtOnce(): Unit = {
    local()
    // The width before the rename; the longer name has to make the tree wider.
    val width = onEdt(explorer.getTree.getPreferredSize.width)
    onEdt(repository.getFile("Samples/a.txt").get.rename("a-much-longer-name.txt"))
    assertEquals(List("FileObjectTN /Samples", "FileObjectTN /Samples/a-much-longer-name.txt"), rows)
    // the tree is laid out again (and repainted) for the new name
    assertTrue(onEdt(explorer.getTree.getPreferredSize.width) > width)
  }

  @Test def theSelectedFileIsHighlightedBehindItsWhiteName(): Unit = {
    local()
    onEdt {
      val tree = explorer.getTree
      // Renders row 1 as selected and focused. Its bottom-right pixel must differ from the tree
      // background, which shows that a selection colour is painted behind the name.
      val cell = tree.getCellRenderer.getTreeCellRendererComponent(tree, tree.getPathForRow(1).getLastPathComponent, true, false, true, 1, true)
      assertNotEquals(tree.getBackground.getRGB, com.alvator.SwingTest.cornerOf(cell, tree.getBackground))
    }
  }

  @Test def refreshShowsServerTree(): Unit = {
    val dir = Files.createTempDirectory("standin")
    connected(dir) {
      // The server's repository folder starts empty.
      assertEquals(Nil, rows)
      Files.createDirectories(dir.resolve("repository/New"))
      // A folder made on the server's disk shows up only after the Refresh action.
      onEdt(RepositoryActions.getRefreshRepository(repository).actionPerformed(null))
      assertEquals(List("FileObjectTN /New"), rows)
    }
  }

  @Test def titleNamesUser(): Unit = {
    connected(Files.createTempDirectory("standin")) {
      // The title names the user, and its tooltip begins with the user, an @ and the server's
      // address.
      assertEquals("User: alice", onEdt(explorer.m_Title.get.getText))
      assertTrue(onEdt(explorer.m_Title.get.getToolTipText).startsWith("alice@http://localhost:"))
    }
  }
}
