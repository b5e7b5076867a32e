package com.alvator.arch

import java.awt.Window
import javax.swing.{JButton, JFrame, JTextField}

import com.alvator.SwingTest.{all, first, onEdt}
import com.alvator.arch.log.LogModel
import com.alvator.repertoire.Launcher
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** The designer's Console button (started as its README command does, under Xvfb). */
class ConsoleTest {

  private def waitFor[T](what: String)(f: => Option[T]): T = {
    val end = System.currentTimeMillis + 30000
    var found = onEdt(f)
    while (found.isEmpty && System.currentTimeMillis < end) { Thread.sleep(100); found = onEdt(f) }
    found.getOrElse(fail(s"timed out waiting for $what"))
  }

  @Test def consoleOpensAndEvaluatesScript(): Unit = {
    Launcher.main(Array.empty)
    val frame = waitFor("the designer window") {
      Option(Elixir.get(classOf[ElixirFrame])).map(_.getFrame).filter(_.isShowing)
    }
    val button = waitFor("the Console button")(all(frame).collectFirst { case b: JButton if b.getToolTipText == "Show the console" => b })
    onEdt(button.doClick())
    val console = waitFor("the console window") {
      Window.getWindows.collectFirst { case f: JFrame if f.isShowing && f.getTitle.endsWith(" Console") => f }
    }
    onEdt {
      val line = first[JTextField](console)
      line.setText("6*7")
      line.postActionEvent()
    }
    val log = LogModel.getLogModels.find(_.getName == "JavaScript").get
    waitFor("the result in the JavaScript log") {
      (0 until log.getRowCount).find(r => log.getValueAt(r, 3) == "42").map(_ => ())
    }
  }
}
