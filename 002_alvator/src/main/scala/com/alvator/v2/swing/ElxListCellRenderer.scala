package com.alvator.v2.swing

import java.awt.Component
import javax.swing.{DefaultListCellRenderer, Icon, JLabel, JList, ListCellRenderer}

/** Shows list values as the text (and icon, if given) the functions make of them. */
class ElxListCellRenderer[T](text: T => String, icon: Option[T => Icon]) extends ListCellRenderer[T] {
  /** The component that draws each cell. */
  val renderer: Component = new DefaultListCellRenderer

  def getListCellRendererComponent(list: JList[? <: T], value: T, index: Int, selected: Boolean, focus: Boolean): Component = {
    val c = renderer.asInstanceOf[DefaultListCellRenderer]
      .getListCellRendererComponent(list, if (value == null) "" else text(value), index, selected, focus)
    for (f <- icon if value != null) c.asInstanceOf[JLabel].setIcon(f(value))
    c
  }
}
