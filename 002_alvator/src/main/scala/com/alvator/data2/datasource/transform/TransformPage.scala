/*
 * Edits an ordered chain of transforms in a table, where each transform turns the schema left by
 * the ones before it into a new schema. setWizard attaches the table and loads the transforms held
 * by an existing TransformNode. Table buttons reach actionPerformed, which dispatches to methods
 * that change model.items and fire the matching table events. inSchema replays the chain to find
 * the schema reaching a row, and both the transform wizards and the button checks depend on it.
 * doFinish wraps the list in a CompositeTransform inside a new TransformNode.
 */
package com.alvator.data2.datasource.transform
import scala.language.`3.0-migration`

import java.awt.event._
import javax.swing._
import javax.swing.table.AbstractTableModel

import com.alvator.{ui => eui}
import eui.wizard._
import com.alvator.data._
import com.alvator.arch._
import com.alvator.arch.wizard.{RelativeLayoutWizardPage => _, _}
import nucleus.Elixir
import com.alvator.ensemble.I18N._
import com.alvator.data2.datasource.processor.transform._
import com.alvator.ensemble.I18N
import com.alvator.ensemble.wizard.processor.ProcessorWizard

import scala.collection.mutable.ListBuffer

class TransformPage extends RelativeLayoutWizardPage(
                                          "Transform", null) with IFinishPage
                                          with ActionListener {
  com.alvator.ensemble.I18N.ENSEMBLE_MAP.injectObject(null, this, "TransformPage")
  
  val model = new TransformModel
  val table = new eui.OrderedEditableTable(model, true, false) {
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS)
    addActionListener(TransformPage.this)
    
    // Narrows the base enablement so that delete and move stay on only while the base table allows
    // them and the chain stays valid for the selected row.
    override def checkEnabled() {
      super.checkEnabled()
      val idx = getSelectedRow
      m_Minus.setEnabled(m_Minus.isEnabled && canDelete(idx))
      m_MoveUp.setEnabled(m_MoveUp.isEnabled && canMoveUp(idx))
      m_MoveDown.setEnabled(m_MoveDown.isEnabled && canMoveDown(idx))
    }
  }
  
  override def setWizard(wizard: eui.wizard.IWizard) {
    super.setWizard(wizard)
    m_Component.add("table", table)
    positionComponents()
    // Only a TransformNode preloads rows: any other node leaves the table as it is, and a node
    // whose getTransform is None leaves it empty.
    wizard.asInstanceOf[ProcessorWizard].getProcessorNode match {
      case tf: TransformNode => {
        model.items.clear()
        model.items ++= tf.getTransform map {_.seq} getOrElse Nil
      }
      case _ =>
    }
    com.alvator.ensemble.I18N.ENSEMBLE_MAP.injectComponents("TransformPage.", m_Component)
  }
  
  private def positionComponents() {
    stickTop("table")
    stickLeft("table")
    stickRight("table")
    stickBottom("table")
  }

  def actionPerformed(ev: ActionEvent) = ev.getActionCommand match {
    case "up"     => upTransform()
    case "down"   => downTransform()
    case "edit"   => editTransform()
    case "plus"   => addTransform()
    case "minus"  => deleteTransform()
    case _ =>
  }
    
  /**
   * Finishing is always allowed, even with no rows, in which case an empty CompositeTransform is
   * built.
   */
  override def isPageComplete() = true
  
  def doFinish() {
    val node = new TransformNode
    node.setTransform(buildCompositeTransform())
    m_Wizard.asInstanceOf[ProcessorWizard].setProcessorNode(node)
  }
  
  /** deleting a transform is OK only if nobody after uses its destination */ 
  private def canDelete(idx: Int) = {
    if (idx < 0) false
    else {
      // The later transforms must still accept the schema that row idx received, since row idx
      // will no longer be there to change it.
      val start = inSchema(idx)
      val test = model.items.toList.drop(idx+1)
      val ct = new CompositeTransform(test)
      ct.canWorkWith(start)
    }
  }
  
  /** moving a transform up is OK only if it works with the schema before the previous one */ 
  private def canMoveUp(idx: Int) = {
    // Row 0 has no predecessor to swap with, and -1 means nothing is selected.
    if (idx < 1) false
    else {
      val start = inSchema(idx-1)
      model.items(idx).canWorkWith(start)
    }
  }
  
  /** moving a transform down is OK only if the next one works without it */ 
  private def canMoveDown(idx: Int) = if (idx < 0 || idx >= model.items.size-1) false else {
    val start = inSchema(idx)
    model.items(idx+1).canWorkWith(start)
  }
  
  private def addTransform() {
    val f = Elixir.get(classOf[ElixirFrame])
    val wizFactory = Elixir.get(classOf[ITransformWizardFactory])
    // A new transform is appended, so its wizard receives the schema left by the whole chain.
    val schema = inSchema(model.items.size)
    val wiz = wizFactory.newWizard(schema, None)
    f.showWizard(wiz)
    if (wiz.isFinished()) {
      // getTransform is an Option, so a finished wizard that returns None adds no row.
      wiz.getTransform() foreach (tf => {
        val idx = model.items.size
        model.items += tf
        model.fireTableRowsInserted(idx, idx)
      })
    }
  }
  
  private def editTransform() {
    val f = Elixir.get(classOf[ElixirFrame])
    val wizFactory = Elixir.get(classOf[ITransformWizardFactory])
    val idx = table.getSelectedRow
    val schema = inSchema(idx)
    val tf = model.items(idx)
    val wiz = wizFactory.newWizard(schema, Some(tf))
    f.showWizard(wiz)
    if (wiz.isFinished()) {
      wiz.getTransform() foreach (tf => {
        // The edited transform keeps its position, so only that row is redrawn.
        model.items(idx) = tf
        model.fireTableRowsUpdated(idx, idx)
      })
    }
  }
  
  private def deleteTransform() {
    val idx = table.getSelectedRow
    model.items.remove(idx)
    model.fireTableRowsDeleted(idx, idx)
  }
  
  private def upTransform() {
    val idx = table.getSelectedRow
    // The removal and the reinsertion are each announced so the table view stays in step with
    // items, and the selection then follows the moved row so checkEnabled judges it.
    val item = model.items.remove(idx)
    model.fireTableRowsDeleted(idx, idx)
    val dstIdx = idx - 1
    model.items.insert(dstIdx, item)
    model.fireTableRowsInserted(dstIdx, dstIdx)
    table.getTable.getSelectionModel.setSelectionInterval(dstIdx, dstIdx)
  }
  
  private def downTransform() {
    val idx = table.getSelectedRow
    val item = model.items.remove(idx)
    model.fireTableRowsDeleted(idx, idx)
    val dstIdx = idx + 1
    model.items.insert(dstIdx, item)
    model.fireTableRowsInserted(dstIdx, dstIdx)
    table.getTable.getSelectionModel.setSelectionInterval(dstIdx, dstIdx)
  }
  
  /**
   * Folds the wizard's input schema through the first idx transforms: for items [A, B, C],
   * inSchema(2) is B.schema(A.schema(input)), and inSchema(0) is the input itself.
   */
  private def inSchema(idx: Int) = {
    val schema = m_Wizard.asInstanceOf[ProcessorWizard].getInputSchema
    val prior = model.items take idx
    ((schema /: prior) { (s, t) => t.schema(s) })
  }
  
  private def buildCompositeTransform() = new CompositeTransform(model.items.toList)
  
  object TransformModel {
    /**
     * Header labels are looked up in ENSEMBLE under keys such as "TransformModel.Field".
     */
    val Columns = Array("Field", "Transform", "Details", "Destination") map 
        (s => ENSEMBLE getString ("TransformModel." + s))
    
  }
  class TransformModel extends AbstractTableModel {
    val items = new ListBuffer[Transform]
    
    def getColumnCount = TransformModel.Columns.length
    override def getColumnName(idx: Int) = TransformModel.Columns(idx)
    /**
     * Columns 0 to 3 read the row's field, label, description and destination, and any other index
     * yields an empty string.
     */
    def getValueAt(rowIdx: Int, colIdx: Int): AnyRef = colIdx match {
      case 0 => items(rowIdx).field
      case 1 => items(rowIdx).label
      case 2 => items(rowIdx).description
      case 3 => items(rowIdx).destination
      case _ => ""
    }
    def getRowCount = items.size
  }
}
