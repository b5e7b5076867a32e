/*
 * Modal dialog that edits a column's name and data type. Construction seeds the name field and
 * type combo from the column, lays them out by component name with ArchLayout, sets the OK button
 * state, then sizes and centres the dialog on the frame. Every edit to the name text re-evaluates
 * whether OK is enabled. Only ok() writes the trimmed name and chosen type back to the column and
 * sets isOk; the caller reads isOk after the modal dialog closes.
 */
package com.alvator.wizard.datasource

import scala.language.`3.0-migration`

import java.awt.{BorderLayout, FlowLayout}

import javax.swing._
import javax.swing.event.{DocumentEvent, DocumentListener}

import com.alvator.data2.DataType
import com.alvator.i18n.Bundle._
import com.alvator.ui.ArchLayout
import com.alvator.ui.SwingFactory._
import com.alvator.wizard.AL

import com.alvator.wizard.datasource.DataSchemaPanel2._

class ColumnDialog2[T <: SchemaColumn]
(
  f       : JFrame,
  title   : String,
  column  : T
) extends JDialog(f, true) with IColumnDialog with DocumentListener {
  val m_Column = column

  protected val m_Layout = new ArchLayout

  val m_Name = newTextField("name", 32)

  /**
   * Overridable so a subclass can offer a different set of types; the combo model is built from it
   * once, at construction.
   */
  protected def getTypes = DataType.TYPES

  val m_DataType = new JComboBox[DataType](new DefaultComboBoxModel(getTypes))
  m_DataType setName "data-type"

  val m_Ok = newOkButton(AL(ok))
  val m_Cancel = newCancelButton(AL(cancel))

  var m_IsOk = false

  setTitle(title)
  setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
  getContentPane.add(buildUI, BorderLayout.CENTER)
  getContentPane.add(buildSouth, BorderLayout.SOUTH)
  setupConstraints()
  // Run before sizing so the OK button already reflects the column's initial name.
  updateButtons()
  packAndSize()
  setLocationRelativeTo(f)

  def getDialog: JDialog = this

  protected def packAndSize() {
    pack()
    val dim = getPreferredSize
    // Doubles the packed width and adds 5 to the height, e.g. a preferred 300x120 becomes 600x125.
    setSize(dim.width * 2, dim.height + 5)
  }

  protected def buildUI: JPanel = {
    m_Name setText m_Column.name
    // The listener keeps the OK button enabled only while the name field has non-blank text.
    m_Name.getDocument addDocumentListener this

    m_DataType setSelectedItem m_Column.`type`

    val c = new JPanel(m_Layout)
    c setBorder BorderFactory.createEmptyBorder(5,5,5,5)

    c add newLabel("name-label")
    c add m_Name

    c add m_DataType
    c add newLabel("data-type-label")

    c
  }

  protected def buildSouth: JPanel = {
    val south = new JPanel(new FlowLayout(FlowLayout.RIGHT))
    south.add(m_Ok)
    south.add(m_Cancel)
    // Pressing Enter triggers OK, but only while OK is enabled.
    getRootPane setDefaultButton m_Ok
    ARCH_MAP.injectComponents(null, south)
    south
  }

  protected def setupConstraints() {
    // name prompt
    m_Layout.stickLeft("name-label")
    m_Layout.vCenter("name-label", "name")

    // data type prompt
    m_Layout.stickLeft("data-type-label")
    m_Layout.vCenter("data-type-label", "data-type")

    // name text field
    m_Layout.putRight("name", "name-label,data-type-label", 10)
    m_Layout stickRight "name"
    m_Layout stickTop "name"

    // data type combo
    m_Layout.alignBelow("data-type", "name", 5)
    m_Layout stickRight "data-type"
  }

  /**
   * Changes reach the column only here; Cancel or closing the window leaves it untouched.
   */
  def ok() {
    m_Column.name = m_Name.getText.trim
    // The combo model holds only values from getTypes, so the selected item is a DataType.
    m_Column.`type` = m_DataType.getSelectedItem.asInstanceOf[DataType]
    m_IsOk = true
    dispose()
  }

  def cancel() { dispose() }

  def isOk = m_IsOk

  override def changedUpdate(e: DocumentEvent) { updateButtons() }
  override def insertUpdate(e: DocumentEvent) { updateButtons() }
  override def removeUpdate(e: DocumentEvent) { updateButtons() }

  protected def updateButtons() {
    // E.g. "  " trims to empty and disables OK, while " id " enables it and ok() saves it as "id".
    m_Ok setEnabled (m_Name.getText.trim.nonEmpty)
  }

}
