/*
 * Presents a wizard page with three checkboxes that change a data source builder's read-only,
 * hide-internals and encryption settings, plus a modal dialog that asks for a password. load
 * copies the builder's state into the checkboxes while m_InternalChange is set, so the item
 * listeners ignore those programmatic changes. Each listener defers its work with invokeLater,
 * asks for a password when encryption is involved, reverts the checkbox on mismatch or cancel, and
 * then writes the final state straight to the builder. Because of that, save has nothing left to
 * do.
 */
package com.alvator.wizard.datasource

import java.awt.{BorderLayout, FlowLayout}

import com.alvator.arch._
import com.alvator.ensemble._
import com.alvator.ensemble.ds.DSUtil2
import com.alvator.wizard._
import javax.swing._

import nucleus.Elixir._

import com.alvator.icons.StandardIcons._
import com.alvator.ui.InitialFocusSetter._
import com.alvator.ui.SwingFactory._

object BasicSecurityPage {
  val PageName = PageId("Security")

  class PasswordDialog(parent: JFrame, msg: String) extends
      com.alvator.ui.EscapableDialog(parent, true) {
    setTitle(I18N.ENSEMBLE.getString("BasicSecurityPage.PasswordDialog.TITLE"))
    private val m_Password = new JPasswordField
    /**
     * Only onOk sets this; dismissing through cancel leaves it false, and the companion's
     * getPassword then returns None.
     */
    private var m_IsOk = false

    val c = getContentPane

    val panel = new JPanel(new BorderLayout)
    panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5))
    c.add(panel)
    panel.add(new JLabel(I18N.ENSEMBLE.getString(msg)), BorderLayout.NORTH)
    panel.add(m_Password, BorderLayout.CENTER)
    // Pressing Enter in the field confirms the dialog the same way the OK button does.
    m_Password.addActionListener(AL(() => onOk()))

    val south = new JPanel(new FlowLayout)
    val ok = newOkButton(AL(() => onOk()))
    val cancel = newCancelButton(AL(() => onCancel()))
    south.add(ok)
    south.add(cancel)

    panel.add(south, BorderLayout.SOUTH)
    setInitialFocus(this, m_Password)

    I18N.ENSEMBLE_MAP.injectComponents("BasicSecurityPage.", this)
    pack()
    setLocationRelativeTo(parent)

    def isOk(): Boolean = m_IsOk
    def getPassword(): String = new String(m_Password.getPassword)

    def onOk(): Unit = {
      m_IsOk = true
      dispose()
    }

    def onCancel(): Unit = dispose()
  }

  //Display a modal dialog to request a password from the user.
  //Returns None if the dialog was cancelled
  def getPassword(msg: String): Option[String] = {
    val f = get[ElixirFrame]
    val dlg = new PasswordDialog(f.getFrame, msg)
    f.showModal(dlg)
    // The result is read after showModal returns, so the dialog's flag and field hold the user's
    // final input.
    if (dlg.isOk()) Some(dlg.getPassword()) else None
  }
}
import com.alvator.wizard.datasource.BasicSecurityPage._
abstract class BasicSecurityPage(wizard: IDataSourceWizard) extends
    RelativeLayoutWizardPage(wizard, PageName, None) with LoggingHelper2 {

  I18N.ENSEMBLE_MAP.injectObject(null, this, "BasicSecurityPage")
  setIcon(PADLOCK)

  protected val m_EncryptedCB = newCheckBox("encrypt")
  protected val m_ReadOnlyCB = newCheckBox("readonly")
  protected val m_HideInternalsCB = newCheckBox("hide")
  protected val m_Information = newLabel("info")
  protected var m_Password: Option[String] = None
  /**
   * Guard flag: while true, the checkbox listeners skip their work, so setSelected calls made by
   * this class do not start another password prompt.
   */
  protected var m_InternalChange: Boolean = false

  m_EncryptedCB.addItemListener(IL(() => encryptButton()))
  m_ReadOnlyCB.addItemListener(IL(() => readOnlyButton()))
  m_HideInternalsCB.addItemListener(IL(() => hideInternalsButton()))

  m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5))
  m_Component.add(m_EncryptedCB)
  m_Component.add(m_ReadOnlyCB)
  m_Component.add(m_HideInternalsCB)
  m_Component.add(m_Information)
  I18N.ENSEMBLE_MAP.injectComponents("BasicSecurityPage.", m_Component)

  m_Layout.stickTop("readonly")
  m_Layout.stickLeft("readonly")
  m_Layout.alignBelow("hide", "readonly")
  m_Layout.alignBelow("encrypt", "hide")
  m_Layout.putBelow("info", "encrypt", 10)
  m_Layout.stickLeft("info")
  m_Layout.stickRight("info")
  m_Layout.stickBottom("info")

  override def component: JPanel = {
    setReadOnly(false)
    m_Component
  }

  def isReadOnly: Boolean = m_ReadOnlyCB.isSelected
  def isHideInternals: Boolean = m_HideInternalsCB.isSelected
  def isEncrypted: Boolean = m_EncryptedCB.isSelected

  override def load(): Unit = {
    val builder = wizard.getBuilder
    m_InternalChange = true
    m_EncryptedCB.setSelected(builder.isEncrypted)
    m_ReadOnlyCB.setSelected(builder.isReadOnly)
    m_HideInternalsCB.setSelected(builder.isHideInternals)
    // Option turns a null builder password into None, which the password checks below treat as "no
    // password set".
    m_Password = Option(builder.getPassword)

    //If we can't write to the file turn off all the
    //file based security options
    val canWrite = Option(DSUtil2.getFileObject(
      wizard.getDataSource)).forall(_.canWrite)
    // forall yields true when there is no file object, so a null result keeps the options enabled;
    // only an existing, non-writable file disables them.
    if (!canWrite) {
      m_ReadOnlyCB.setEnabled(false)
      m_HideInternalsCB.setEnabled(false)
      m_EncryptedCB.setEnabled(false)
    }
    m_InternalChange = false
  }

  /**
   * Nothing to save, because each checkbox handler pushes its value into the builder as soon as it
   * runs.
   */
  override def save(): Unit = { }
  override def canFlipToNextPage: Boolean = false
  override def isPageComplete: Boolean = true

  /**
   * The flag is checked both here and inside run, because a handler's own revert via setSelected
   * fires the listener again, and run has already set the flag by then.
   */
  def encryptButton(): Unit = if (!m_InternalChange) {
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      def run(): Unit = if (!m_InternalChange) {
        m_InternalChange = true
        if (m_EncryptedCB.isSelected) {
          getPassword("BasicSecurityPage.CHOOSE_PASSWORD") match {
            case Some(pass) =>
              m_Password = Some(pass)
              val check = getPassword("BasicSecurityPage.REENTER_PASSWORD")
              // Both sides are Options, so cancelling the re-entry dialog (None) also counts as a
              // mismatch and turns encryption back off.
              if (m_Password != check) {
                get[IErrorHandler].error(
                  I18N.ENSEMBLE.getString("BasicSecurityPage.INCORRECT_PASSWORD"))
                m_Password = None
                m_EncryptedCB.setSelected(false)
              }

            case None =>
              m_EncryptedCB.setSelected(false)
          }
        } else {
          getPassword("BasicSecurityPage.ENTER_PASSWORD") match {
            case Some(pass) =>
              // contains fails when m_Password is None, so switching encryption off is refused
              // whenever no password is known.
              if (!m_Password.contains(pass)) {
                get[IErrorHandler].error(
                  I18N.ENSEMBLE.getString("BasicSecurityPage.PASSWORDS_DONT_MATCH"))
                m_EncryptedCB.setSelected(true)
              }

            case None =>
              m_EncryptedCB.setSelected(true)
          }
        }

        // Runs after every branch, so the builder always receives the checkbox state that the
        // branch settled on, together with the current password or null.
        wizard.getBuilder.setEncrypted(isEncrypted)
        wizard.getBuilder.setPassword(m_Password.orNull)
        m_InternalChange = false
      }
    })
  }

  def readOnlyButton(): Unit = if (!m_InternalChange) {
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      def run(): Unit = if (!m_InternalChange) {
        m_InternalChange = true
        // Only an encrypted source needs the password. The listener fires after the box has
        // already changed, so negating isSelected restores its earlier state.
        if (m_EncryptedCB.isSelected()) {
          getPassword("BasicSecurityPage.ENTER_PASSWORD") match {
            case Some(pass) =>
              if (!m_Password.contains(pass)) {
                get[IErrorHandler].error(
                  I18N.ENSEMBLE.getString("BasicSecurityPage.INCORRECT_PASSWORD"))
                m_ReadOnlyCB.setSelected(!m_ReadOnlyCB.isSelected)
              }
            case None =>
              m_ReadOnlyCB.setSelected(!m_ReadOnlyCB.isSelected)
          }
        }

        wizard.getBuilder.setReadOnly(isReadOnly)
        m_InternalChange = false
      }
    })
  }

  def hideInternalsButton(): Unit = if (!m_InternalChange) {
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      def run(): Unit = if (!m_InternalChange) {
        m_InternalChange = true
        // Same rule as readOnlyButton: with encryption on, a wrong or cancelled password flips the
        // box back before the builder is updated.
        if (m_EncryptedCB.isSelected()) {
          getPassword("BasicSecurityPage.ENTER_PASSWORD") match {
            case Some(pass) =>
              if (!m_Password.contains(pass)) {
                get[IErrorHandler].error(
                  I18N.ENSEMBLE.getString("BasicSecurityPage.INCORRECT_PASSWORD"))
                m_HideInternalsCB.setSelected(!m_HideInternalsCB.isSelected)
              }

            case None =>
              m_HideInternalsCB.setSelected(!m_HideInternalsCB.isSelected)
          }
        }

        wizard.getBuilder.setHideInternals(isHideInternals)
        m_InternalChange = false
      }
    })
  }
  override def getPreviousPage: Option[IWizardPage] = {
    // With internals hidden, Back goes to the wizard's starting page, and to the recorded previous
    // page only if there is none.
    if (m_HideInternalsCB.isSelected) {
      wizard.getStartingPage orElse m_PreviousPage
    } else {
      m_PreviousPage
    }
  }
}
