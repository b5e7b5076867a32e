// Description:    Detect changes in form fields.
//-----------------------------------------------------------------------------

package com.alvator.wizard

import java.beans.{PropertyChangeEvent, PropertyChangeListener}

import javax.swing.event._
import com.alvator.arch.LoggingHelper2
import java.awt.event.{ActionEvent, ActionListener, ItemEvent, ItemListener}

/**
 * One listener object for many kinds of Swing source. Every event, whatever its type or content,
 * goes to update, which asks the wizard's container to re-check its buttons.
 */
class FieldWatcher(val wizard: IWizard)
  extends DocumentListener
  with ItemListener
  with ListSelectionListener
  with ChangeListener
  with PropertyChangeListener
  with TableModelListener
  with ActionListener
  with LoggingHelper2 {

  /**
   * When false, events still arrive but update does nothing; setEnabled changes it and isEnabled
   * reads it.
   */
  private var enabledFlag = true

  //--- DocumentListener Methods -----------------------------------------------
  def changedUpdate(e: DocumentEvent) = update
  def insertUpdate(e: DocumentEvent) = update
  def removeUpdate(e: DocumentEvent) = update

  //--- ItemListener Methods --------------------------------------------------
  def itemStateChanged(e: ItemEvent) = update

  //--- ListSelectionListener Methods -----------------------------------------
  def valueChanged(e: ListSelectionEvent) = update

  //--- ChangeListener Methods ------------------------------------------------
  def stateChanged(e: ChangeEvent) = update

  //--- PropertyChangeListener Methods ----------------------------------------
  def propertyChange (evt: PropertyChangeEvent) = update

  //--- TableModelListener Methods --------------------------------------------
  def tableChanged(e: TableModelEvent) = update

  //--- ActionListener Methods ------------------------------------------------
  def actionPerformed(e: ActionEvent) = update

  //-----------------------------------------------------------------------------
  //-----------------------------------------------------------------------------

  def setEnabled(b: Boolean) = enabledFlag = b
  def isEnabled = enabledFlag

  /**
   * The event itself is never looked at. Any notification, even one that leaves a field's value
   * unchanged, triggers a full updateButtons call on the container.
   */
  def update = {
    if (enabledFlag) wizard.container.updateButtons()
  }
}
