/*
 * Shows a modal, resizable dialog owned by the application's main frame, with the given title and
 * a single Ok button that disposes it.
 */
package com.alvator.ui
import scala.language.`3.0-migration`

import java.awt._
import javax.swing._

import com.alvator.arch.{ElixirFrame, LoggedException}
import scala.swing.Swing._
import nucleus.Elixir

object LogViewDialog {

  def show(parent: JComponent, title: String, ex: LoggedException) {

    val f = Elixir.get(classOf[ElixirFrame])
    val dlg = new JDialog(f.getFrame, title, true)
    dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    dlg.setResizable(true)
    val cp = dlg.getContentPane
    cp.setLayout(new BorderLayout)
    val okPanel = new JPanel {
      val ok = new JButton("Ok")
      ok.addActionListener(ActionListener((_) => dlg.dispose()))
      add(ok)
    }
    cp.add(okPanel, BorderLayout.SOUTH)
    dlg.pack()
    // Set after pack, so this fixed 700 by 400 size replaces the packed size; the dialog is then
    // centred on the given component.
    dlg.setSize(700, 400)
    dlg.setLocationRelativeTo(parent)
    f.showModal(dlg)
  }

}
