/*
 * Launches the designer and opens its console with the button whose tooltip reads Show the
 * console. It enters 6*7 in the console's text field and waits until the JavaScript log model has
 * a row whose fourth column reads 42. waitFor polls until its block yields Some, and Swing calls
 * go through onEdt.
 */
package com.alvator.arch

import java.awt.Window
import javax.swing.{JButton, JFrame, JTextField}

import com.alvator.SwingTest.{all, first, onEdt}
import com.alvator.arch.log.LogModel
import com.alvator.repertoire.LauncherTest.{launch, waitFor}
import org.junit.jupiter.api.Test

/** The designer's Console button (started as its README command does, under Xvfb). */
class ConsoleTest {

  @Test def consoleOpensAndEvaluatesScript(): Unit = {
    val frame = launch()
    val button = waitFor("the Console button")(all(frame).collectFirst { case b: JButton if b.getToolTipText == "Show the console" => b })
    onEdt(button.doClick())
    val console = waitFor("the console window") {
      Window.getWindows.collectFirst { case f: JFrame if f.isShowing && f.getTitle.endsWith(" Console") => f }
    }
    onEdt {
      val line = first[JTextField](console)
      line.setText("6*7")
      // postActionEvent fires the field's action as pressing Enter would.
      line.postActionEvent()
    }
    val log = LogModel.getLogModels.find(_.getName == "JavaScript").get
    waitFor("the result in the JavaScript log") {
      (0 until log.getRowCount).find(r => log.getValueAt(r, 3) == "42").map(_ => ())
    }
  }
}
