/*
 * Modal Swing logon dialog that collects a server address plus either a user name, password and
 * 2FA code or an authentication token, and passes them to the subclass's launch. The constructor
 * creates the fields, then the tabs, then the form, and each step uses what the one before it
 * built. Connect locks the inputs and starts a ConnectThread, which builds a RemoteConnectionInfo.
 * Back on the event thread, it then disposes the dialog, calls launch and stores the server in
 * prefs. A failure shows an error and unlocks the inputs, and Disconnect sets the shared
 * connection result back to LocalConnection.
 */
package com.alvator.connector
import scala.language.`3.0-migration`

import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.util.prefs.Preferences
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField
import javax.swing.JTabbedPane
import javax.swing.SwingUtilities
import javax.swing.border.EmptyBorder

import com.alvator.ui.SwingFactory
import com.alvator.arch.LoggingHelper2
import com.alvator.remote.RemoteInterface

abstract class AbstractLogon(
  val serverValue: Option[String],
  val userValue: Option[String],
  val passwordValue: Option[String])
extends JDialog with LoggingHelper2 {
  /**
   * Called from the constructor to prefill the server field, so an implementation runs before the
   * subclass's own vals are initialised and must not depend on them.
   */
  def prefs: Preferences
  /**
   * Runs on the event thread after the dialog is disposed; the server is stored in prefs only if
   * this returns without throwing.
   */
  def launch(connInfo:RemoteConnectionInfo): Unit

  /**
   * A lazy val is evaluated once, so a later doDisconnect does not change the value this dialog
   * holds.
   */
  lazy val connectionResult:ConnectionResult = RemoteInterface.getConnectionResult

  import javax.swing.WindowConstants._

  val thisFrame: this.type = this

  /**
   * A local result asks for a server; an existing remote connection shows the server it requested.
   */
  def getThisTitle = {
    connectionResult match {
      case LocalConnection => "Connect to Server"
      case a:A2021Connection => "Connected to " + a.connectionInfo.requestedServer
    }
  }

  this.setLayout(new BorderLayout)
  this.setResizable(false)
  this.setDefaultCloseOperation(DISPOSE_ON_CLOSE)
  setModal(true)
  setTitle(getThisTitle)

  val serverField = new JTextField(20)
  val userField = new JTextField(20)
  val passwordField = new JPasswordField(20)
  val totpField = new JTextField(20)
  val tokenField = new JTextField(20)

  val allFields = List(serverField, userField, passwordField, totpField, tokenField)

  // A supplied value takes precedence over the saved preference and locks its field; a supplied
  // password is filled in but stays editable.
  serverField.setText(serverValue getOrElse prefs.get("server", ""))
  serverField.setEnabled(serverValue.isEmpty)
  userValue foreach userField.setText
  userField.setEnabled(userValue.isEmpty)
  passwordValue foreach passwordField.setText

  val connect = new JButton("Connect") {
    {
      setDefaultCapable(true)
    }
  }
  val disconnect = new JButton("Disconnect")
  val cancel = new JButton("Cancel")

  // While still local there is nothing to drop, so Disconnect starts disabled.
  connectionResult match {
    case LocalConnection =>
      disconnect.setEnabled(false)
    case _ =>
  }

  connect.addActionListener(new ActionListener() {
    def actionPerformed(e: ActionEvent) {
      doConnect()
    }
  });
  disconnect.addActionListener(new ActionListener() {
    def actionPerformed(e: ActionEvent) {
      doDisconnect()
    }
  });
  cancel.addActionListener(new ActionListener() {
    def actionPerformed(e: ActionEvent) {
      AbstractLogon.this.dispose()
    }
  });

  /**
   * tabs must be built before buildForm, which places it, and both need the fields created above.
   */
  val tabs: JTabbedPane = buildTabs()
  val form = buildForm()
  add(form, BorderLayout.CENTER)

  getRootPane.setDefaultButton(connect)

  pack()
  setLocationRelativeTo(null)

  // Focus goes to the first empty field in allFields order; with a stored server and a supplied
  // user name, the password field gets focus if it is empty.
  allFields.find(_.getText.isEmpty) match {
    case Some(field) =>
      field.requestFocus()
    case None =>
  }

  /**
   * Three grid rows: the server label and field, then the tabs spanning both columns, then the
   * button bar.
   */
  def buildForm() = {
    val form = new JPanel(new GridBagLayout())
    form.setBorder(new EmptyBorder(10, 10, 2, 10));
    val c = new GridBagConstraints
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 3, 3, 0);

    var row = 0

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 1
    form.add(label("Server:"), c)

    c.gridx = 1
    c.gridy = row
    form.add(serverField, c)
    row += 1

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 2
    form.add(tabs, c)
    row += 1

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 2
    form.add(buttons(), c)

    form
  }

  def buttons() = {
    val holder = new JPanel(new FlowLayout())
    for (x <- List(connect, disconnect, cancel)) {
      holder.add(x)
    }
    holder
  }

  /**
   * ConnectThread treats selected index 0 as the password tab and any other index as the token
   * tab, so the order of the tabs matters.
   */
  def buildTabs() = {
    val tabs = SwingFactory.newTabbedPane("tabs")
    tabs.addTab("with Password", passwordForm())
    tabs.addTab("with Authentication Token", tokenForm())
    tabs
  }

  // with password
  def passwordForm() = {
    val form = new JPanel(new GridBagLayout())
    form.setBorder(new EmptyBorder(10, 10, 2, 10));
    val c = new GridBagConstraints
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 3, 3, 0);

    var row = 0

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 1
    form.add(label("User Name:"), c)

    c.gridx = 1
    c.gridy = row
    form.add(userField, c)
    row += 1

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 1
    form.add(label("Password:"), c)

    c.gridx = 1
    c.gridy = row
    form.add(passwordField, c)
    row += 1

    c.gridx = 0
    c.gridy = row
    form.add(label("2FA:"), c)

    c.gridx = 1
    c.gridy = row
    form.add(totpField, c)
    row += 1

    form
  }

  // with authentication token
  def tokenForm() = {
    val form = new JPanel
    form.setBorder(new EmptyBorder(10, 10, 2, 10));
    val c = new GridBagConstraints
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 3, 3, 0);

    var row = 0;

    c.gridx = 0
    c.gridy = row
    c.gridwidth = 1
    form.add(label("Token:"), c)

    c.gridx = 1
    c.gridy = row
    form.add(tokenField, c)
    row += 1

    form
  }

  def label(s: String) = {
    val ret = new JLabel(s)
    ret.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    ret
  }

  /**
   * Only resets the shared connection result and closes the dialog; launch is not called.
   */
  def doDisconnect() {
    RemoteInterface.setConnectionResult(LocalConnection)
    dispose()
  }

  /**
   * Disabling the inputs and Connect stops a second attempt while one is running; only the failure
   * path re-enables them.
   */
  def doConnect() {
    allFields foreach(_.setEnabled(false))
    connect.setEnabled(false)

    val t = new ConnectThread
    t.start()
  }

  /**
   * These vals are read in the constructor, on the thread that calls doConnect, so the Swing
   * components are read before start and not from the worker.
   */
  class ConnectThread extends Thread("Connect") {
    /**
     * Trims the text and removes one trailing slash, so " host/ " becomes "host".
     */
    val server = serverField.getText.trim.stripSuffix("/")
    val user = userField.getText.trim
    val pass = new String(passwordField.getPassword)
    val totp = totpField.getText.trim
    val token = tokenField.getText.trim
    val selectedTab = tabs.getSelectedIndex

    override def run() {
      try {
        val remoteMode = if (selectedTab == 0)
          UserPassword(user, pass, totp)
        else
          DesignerAuthToken(token)

        val connInfo = RemoteConnectionInfo(server, remoteMode)
        // Disposal, launch and saving the preference are done on the event thread, in that order.
        SwingUtilities.invokeLater(new Runnable() {
          override def run() {
            thisFrame.dispose()
            launch(connInfo)
            prefs.put("server", server)
          }
        })
      }
      catch {
        case ex: Exception =>
          ex.printStackTrace()
          SwingUtilities.invokeLater(new Runnable() {
            override def run() {
              val msg = ex.getMessage
              JOptionPane.showMessageDialog(connect, "Unable to connect: " + msg, "Logon Error", JOptionPane.ERROR_MESSAGE)
              // All inputs are re-enabled first, then the server and user fields are locked again
              // if their values were supplied.
              allFields foreach(_.setEnabled(true))
              serverField.setEnabled(serverValue.isEmpty)
              userField.setEnabled(userValue.isEmpty)
              connect.setEnabled(true)
            }
          })
      }
    }
  }
}
