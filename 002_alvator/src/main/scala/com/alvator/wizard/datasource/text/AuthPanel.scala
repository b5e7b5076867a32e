/*
 * A Swing panel that collects an authentication mode (None, Basic or Digest), a user and a
 * password, and reports every change to the shared FieldWatcher, which listens to the combo box's
 * item events and to both text documents. setContent fills the three fields and the getters read
 * them back.
 */
package com.alvator.wizard
package datasource.text

import javax.swing._

import AuthPanel._

class AuthPanel(watcher: FieldWatcher) extends JPanel {
  setName("auth")

  val m_Mode: JComboBox[String] = new JComboBox[String](Choices.toArray)
  m_Mode.setName("auth-mode")
  m_Mode.addItemListener(watcher)

  val m_User: JTextField = new JTextField(7)
  m_User.getDocument.addDocumentListener(watcher)

  val m_Password: JPasswordField = new JPasswordField(7)
  m_Password.getDocument.addDocumentListener(watcher)

  add(m_Mode)
  add(new JLabel("User:"))
  add(m_User)
  add(new JLabel("Password:"))
  add(m_Password)

  def setContent(mode: String, user: String, pass: String): Unit = {
    // Because of the AuthPanel._ import, None here is the "None" string, not Scala's None, so a
    // mode outside Choices selects the "None" entry.
    m_Mode.setSelectedItem(if (Choices contains mode) mode else None)
    m_User.setText(user)
    m_Password.setText(pass)
  }

  /**
   * When nothing is selected, this returns the "None" string rather than null.
   */
  def getMode()   : String = Option(m_Mode.getSelectedItem).map(_.toString).getOrElse(None)
  def getUser()   : String = m_User.getText.trim
  /**
   * The password is returned exactly as entered; unlike the user, its spaces are kept.
   */
  def getPassword(): String = m_Password.getPassword.mkString
}

object AuthPanel {
  val None          = "None"
  val Basic         = "Basic"
  val Digest        = "Digest"
  val Choices       = List(None, Basic, Digest)
}
