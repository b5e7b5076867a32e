/*
 * Builds the LDAP authentication page, with an authentication-type combo and user name, password
 * and protocol fields. Selecting a type calls updateUI, which hides the three credential rows when
 * the type is "none". load copies the builder's values into the fields and then refreshes
 * visibility, and save writes them back. Both finish by enabling the controls according to the
 * wizard's read-only flag. The page is always reported as complete.
 */
package com.alvator.wizard.datasource.ldap

import com.alvator.arch.ui.ViewablePasswordField
import com.alvator.ensemble.I18N
import com.alvator.i18n.I18NComboBox
import com.alvator.icons.DatasourceIcons
import com.alvator.ui.SwingFactory
import com.alvator.wizard._
import com.alvator.wizard.datasource._

import SwingFactory._

object LDAPSecurityPage {
  val PageName: PageId = PageId("LDAPSecurity")

  def apply(wizard: IDataSourceWizard): LDAPSecurityPage = new LDAPSecurityPage(wizard)
}

class LDAPSecurityPage(private[this] val wizard: IDataSourceWizard)
extends RelativeLayoutWizardPage(wizard, LDAPSecurityPage.PageName, Some(LDAPDefinitionPage.PageName)) {
  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.LDAPSecurityPage")

  setIcon(DatasourceIcons.DATASOURCE_IMAGE)

  /**
   * IDS and KEYS pair up by index. Each id is the value stored through getSelectedId and
   * setSelectedId, and each key supplies its display label.
   */
  private val IDS = Array("none", "simple", "GSSAPI", "DIGEST-MD5")
  private val KEYS = Array("LDAPSecurity.NONE", "LDAPSecurity.SIMPLE", "LDAPSecurity.GSSAPI", "LDAPSecurity.DIGEST_MD5")

  addLabel(newLabel("auth-type-label"))
  val model = I18NComboBox.buildNames(IDS, I18N.ENSEMBLE, KEYS)
  val m_AuthenticationType = I18NComboBox(model)

  val m_UserLabel = addLabel(newLabel("username-label"))
  val m_UserName = newTextField("username")

  val m_PasswordLabel = addLabel(newLabel("password-label"))
  val m_Password = new ViewablePasswordField

  val m_ProtocolLabel = addLabel(newLabel("protocol-label"))
  val m_Protocol = newTextField("protocol")

  m_AuthenticationType.setName("auth-type")
  // Every selection change re-runs updateUI, so visibility follows the chosen type.
  m_AuthenticationType.addItemListener(IL(() => updateUI()))

  m_Component.add(m_AuthenticationType)

  m_Component.add(m_UserName)
  m_Password.setName("password")
  m_Component.add(m_Password)
  m_Component.add(m_Protocol)

  I18N.ENSEMBLE_MAP.injectComponents("DS.LDAPSecurityPage.", m_Component)

  stickTop("auth-type")
  putRight("auth-type", "auth-type-label,username-label,password-label,protocol-label", 10)

  alignBelow("username", "auth-type", 10)
  alignBelow("password", "username")  
  alignBelow("protocol", "password")

  stickRight("username")
  stickRight("password")
  stickRight("protocol")

  /**
   * Only enablement is set here. Visibility is left to updateUI.
   */
  private def updateComponentStatus(wizard: IDataSourceWizard): Unit = {
    val writable = !wizard.isSecuredReadOnly

    m_AuthenticationType.setEnabled(writable)
    m_Password.setEnabled(writable)
    m_Protocol.setEnabled(writable)
    m_UserName.setEnabled(writable)
  }

  private def initData(builder: LDAPDSBuilder): Unit = {    
      m_AuthenticationType.setSelectedId(builder.getAuthenticationType)
      m_UserName.setText(builder.getPrinciple)
      m_Password.setText(builder.getCredentials)
      m_Protocol.setText(builder.getProtocol)

  }

  /**
   * The auth-type label and combo always stay visible. For example, "simple" shows all three
   * credential rows, while "none" hides them.
   */
  def updateUI(): Unit = {
    val authType = m_AuthenticationType.getSelectedId
    val validType = !"none".equals(authType)
    m_UserLabel.setVisible(validType)
    m_UserName.setVisible(validType)
    m_PasswordLabel.setVisible(validType)
    m_Password.setVisible(validType)
    m_ProtocolLabel.setVisible(validType)
    m_Protocol.setVisible(validType)
  }

  override def save(): Unit = {
    LDAPDSBuilder.from(wizard) foreach { builder =>
      builder.setAuthenticationType(m_AuthenticationType.getSelectedId)
      builder.setPrinciple(m_UserName.getText)
      builder.setCredentials(m_Password.getText)
      builder.setProtocol(m_Protocol.getText)
    }

    updateComponentStatus(wizard)
  }

  override def load(): Unit = {
    LDAPDSBuilder.from(wizard) foreach { builder =>
      initData(builder)
      // Calling updateUI directly covers the case where setSelectedId leaves the selection
      // unchanged and so fires no item event.
      updateUI()
    }

    updateComponentStatus(wizard)
  }

  override def getNextPage: Option[IWizardPage] = {
    // Hiding internals sends control to the shared security page rather than the default next
    // page.
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    } else {
      super.getNextPage
    }
  }

  override def canFinish: Boolean = {
    LDAPDSBuilder.from(wizard).exists { builder =>
      builder.getSchema.getColumnCount > 0
    }
  }
  
  /**
   * No field is required, so this page never blocks navigation.
   */
  override def isPageComplete = true
}
