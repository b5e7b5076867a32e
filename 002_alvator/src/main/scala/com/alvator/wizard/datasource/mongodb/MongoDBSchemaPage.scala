/*
 * A wizard page where the user supplies a MongoDB data source schema, either by editing it in a
 * panel or by asking the MongoDB connection page to infer one. load copies the builder's schema
 * into the panel and, for read-only wizards, disables inference and fixes the schema. The page
 * counts as complete only while the panel's schema has columns, and save writes the panel's schema
 * back to the builder.
 */
package com.alvator.wizard.datasource.mongodb

import com.alvator.ensemble.I18N._
import com.alvator.ui.SwingFactory
import com.alvator.wizard._
import com.alvator.wizard.datasource._
import com.alvator.wizard.datasource.BasicSecurityPage

class MongoDBSchemaPage(wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(wizard,
    MongoDBSchemaPage.PageName,
    Some(BasicSecurityPage.PageName)) {

  ENSEMBLE_MAP.injectObject(null, this, "DS.MongoDBSchemaPage")

  val m_Infer = SwingFactory.newButton("infer")
  val m_SchemaPanel = new WatchableDataSchemaPanel(this)

  m_Infer.addActionListener(AL(() => infer()))

  m_Component.add(m_Infer)
  m_Component.add(m_SchemaPanel)
  ENSEMBLE_MAP.injectComponents("DS.MongoDBSchemaPage.", m_Component)

  stickTop("infer")
  hCenter("infer")
  putBelow("schema", "infer", 5)
  stickLeft("schema")
  stickRight("schema")
  stickBottom("schema")

  override def isPageComplete: Boolean = {
    // Clears any earlier error first, so a message set by a past failed check doesn't stay once
    // the schema has columns.
    setError(None)
    // A null schema counts as zero columns, so a missing schema and an empty one both block the
    // page.
    Option(m_SchemaPanel.getSchema).map(_.getColumnCount).getOrElse(0) match {
      case 0 =>
        setError(Some(ENSEMBLE.getString("DS.MongoDBSchemaPage.SCHEMA_REQUIRED"))); false
      case _ => true
    }
  }

  override def load(): Unit =
    MongoDBDSBuilder.from(wizard).foreach { builder =>
      m_SchemaPanel.setSchema(builder.getSchema)
      val writable = !wizard.isSecuredReadOnly
      m_Infer.setEnabled(writable)
      m_SchemaPanel.setSchemaFixed(!writable)
    }

  override def canFlipToNextPage: Boolean = isPageComplete

  override def save(): Unit =
    MongoDBDSBuilder.from(wizard).foreach { builder =>
      builder.setSchema(m_SchemaPanel.getSchema)
    }

  /**
   * Asks the MongoDB connection page for an inferred schema and shows it in the panel only when
   * one comes back.
   */
  def infer(): Unit = {

    wizard.getPage(MongoDBPage.PageName) match {
      case Some(page: MongoDBPage) =>
        page.inferSchema match {
          case Some(schema) =>
            m_SchemaPanel.setSchema(schema)
          case None =>
        }
      case _ =>
    }

    // Runs even when nothing was inferred, so watchers of the panel are notified in every case.
    m_SchemaPanel.schemaChanged()
  }

}

object MongoDBSchemaPage {
  val PageName = PageId("MongoDBSchema")
  def apply(wizard: IDataSourceWizard): MongoDBSchemaPage = new MongoDBSchemaPage(wizard)
}
