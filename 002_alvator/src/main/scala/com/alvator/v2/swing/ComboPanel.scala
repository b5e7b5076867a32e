package com.alvator.v2.swing

import java.awt.{BorderLayout, CardLayout}
import java.awt.event.{ItemEvent, ItemListener}
import javax.swing.{JComboBox, JLabel, JPanel}

/**
 * A labelled combo box of choices, each with its own panel shown below it when chosen. Its value
 * is the value of the panel chosen; setting a value chooses the panel of the value's id.
 */
class ComboPanel[T <: ComboPanelContent.IdHolder](contents: List[ComboPanelContent[T]]) {
  val label = new JLabel()
  val combo = new JComboBox[ComboPanelContent[T]](contents.toArray)
  private val cards = new CardLayout
  private val area = new JPanel(cards)
  val panel = new JPanel(new BorderLayout())

  private val north = new JPanel(new BorderLayout(5, 0))
  north.add(label, BorderLayout.WEST)
  north.add(combo, BorderLayout.CENTER)
  panel.add(north, BorderLayout.NORTH)
  panel.add(area, BorderLayout.CENTER)
  for (c <- contents) area.add(c.panel, c.id)
  combo.addItemListener(new ItemListener {
    def itemStateChanged(e: ItemEvent): Unit = show()
  })
  show()

  private def selected: ComboPanelContent[T] = combo.getSelectedItem.asInstanceOf[ComboPanelContent[T]]

  private def show(): Unit = if (selected != null) cards.show(area, selected.id)

  def getValue(): T = selected.getValue()

  def setValue(t: T): Unit =
    contents.find(_.id == t.id).foreach { c =>
      combo.setSelectedItem(c)
      c.setValue(t)
    }
}
