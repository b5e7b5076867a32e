/*
 * Funnels ten Swing and AWT listener callbacks into one abstract update(), so a subclass can be
 * registered as a document, item, list- or tree-selection, change, property, table-model or action
 * listener and react the same way to each. The event argument is ignored in every case.
 */
package com.alvator.ui
import scala.language.`3.0-migration`

import java.awt.event.{ActionEvent, ActionListener, ItemEvent, ItemListener}
import java.beans.{PropertyChangeEvent, PropertyChangeListener}
import javax.swing.event.{ChangeEvent, ChangeListener, DocumentEvent, DocumentListener, ListSelectionEvent, ListSelectionListener, TableModelEvent, TableModelListener, TreeSelectionEvent, TreeSelectionListener}

abstract class EventWatcher extends DocumentListener
    with ItemListener
    with ListSelectionListener
    with ChangeListener
    with PropertyChangeListener
    with TableModelListener
    with ActionListener
    with TreeSelectionListener {

  /**
   * Gets no information about which event or source caused the call.
   */
  def update()
  def changedUpdate(e: DocumentEvent) { update() }
  def insertUpdate(e: DocumentEvent) { update() }
  def removeUpdate(e: DocumentEvent) { update() }
  def itemStateChanged(e: ItemEvent) { update() }
  def valueChanged(e: ListSelectionEvent) { update() }
  def stateChanged(e: ChangeEvent) { update() }
  def propertyChange(e: PropertyChangeEvent) { update() }
  def tableChanged(e: TableModelEvent) { update() }
  def actionPerformed(e: ActionEvent) { update() }
  def valueChanged(e: TreeSelectionEvent) { update() }

}
