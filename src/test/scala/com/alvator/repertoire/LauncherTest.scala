package com.alvator.repertoire

import java.awt.{Container, Window}
import java.io.File
import java.nio.file.Files
import javax.swing.{JTextField, SwingUtilities}

import com.alvator.arch.{ElixirFrame, IViewModel}
import com.alvator.arch.repository.{RepositoryActions, RepositoryExplorer}
import com.alvator.arch.txt.{TxtFileType, TxtPanel}
import com.alvator.remote.RemoteRepository
import com.alvator.repository.local.{LocalFileSystem, LocalRepository}
import com.alvator.ui.wizard.WizardDialog
import com.alvator.v2.repository.Repository
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test, TestInstance}
import com.alvator.SwingTest.onEdt

/**
 * Starts the designer as its README command does (under Xvfb, DISPLAY=:99) and works the repository
 * explorer's jobs on a local repository in a temporary folder.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LauncherTest {

  private val dir = Files.createTempDirectory("repository").toFile

  import LauncherTest._

  private def explorer = Elixir.get(classOf[RepositoryExplorer])

  private def root = Elixir.get(classOf[Repository]).getFileSystems.head.getRoot

  /** Runs the action as a menu click would, then types the name into the wizard it opens and finishes. */
  private def runWizard(action: javax.swing.Action, name: String): Unit = {
    SwingUtilities.invokeLater(() => action.actionPerformed(null))
    val dialog = waitFor("the wizard") {
      Window.getWindows.collectFirst { case d: WizardDialog if d.isShowing => d }
    }
    onEdt {
      textFields(dialog).head.setText(name)
      dialog.finish()
    }
    waitFor("the wizard to close")(if (dialog.isShowing) None else Some(()))
  }

  private def textFields(c: Container): List[JTextField] = c.getComponents.toList.flatMap {
    case t: JTextField => List(t)
    case k: Container  => textFields(k)
    case _             => Nil
  }

  @BeforeAll def start(): Unit = {
    new File(dir, "Samples").mkdir()
    Files.writeString(new File(dir, "Samples/readme.txt").toPath, "hello")
    launch()
    // The local repository over the temporary folder, switched in the way LocalConnection does
    // (after the first refresh, which engages the default local connection).
    onEdt {
      explorer.refresh()
      val local = new LocalRepository {
        override protected val m_FileSystem = new LocalFileSystem(this, dir)
      }
      Elixir.get(classOf[Repository]).asInstanceOf[RemoteRepository].setActual(local)
      explorer.refresh()
    }
  }

  @Test def windowOpensWithExplorer(): Unit = onEdt {
    val frame = Elixir.get(classOf[ElixirFrame]).getFrame
    assertTrue(SwingUtilities.isDescendingFrom(explorer.getComponent(), frame))
    val tree = explorer.getTree
    val model = tree.getModel
    val top = (0 until model.getChildCount(model.getRoot)).map(i => model.getChild(model.getRoot, i).toString)
    assertTrue(top.exists(_.contains("Samples")), top.toString)
  }

  @Test def addFolder(): Unit = {
    runWizard(RepositoryActions.getAddFolder(root), "Reports")
    assertTrue(new File(dir, "Reports").isDirectory)
    assertEquals(Some("Reports"), onEdt(root.getChild("Reports").map(_.getName)))
  }

  @Test def addAndOpenTextFile(): Unit = {
    val samples = root.getChild("Samples").get
    runWizard(new TxtFileType().getAddAction(samples), "notes")
    assertTrue(new File(dir, "Samples/notes.txt").isFile)
    // the wizard opens the new file in its view
    val added = onEdt(Elixir.get(classOf[IViewModel]).getCurrentView)
    assertTrue(added.isInstanceOf[TxtPanel])
    assertEquals("notes.txt", added.getFileObject.getName)

    val view = onEdt(Elixir.get(classOf[IViewModel]).openFile(samples.getChild("readme.txt").get))
    assertEquals("readme.txt", view.getFileObject.getName)
    assertTrue(onEdt(textComponents(view.getComponent).exists(_.trim == "hello")))
  }

  @Test def addAndOpenStylesheet(): Unit = {
    val samples = root.getChild("Samples").get
    val stylesheet = onEdt(explorer.getFileTypes().find(_.getExtension == "rss")).getOrElse(fail("no stylesheet file type"))
    runWizard(stylesheet.getAddAction(samples), "house")
    assertTrue(new File(dir, "Samples/house.rss").isFile)
    val view = onEdt(Elixir.get(classOf[IViewModel]).openFile(samples.getChild("house.rss").get))
    assertTrue(view.isInstanceOf[com.alvator.erd.reportdesigner.style.StylesheetTab], String.valueOf(view))
  }

  private def textComponents(c: Container): List[String] = c.getComponents.toList.flatMap {
    case t: javax.swing.text.JTextComponent => List(t.getText)
    case k: Container                        => textComponents(k)
    case _                                   => Nil
  }
}

object LauncherTest {
  /** f's value, asked on the event thread until it has one (at most 30 seconds). */
  def waitFor[T](what: String)(f: => Option[T]): T = {
    val end = System.currentTimeMillis + 30000
    var found = onEdt(f)
    while (found.isEmpty && System.currentTimeMillis < end) { Thread.sleep(100); found = onEdt(f) }
    found.getOrElse(fail(s"timed out waiting for $what"))
  }

  /** Starts the designer as its README command does and gives its window once it shows. */
  def launch(): javax.swing.JFrame = {
    Launcher.main(Array.empty)
    waitFor("the designer window") {
      Option(Elixir.get(classOf[ElixirFrame])).map(_.getFrame).filter(_.isShowing)
    }
  }
}
