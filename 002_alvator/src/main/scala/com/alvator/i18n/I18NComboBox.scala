/*
 * Builds Swing combo boxes of Name entries whose display text comes from a ResourceBundle, and
 * lets callers select and read the choice by id instead of by item. The companion pairs each id
 * with the bundle string for the key at the same index. The class maps ids back to model entries
 * with a linear search over the model.
 */
package com.alvator.i18n

import javax.swing.{ComboBoxModel, DefaultComboBoxModel, JComboBox}

object I18NComboBox {
  def apply(values: Array[Name]): I18NComboBox = {
    val cb = new I18NComboBox()
    cb.setModel(buildModel(values))
    cb
  }

  def apply(ids: Array[String],  bundle: String, keys: Array[String]): I18NComboBox = {
    val cb = new I18NComboBox()
    cb.setModel(buildModel(buildNames(ids, bundle, keys)))
    cb
  }
  def buildModel(values: Array[Name]): ComboBoxModel[Name] = {
    val model = new DefaultComboBoxModel[Name]
    values.foreach(model.addElement)
    model
  }

  def buildModel(ids: Array[String], bundle: java.util.ResourceBundle,
      keys: Array[String]): Array[Name] = {
    assert(ids.length == keys.length)
    val values = new Array[Name](ids.length)
    for (i <- 0 until ids.length) {
      values(i) = I18NName(ids(i), bundle, keys(i))
    }
    values
  }

  def buildNames(ids: Array[String],  bundle: java.util.ResourceBundle,
      keys: Array[String]): Array[Name] = {
    // Ids and keys are paired by index, so differing lengths are rejected with
    // IllegalArgumentException; a key absent from the bundle makes getString throw.
    require(ids.length == keys.length)
    val values = for ((name, key) <- ids zip keys) yield
      Name(name, bundle getString key)
    values
  }

  def buildNames(ids: Array[String],  bundle: String,
      keys: Array[String]): Array[Name] =
    buildNames(ids, java.util.ResourceBundle getBundle bundle, keys)
}

class I18NComboBox extends JComboBox[Name] {

  // finds the model entry whose name equals the given id, or null
  def lookup(id: String): Name = Option(id) match {
    case Some(i) =>
      val model = getModel

      val items = for (i <- 0 until model.getSize)
        yield model.getElementAt(i)

      items.find(_.getName == id) match {
        case Some(x) => x
        case None => null
      }
    case None =>
      null
  }

  override def setSelectedItem(anObject: Any): Unit = {
    // Only Name items or null may be selected, which keeps the cast in getSelectedId valid.
    require(anObject == null || anObject.isInstanceOf[Name])
    super.setSelectedItem(anObject)
  }

  /**
   * A null id leaves the selection as it is, while an id with no matching entry selects null and
   * so clears it.
   */
  def setSelectedId(id: String): Unit = { Option(id) foreach { i =>
    setSelectedItem(lookup(i)) }
  }

  def getSelectedId: String =
    Option(getSelectedItem.asInstanceOf[Name]) match {
      case Some(item) => item.getName
      case None => null
  }

}
