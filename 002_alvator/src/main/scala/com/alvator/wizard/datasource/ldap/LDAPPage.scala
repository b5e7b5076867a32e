/*
 * Builds the first page of the LDAP data-source wizard, with labelled fields for location, base
 * DN, search scope and filter above a titled panel holding port, timeout, batch size and a trace
 * checkbox. The constructor lays all components out once. load copies the LDAP builder's values
 * into the fields, and save writes them back. Both then call updateComponentStatus, which enables
 * or hides components according to the wizard's read-only and hide-internals flags. The page
 * counts as complete only when a location is entered. Finishing is allowed once the builder's
 * schema has at least one column.
 */
package com.alvator.wizard.datasource.ldap

import java.awt.BorderLayout

import javax.swing.{BorderFactory, JCheckBox, JLabel, JPanel}

import com.alvator.arch.LoggingHelper2
import com.alvator.util.StringUtil
import com.alvator.data2.datasource.ldap.LDAPDataSource._
import com.alvator.ensemble.I18N
import com.alvator.i18n.I18NComboBox
import com.alvator.ui.{ArchLayout, SwingFactory}
import com.alvator.wizard._
import com.alvator.wizard.datasource._

import SwingFactory._

object LDAPPage {
  /**
   * The page id is the LDAP builder's data-source type string.
   */
  val PageName: PageId = PageId(LDAPDSBuilder.DSType)

  def apply(wizard: IDataSourceWizard): LDAPPage = new LDAPPage(wizard)
}

/**
 * LDAPSecurityPage is given as the default next page.
 */
class LDAPPage(private[this] val wizard: IDataSourceWizard)
extends DSFirstPage(wizard, LDAPPage.PageName, Some(LDAPSecurityPage.PageName)) with LoggingHelper2 {
  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.LDAPPage")

  /**
   * These message keys are passed to buildNames together with SCOPES to label the scope combo.
   */
  private val KEYS = Array("LDAP.Scope.Object", "LDAP.Scope.OneLevel", "LDAP.Scope.Subtree")
  val model = I18NComboBox.buildNames(SCOPES, I18N.ENSEMBLE, KEYS)

  val m_Location = addLabelledField("location")
  val m_DN = addLabelledField("dn")
  val m_Scope = I18NComboBox(model)
  val m_Filter = addLabelledField("filter")

  val layout = new ArchLayout
  val m_SettingPanel: JPanel = new JPanel(layout)
  val title = I18N.ENSEMBLE.getString("DS.LDAPPage.DEFAULT_SETTING")
  val m_LDAPTrace:    JCheckBox = new JCheckBox()

  private val m_Port = newTextField("port", 10)
  private val m_TimeOut = newTextField("timeout", 10)
  private val m_BatchSize = newTextField("batchsize", 10)

  addLabel(newLabel("scope-label"))
  m_Scope.setName("scope")
  m_Component.add(m_Scope)

  // FieldWatcher is attached to the name, location and DN text. Edits to the filter and to the
  // numeric settings are not watched.
  nameField.getDocument.addDocumentListener(new FieldWatcher(wizard))
  m_Location.getDocument.addDocumentListener(new FieldWatcher(wizard))
  m_DN.getDocument.addDocumentListener(new FieldWatcher(wizard))

  {
    newTitledPanel(new BorderLayout, new JLabel(I18N.ENSEMBLE.getString("DS.LDAPPage.DEFAULT_SETTING")))
    m_SettingPanel.setBorder(BorderFactory.createTitledBorder(title))
    m_SettingPanel.setLayout(layout)

    m_SettingPanel.add(newLabel("port-label"))
    m_SettingPanel.add(m_Port)
    m_SettingPanel.add(newLabel("timeout-label"))
    m_SettingPanel.add(m_TimeOut)

    m_SettingPanel.add(newLabel("batchsize-label"))
    m_SettingPanel.add(m_BatchSize)

    m_LDAPTrace.setName("ldaptrace")
    m_SettingPanel.add(m_LDAPTrace)

    // The port field sits at the top, right of the wider of its label and the timeout label.
    // Timeout goes below port, and batch size forms a second column to the right of port.
    layout.stickTop("port")
    layout.putRight("port", "port-label,timeout-label", 10)

    layout.stickLeft("port-label")
    layout.vCenter("port-label", "port")

    layout.alignBelow("timeout", "port")
    layout.stickLeft("timeout-label")
    layout.vCenter("timeout-label", "timeout")

    layout.putRight("batchsize-label", "port", 10)
    layout.stickTop("batchsize")
    layout.putRight("batchsize", "batchsize-label", 10)

    layout.vCenter("batchsize-label", "batchsize")

    layout.alignBelow("ldaptrace", "batchsize-label")

    m_SettingPanel.setName("ldapsetting")
    m_Component.add("ldapsetting", m_SettingPanel)
  }

  // numeric documents for the connection settings, with their initial values
  m_Port.setDocument(new NumberDoc(0))
  m_TimeOut.setDocument(new NumberDoc(0))
  m_BatchSize.setDocument(new NumberDoc(0))
  // The text is set only after the NumberDoc swap, because replacing a document drops its text.
  // Port starts at 389, and timeout and batch size start at 0.
  m_Port.setText("389")
  m_TimeOut.setText("0")
  m_BatchSize.setText("0")

  // Text is injected after every component, including the settings panel, has been added, so that
  // all of them receive their localized strings.
  I18N.ENSEMBLE_MAP.injectComponents("DS.LDAPPage.", m_Component)
  positionComponents()

  private def positionComponents(): Unit = {
    // The name field and every label column line up right of the widest label, with a 10-pixel
    // gap.
    putRight(DS_NAME, DS_ALIGN + ",location-label,dn-label,scope-label,filter-label", 10)

    alignBelow("location", DS_DESC, 5)

    alignBelow("dn", "location")

    alignBelow("scope", "dn")
    stickRight("scope")

    alignBelow("filter", "scope")

    // The settings panel is pinned to the bottom and stretched across the full width.
    stickBottom("ldapsetting")
    stickLeft("ldapsetting")
    stickRight("ldapsetting")
  }

  /**
   * Applies the wizard's security flags. When read-only, every editable control is disabled. When
   * hiding internals, the fields and panel are hidden, and so is each component whose name lacks a
   * DS_NAME or DS_DESC prefix, such as the scope label.
   */
  private def updateComponentStatus(wizard: IDataSourceWizard): Unit = {
    val writable = !wizard.isSecuredReadOnly
    val showInternals = !wizard.isSecuredHideInternals

    nameField.setEnabled(writable)
    descriptionField.setEnabled(writable)
    m_Location.setEnabled(writable)
    m_DN.setEnabled(writable)
    m_Scope.setEnabled(writable)
    m_Filter.setEnabled(writable)

    m_Port.setEnabled(writable)
    m_TimeOut.setEnabled(writable)
    m_BatchSize.setEnabled(writable)

    m_LDAPTrace.setEnabled(writable)

    m_Location.setVisible(showInternals)
    m_DN.setVisible(showInternals)
    m_Scope.setVisible(showInternals)
    m_Filter.setVisible(showInternals)
    m_SettingPanel.setVisible(showInternals)

    val components = m_Component.getComponents

    components foreach { component =>
      val name = component.getName
      if (!(name.startsWith(DS_NAME) || name.startsWith(DS_DESC))) {
        component.setVisible(showInternals)
      }
    }
  }

  override def save(): Unit = {   
    super.save()

    LDAPDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces before trimming, so "\tsales dir " is stored as "sales dir".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)

      builder.setLocation(m_Location.getText)
      builder.setBaseDN(m_DN.getText)
      builder.setScope(m_Scope.getSelectedId)
      builder.setFilter(m_Filter.getText)

      // Text that is blank or not numeric falls back to a default: port 389, timeout 0 and batch
      // size 0. For example, "" gives port 389.
      builder.setPort(m_Port.getText.trim.toIntOption.getOrElse(389))
      builder.setTimeOut(m_TimeOut.getText.trim.toIntOption.getOrElse(0))
      builder.setBatchSize(m_BatchSize.getText.trim.toIntOption.getOrElse(0))

      builder.setLDAPTrace(m_LDAPTrace.isSelected)
    }

    updateComponentStatus(wizard)
  }

  override def load(): Unit = {
    super.load()

    LDAPDSBuilder.from(wizard) foreach { builder =>
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)

      m_Location.setText(builder.getLocation)
      m_DN.setText(builder.getBaseDN)
      m_Scope.setSelectedId(builder.getScope)
      m_Filter.setText(builder.getFilter)

      // an unset port falls back to 389
      m_Port.setText(((if (builder.getPort == 0) 389 else builder.getPort)).toString)
      m_TimeOut.setText(builder.getTimeOut.toString)
      m_BatchSize.setText(builder.getBatchSize.toString)

      m_LDAPTrace.setSelected(builder.getLDAPTrace)
    }

    updateComponentStatus(wizard)
  }

  /**
   * Both this page's own checks and the base class's navigation rule must pass.
   */
  override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage

  override def getNextPage: Option[IWizardPage] = {
    // When internals are hidden, LDAPSecurityPage is skipped and control jumps straight to the
    // shared security page.
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    } else {
      super.getNextPage
    }
  }

  override def canFinish: Boolean = {
    // Returns false when the wizard has no LDAP builder. Otherwise it needs at least one schema
    // column.
    LDAPDSBuilder.from(wizard).exists { builder =>
      builder.getSchema.getColumnCount > 0
    }
  }

  /**
   * The location check runs only after the base checks pass, so just one error message is shown at
   * a time.
   */
  override def isPageComplete: Boolean = {
    var ok = super.isPageComplete
    if (ok) {
      val location = m_Location.getText
      if (StringUtil.isEmpty(location)) {
        setError(Some(I18N.ENSEMBLE.getString("DS.LDAPPage.HOST_REQUIRED")))
        ok = false
      }
    }
    ok
  }
}
