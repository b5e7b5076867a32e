/*
 * Wizard page that shows, edits or infers the column schema of a JDBC data source. load copies the
 * schema from the builder returned by JDBCDSBuilder.from(wizard) into the schema panel, and save
 * writes the panel's schema back to that builder. The infer button runs infer, which builds the
 * data source, asks for parameter values if it has any, and fills the panel with a schema inferred
 * from a few rows. The page is complete, and can advance, only once the schema has at least one
 * column.
 */
package com.alvator.wizard.datasource.jdbc

import java.awt.event._
import java.util._

import com.alvator.arch._
import com.alvator.data2._
import com.alvator.ensemble._
import I18N._
import com.alvator.ensemble.wizard._
import com.alvator.wizard.ParameterUI
import com.alvator.icons._
import com.alvator.remote._
import com.alvator.wizard._
import com.alvator.wizard.datasource._
import nucleus._

class JDBCSchemaPage(wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(
        wizard, JDBCSchemaPage.PageName, Some(SecurityPage.PageName)) with ActionListener {
  ENSEMBLE_MAP.injectObject(null, this, "DS.JDBCSchemaPage")
  this.setIcon(DatasourceIcons.DATASOURCE_IMAGE)
  val m_InferSchema = addButton("infer", this)
  val m_SchemaPanel = new WatchableDataSchemaPanel(this)

  m_SchemaPanel.setName("schema")
  m_Component.add(m_SchemaPanel)
  ENSEMBLE_MAP.injectComponents("DS.JDBCSchemaPage.", m_Component)

  stickTop("infer")
  hCenter("infer")

  stickLeft("schema")
  putBelow("schema", "infer", 5)
  stickRight("schema")
  stickBottom("schema")

  def updateButtons(): Unit = wizard.container.updateButtons()

  override def load(): Unit = {
    JDBCDSBuilder.from(wizard) foreach {
      builder =>
        m_SchemaPanel.setSchema(builder.getSchema)
        // When the wizard is secured read-only, the infer button is disabled and the panel's
        // schema is fixed, so the user cannot change the schema either way.
        val writable = !wizard.isSecuredReadOnly
        m_InferSchema.setEnabled(writable)
        m_SchemaPanel.setSchemaFixed(!writable)
    }
  }

  override def save(): Unit = {
    JDBCDSBuilder.from(wizard) foreach {
      builder => builder.setSchema(m_SchemaPanel.getSchema)
    }
  }

  /**
   * isPageComplete is checked first because it also sets or clears the error message shown on the
   * page.
   */
  override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage

  /**
   * The error is cleared first so a message from an earlier check does not linger. A null schema
   * counts as zero columns and fails the check, as does an empty one.
   */
  override def isPageComplete: Boolean = {
    setError(None)
    val count = Option(m_SchemaPanel.getSchema)
        .map(_.getColumnCount)
        .getOrElse(0)
    if (count == 0) {
      setError(Some(ENSEMBLE.getString("DS.JDBCSchemaPage.SCHEMA_REQUIRED")))
      return false
    }
    true
  }

  def infer(): Unit = {
    JDBCDSBuilder.from(wizard) foreach {
      builder =>
        val ds = builder.build()
        val maxRow = ds.getMaxRows
        try {
          val params = ds.getParameters
          // If the user cancels the parameter dialog, no inference runs and the panel keeps its
          // current schema.
          var cancelled = false
          val values = new HashMap[String, String]
          if (ParameterUtil.getParamCount(params) > 0) {
            val ui = new ParameterUI(params, null)
            val f = Elixir.get[ElixirFrame]
            f.showWizard(ui)
            if (ui.isFinished) {
              ui.populateProperties(values)
            } else {
              cancelled = true
            }
          }

          if (!cancelled) {
            val cxt = new DefaultPushContext
            if (values != null) {
              cxt.setParameters(values)
            }
            val access = Elixir.get[ISchemaAccess]

            // only a few rows are needed to infer the schema; restored in finally
            ds.setMaxRows("10")
            val schema = access.inferSchema(ds, values)
            m_SchemaPanel.setSchema(schema)
          }
        } catch {
          // Only DataException is reported to the error handler here, under the INFER_ERROR
          // message.
          case ex: DataException =>
            Elixir.get[IErrorHandler].error(
              ENSEMBLE.getString("DS.JDBCSchemaPage.INFER_ERROR"), ex)
        } finally {
          // Runs even when inference throws, so the built data source keeps its original row
          // limit.
          ds.setMaxRows(maxRow)
        }
    }
  }

  override def actionPerformed(ev: ActionEvent): Unit = infer()
}

object JDBCSchemaPage {
  val PageName: PageId = PageId("JDBCSchema")

  def apply(wizard: IDataSourceWizard): JDBCSchemaPage = new JDBCSchemaPage(wizard)
}
