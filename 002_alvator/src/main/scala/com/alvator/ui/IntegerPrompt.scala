package com.alvator.ui
import scala.language.`3.0-migration`

import java.awt._
import event._
import javax.swing._
import javax.swing.event._

import scala.swing.Swing._
import scala.swing.Swing.ActionListener
import nucleus._

import com.alvator.arch._

/**
 * A dialog that prompts the user for an integer value.
 * <p>
 * The title of the dialog and an optional initial value are specified in
 * the constructor.
 * <p>
 * The value entered is returned by value() once the dialog was confirmed.
 */
class IntegerPrompt(title: String,
                    optValue: Option[Int] = None) extends EscapableDialog {

  /**
   * Set only by ok(). Cancelling or closing the window leaves it false, so value returns None.
   */
  var _isOk = false

  setTitle(title)
  setModal(true)
  setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
  val app = Elixir.get(classOf[IApplication])
  setIconImage(app.getFrameIcon)
  setResizable(false)

  val c = getContentPane.asInstanceOf[JComponent]
  c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))

  val field = new JTextField(16)
  val document = new IntegerDocument()
  field.setDocument(document)
  c.add(field)
  document.addDocumentListener(new DocumentListener {
    def insertUpdate(e: DocumentEvent) { checkEnabled() }
    def removeUpdate(e: DocumentEvent) { checkEnabled() }
    def changedUpdate(e: DocumentEvent) { checkEnabled() }
  })

  val south = new JPanel()
  val okButton = SwingFactory.newOkButton(ActionListener{ (_: ActionEvent) =>
    ok()
  })
  // Enter presses OK, but OK stays disabled while the field is blank.
  getRootPane.setDefaultButton(okButton)
  south.add(okButton)
  okButton.setEnabled(false)
  south.add(SwingFactory.newCancelButton(ActionListener{ (_: ActionEvent) =>
    dispose
  }))
  c.add(south, BorderLayout.SOUTH)

  pack()

  // The initial value is filled in after pack. checkEnabled() then runs so a prefilled value
  // enables OK straight away.
  optValue.foreach(v => field.setText(v.toString))
  checkEnabled()

  def checkEnabled() {
    okButton.setEnabled(field.getText.trim.nonEmpty)
  }

  def value: Option[Int] =
    if(_isOk) Some(field.getText.toInt) else None

  def ok() {
    _isOk = true
    dispose
  }

  protected override def processWindowEvent(e: WindowEvent) {
    super.processWindowEvent(e)
    // Focus is requested once the window has opened, because a request made before the dialog is
    // shown has no effect.
    if(e.getID == WindowEvent.WINDOW_OPENED) field.requestFocus
  }

}
