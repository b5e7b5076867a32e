package com.alvator.v2.swing

import javax.swing.JComponent

/** One choice of a ComboPanel: its id and label, the panel shown for it and the value it edits. */
trait ComboPanelContent[T <: ComboPanelContent.IdHolder] {
  def id: String

  def label: String

  def panel: JComponent

  def getValue(): T

  def setValue(t: T): Unit

  def setEnabled(b: Boolean): Unit = panel.setEnabled(b)

  override def toString: String = label
}

object ComboPanelContent {
  /** A value that names the choice (its id) it belongs to. */
  trait IdHolder {
    def id: String
  }
}
