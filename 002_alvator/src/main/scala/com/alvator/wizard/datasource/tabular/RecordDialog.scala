/*
 * Shows a modal dialog with one labelled text field per schema column, each filled from the record
 * through schema.format. Ok parses every field back through schema.parse into the same record, and
 * isOk lets the caller tell Ok from cancel or close. A focus listener moves the cursor to the
 * first field the first time the window gains focus.
 */
package com.alvator.wizard.datasource.tabular

import java.awt.event.{WindowEvent, WindowFocusListener}

import scala.collection.mutable.StringBuilder
import javax.swing.{BorderFactory, JFrame, JLabel, JPanel, JScrollPane, JTextField, SwingUtilities}

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSchema
import com.alvator.ensemble.I18N
import com.alvator.ui.{ArchLayout, EscapableDialog, SwingFactory}
import com.alvator.wizard.AL

class RecordDialog(f : JFrame, title : String, 
                   schema : DataSchema, record : Record) extends 
    EscapableDialog(f, true) with WindowFocusListener with LoggingHelper2 {

  protected var m_IsOk = false
  
  /**
   * Field i belongs to schema column i; ok depends on this to write each text back under the right
   * name.
   */
  protected var m_Fields = new Array[JTextField](schema.getColumnCount)
  
  this.setTitle(title)
  this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE)
  
  val m_Layout = new ArchLayout
  val c = new JPanel(m_Layout)
  this.getContentPane().add(new JScrollPane(c))
  
  c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))
  // The UI is built before pack, so the dialog's size takes in every field and both buttons.
  buildUI(c)
    
  pack
  setLocationRelativeTo(f)
  
  addWindowFocusListener(this)
  
  /**
   * For two columns, labels becomes "f0-label,f1-label", and f0 is placed 10 to the right of both
   * labels; the later fields line up below f0.
   */
  protected def buildUI(c : JPanel) : Unit = {
    val labels = new StringBuilder
    for (i <- m_Fields.indices) {
      val name = schema.getColumnName(i)
      val label = new JLabel
      label.setText(name + ":")
      m_Fields(i) = m_Layout.addField(c, "f" + i, label)
      // A missing value reaches format as null.
      m_Fields(i).setText(schema.format(schema.getColumnType(i), record.getData(name).orNull))
      if (i > 0) m_Layout.alignBelow("f" + i, "f" + (i - 1))
      labels.append("f" + i + "-label")
      if (i < m_Fields.length - 1) labels.append(',')
    }
    m_Layout.stickTop("f0")
    m_Layout.putRight("f0", labels.toString, 10)
    
    val okButton = SwingFactory.newOkButton(AL(ok _))
    this.getRootPane().setDefaultButton(okButton)
      
    val cancelButton = SwingFactory.newCancelButton(AL(cancel _))
    
    c.add(okButton)
    c.add(cancelButton)
    
    I18N.ENSEMBLE_MAP.injectComponents("RecordDialog.", this)
    
    import com.brunchboy.util.swing.relativelayout.{AttributeConstraint, AttributeType}
    
    m_Layout.putBelow("SwingFactory.Ok", "f" + (m_Fields.length - 1), 10)
    m_Layout.putLeft("SwingFactory.Ok", "SwingFactory.Cancel", -10)
    m_Layout.addConstraint("SwingFactory.Cancel", AttributeType.TOP, new AttributeConstraint("SwingFactory.Ok", AttributeType.TOP))
    m_Layout.stickRight("SwingFactory.Cancel")
  }
  
  /**
   * Each field is parsed on its own: a RuntimeException logs a warning and leaves that entry
   * unchanged, a null result removes the entry, and the dialog still closes as accepted.
   */
  def ok() : Unit = {
    for (i <- m_Fields.indices) {
      try {
        val name = schema.getColumnName(i)
        record.setData(name, schema.parse(schema.getColumnType(i), m_Fields(i).getText))
      }
      catch {
        case ex : RuntimeException => log.warn("Can't narrow(" + schema.getColumnType(i) + "," + 
                                                m_Fields(i).getText + ")")
      }
    }
    m_IsOk = true
    dispose
  }
    
  def cancel() : Unit = {
    dispose
  }
    
  /**
   * Stays false unless ok ran, so cancel, Escape or closing the window all read as not accepted.
   */
  def isOk = m_IsOk
  
  /**
   * The request is deferred until the focus event has been handled, and removing the listener
   * means this runs only on the first gain of focus.
   */
  override def windowGainedFocus(e : WindowEvent ) : Unit = {
    SwingUtilities.invokeLater(new Runnable() {
      def run() : Unit = {
        m_Fields.headOption.foreach(_.requestFocus)
      }
    })
    
    removeWindowFocusListener(this)
  }
  
  override def windowLostFocus(e : WindowEvent ) : Unit = {}  
}
