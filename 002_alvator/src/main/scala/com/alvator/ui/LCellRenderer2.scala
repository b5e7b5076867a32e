/*
 * Renders list cells as labels: a value that is itself a JLabel becomes the cell component, while
 * any other value is drawn by this single reused label from its IRenderable or IRenderable2 name
 * and icon, or from toString. Colours, font, enabled state and borders come from the list, its
 * selection state and the look and feel.
 */
package com.alvator.ui

import java.awt._

import javax.swing._
import javax.swing.border._

import com.alvator.arch._

class LCellRenderer2[T] extends JLabel with ListCellRenderer[T] {
  import LCellRenderer2._

  setOpaque(true)
  setBorder(noFocusBorder)

  override def getListCellRendererComponent(list: JList[_ <: T], value: T,
      row: Int, isSelected: Boolean, hasFocus: Boolean): Component = {

    setComponentOrientation(list.getComponentOrientation)

    // A JLabel value is styled and returned as is, keeping its own text and icon.
    val ret = value match {
      case v: JLabel => v
      case _ => this
    }

    ret.setBackground(if(isSelected) list.getSelectionBackground else list.getBackground)
    ret.setForeground(if(isSelected) list.getSelectionForeground else list.getForeground)
    ret.setFont(list.getFont)
    ret.setEnabled(list.isEnabled)
    ret.setBorder(if(hasFocus) focusBorder else noFocusBorder)

    value match {
      case v: JLabel =>
        v
      case v: IRenderable =>
        ret.setText(v.getName)
        val icon = v.getIcon
        ret.setIcon(icon)
        ret
      case v: IRenderable2 =>
        ret.setText(v.getRenderableName)
        val icon = v.getRenderableIcon
        ret.setIcon(icon)
        ret
      case _ =>
        // Null shows as empty text, and the icon is cleared so one from a previously rendered row
        // does not carry over to this reused label.
        ret.setText(if(value != null) value.toString else "")
        ret.setIcon(null)
        ret
    }
  }
}

object LCellRenderer2 {
  val focusBorder = UIManager.getBorder("List.focusCellHighlightBorder")
  /**
   * Falls back to a one-pixel empty border when the look and feel defines no cell border.
   */
  val noFocusBorder = Option[Border](UIManager.getBorder("List.cellNoFocusBorder"))
    .getOrElse(new EmptyBorder(1, 1, 1, 1))
}
