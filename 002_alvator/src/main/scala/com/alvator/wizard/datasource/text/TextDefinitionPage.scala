/*
 * Base for wizard pages that define how a text data source is read. It owns the schema panel,
 * registered under "schema-panel" so subclasses can lay it out, and moves the schema between that
 * panel and the TextDSBuilder the wizard yields. Subclasses supply getTextDataDefinition and may
 * swap the panel through newDataSchemaPanel.
 */
package com.alvator.wizard.datasource.text

import scala.language.`3.0-migration`

import com.alvator.ui.SwingUtil
import com.alvator.ui.SwingFactory
import com.alvator.wizard.PageId
import com.alvator.wizard.RelativeLayoutWizardPage
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.DataSchemaPanel
import com.alvator.wizard.datasource.WatchableDataSchemaPanel
import com.alvator.data2.datasource.text.TextDataDefinition
import com.alvator.data2.DataSchema

abstract class TextDefinitionPage(wizard: IDataSourceWizard, name: PageId, np: Option[PageId]) 
  extends RelativeLayoutWizardPage(wizard, name, np) {
  
  /**
   * Built while this base constructor runs, so a subclass override of newDataSchemaPanel executes
   * before the subclass's own fields are set and must not read them.
   */
  val m_SchemaPanel = newDataSchemaPanel()

  m_Component.add("schema-panel", m_SchemaPanel)
  
  def getSchema(dateFormat: String, timeFormat: String, timestampFormat: String): DataSchema = {
    m_SchemaPanel.getSchema(dateFormat, timeFormat, timestampFormat)
  }
  
  def getTextPage = wizard.getPage(TextPage.PageName) match {
    case Some(tp: TextPage) => tp
    case _ => throw new RuntimeException("TextPage not found")
  }

  def getTextDataDefinition: TextDataDefinition
  
  override def load() {
    TextDSBuilder.from(wizard) foreach load
  }
  
  /**
   * Order matters: the plain schema is stored first, then doFinish disposes the editor and
   * replaces that schema with one built from the wizard's date, time and timestamp formats.
   */
  override def save() {
    TextDSBuilder.from(wizard) foreach save
    doFinish()
  }
  
  def load(builder: TextDSBuilder) {
    m_SchemaPanel.setSchema(builder.getSchema)
  }

  def save(builder: TextDSBuilder) {
    builder.setSchema(m_SchemaPanel.getSchema)
  }

  def doFinish() {
    m_SchemaPanel.disposeEditor()
    TextDSBuilder.from(wizard) foreach { builder =>
      val schema = m_SchemaPanel.getSchema(wizard.getSchemaDateFormat, wizard.getSchemaTimeFormat, wizard.getSchemaTimestampFormat)
      builder.setSchema(schema)
    }
  }
  
   // Adds a label named name plus "-label", e.g. "delimiter-label", stuck to the left edge and
   // vertically centred on the component called name.
   def addLabel(name: String) { 
    val labelName = name+"-label"
    m_Component.add(SwingFactory.newLabel(labelName))
    m_Layout.stickLeft(labelName)
    m_Layout.vCenter(labelName, name)
  }
 
  def checkEnabled() {
    val writable = !wizard.isSecuredReadOnly
    SwingUtil.setEnabled(m_Component, writable)
    m_SchemaPanel.setSchemaFixed(!writable)
  }      

  def newDataSchemaPanel(): DataSchemaPanel = new WatchableDataSchemaPanel(this)
}
