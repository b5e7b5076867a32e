package com.alvator.v2.swing

import javax.swing.{DefaultComboBoxModel, JComboBox}

object SwingUIHelper {
  /** A combo box of the items, named for layout and i18n. */
  def newComboBox[T](name: String, items: Seq[T]): JComboBox[T] = {
    val model = new DefaultComboBoxModel[T]()
    items.foreach(model.addElement)
    val combo = new JComboBox[T](model)
    combo.setName(name)
    combo
  }
}
