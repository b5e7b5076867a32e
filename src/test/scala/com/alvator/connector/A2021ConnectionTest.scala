/*
 * Starts a StandInServer on a temporary folder holding one user, a Remote repository folder and
 * one CSV dataset. It logs in through ConnectionDialog and waits for the remote repository to take
 * over. Then it checks the connection result, the repository tree and the dataset names. Finally
 * it disconnects and checks that each of these is back to the local state. The Elixir registry is
 * reset and refilled first, because the dialog and the explorer look up their config, repository
 * and explorer there.
 */
package com.alvator.connector

import java.nio.file.Files
import javax.swing.JTree

import _root_.ambience.server.StandInServer
import com.alvator.arch.repository.{IRepositoryPopupActions, RepositoryExplorer}
import com.alvator.guiapi.GUIDSBridge
import com.alvator.remote.{RemoteInterface, RemoteRepository}
import com.alvator.remote.a2021.A2021Repository
import com.alvator.v2.repository.Repository
import nucleus.{Config, ConfigFactory, Elixir}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import com.alvator.SwingTest.onEdt

/** Runs under Xvfb (DISPLAY=:99): the dialogs are built and driven, not shown. */
class A2021ConnectionTest {

  @Test def connectShowsRemoteRepositoryAndDisconnectReturnsToLocal(): Unit = {
    // Clearing the registry first keeps instances registered by earlier tests from leaking into
    // this one.
    Elixir.reset()
    Elixir.registerInstance(classOf[Config], ConfigFactory.load())
    val repo = new RemoteRepository
    Elixir.registerInstance(classOf[Repository], repo)
    // the explorer's tree model is built on the event thread
    val explorer = onEdt(new RepositoryExplorer(repo, null) {
      protected def getPopupActions(): IRepositoryPopupActions = null
      protected def buildToolBar(): Unit = ()
      protected def addTreeListener(tree: JTree): Unit = ()
    })
    Elixir.registerInstance(classOf[RepositoryExplorer], explorer)
    val dir = Files.createTempDirectory("standin")
    Files.writeString(dir.resolve("users.properties"), "erin.password = secret\n")
    Files.createDirectories(dir.resolve("repository/Remote"))
    Files.createDirectories(dir.resolve("datasets"))
    Files.writeString(dir.resolve("datasets/d.csv"), "a\n1\n")
    // Port 0 lets the server pick a free port, read back later from server.port.
    val server = new StandInServer(dir.toFile, 0)
    server.start()
    try {
      A2021ConnectionTest.connect(server.port, "erin")
      // The switch to the remote repository may come after connect returns, so this loop polls
      // every 50 ms for up to ten seconds. If it never comes, the asserts below fail.
      val deadline = System.currentTimeMillis() + 10000
      while (!repo.getActual.isInstanceOf[A2021Repository] && System.currentTimeMillis() < deadline) Thread.sleep(50)
      assertTrue(onEdt(RemoteInterface.getConnectionResult).isInstanceOf[A2021Connection])
      assertTrue(repo.canIgnore())
      assertTrue(explorer.getRepository.getFile("Remote").exists(_.isFolder))
      // "d" is the dataset from datasets/d.csv, without its extension.
      assertEquals(List("d"), GUIDSBridge.datasetNames)

      onEdt(new ConnectionDialog().doDisconnect())
      assertSame(LocalConnection, RemoteInterface.getConnectionResult)
      assertSame(LocalConnection.localRepository, repo.getActual)
      // After disconnecting, the Remote folder must be gone and no datasets listed.
      assertEquals(None, repo.getFile("Remote"))
      assertEquals(Nil, GUIDSBridge.datasetNames)
    } finally server.stop()
  }
}

object A2021ConnectionTest {
  /** Logs in through the Connect dialog to the stand-in server on the port, as user with password "secret". */
  def connect(port: Int, user: String): Unit = onEdt {
    val dialog = new ConnectionDialog
    dialog.serverField.setText(s"http://localhost:$port/")
    dialog.userField.setText(user)
    dialog.passwordField.setText("secret")
    dialog.doConnect()
  }
}
