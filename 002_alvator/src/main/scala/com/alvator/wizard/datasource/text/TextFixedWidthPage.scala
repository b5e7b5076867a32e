/*
 * Fixed-width variant of the text definition page, registered as "Text-FixedWidth" with
 * BasicSecurityPage as the next page. It swaps in a FixedWidthDataSchemaPanel stretched over the
 * whole page. On load and save it carries the column widths between that panel and the spec's
 * FixedWidthTextDataDefinition, alongside the schema the base page handles. It counts as complete
 * only once the schema has at least one column.
 */
package com.alvator.wizard.datasource.text

import scala.language.`3.0-migration`

import com.brunchboy.util.swing.relativelayout.AttributeType
import com.brunchboy.util.swing.relativelayout.AttributeConstraint
import com.alvator.icons.DatasourceIcons._
import com.alvator.wizard.datasource.BasicSecurityPage
import com.alvator.wizard.PageId
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.DataSchemaPanel
import com.alvator.wizard.datasource.FixedWidthDataSchemaPanel
import com.alvator.data2.datasource.text.TextDataDefinition
import com.alvator.data2.datasource.text.FixedWidthTextDataDefinition
import com.alvator.ensemble.I18N

object TextFixedWidthPage {
  val PageName = PageId("Text-FixedWidth")
  def apply(wizard: IDataSourceWizard) = new TextFixedWidthPage(wizard)
}

class TextFixedWidthPage(wizard: IDataSourceWizard) 
  extends TextDefinitionPage(wizard, TextFixedWidthPage.PageName, Some(BasicSecurityPage.PageName)) {
   
  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TextFixedWidthPage")    
  
  setIcon(DATASOURCE_IMAGE)

  val root = "_container"

  // Pinning all four edges to the container makes the schema panel fill the page.
  m_Layout.addConstraint("schema-panel", AttributeType.TOP, new AttributeConstraint(root, AttributeType.TOP))
  m_Layout.addConstraint("schema-panel", AttributeType.LEFT, new AttributeConstraint(root, AttributeType.LEFT))
  m_Layout.addConstraint("schema-panel", AttributeType.RIGHT, new AttributeConstraint(root, AttributeType.RIGHT))
  m_Layout.addConstraint("schema-panel", AttributeType.BOTTOM, new AttributeConstraint(root, AttributeType.BOTTOM))

  var m_Initialized = false
  
  override def getTextDataDefinition: TextDataDefinition = {
    val widths = m_SchemaPanel match {
      case d: FixedWidthDataSchemaPanel => d.getWidths
      case _ => Array.empty[Int]
    }
    FixedWidthTextDataDefinition(widths.toList)
  }

  /**
   * A data definition that is not fixed-width loads as an empty width array; checkEnabled then
   * locks the page when the wizard is secured read-only.
   */
  override def load(builder: TextDSBuilder) {
    super.load(builder)
    val ddef = builder.getSpec.dataDef
    val widths = ddef match {
      case d: FixedWidthTextDataDefinition => d.getWidths
      case _ => List.empty[Int]
    }
    m_SchemaPanel match {
      case d: FixedWidthDataSchemaPanel => d.setWidths(widths.toArray)
      case _ =>
    }

    checkEnabled()
  }

  override def save(builder: TextDSBuilder) {
    super.save(builder)
    val widths = m_SchemaPanel match {
      case d: FixedWidthDataSchemaPanel => d.getWidths.toList
      case _ => List.empty[Int]
    }
    val newDef = FixedWidthTextDataDefinition(widths)
    val spec = builder.getSpec
    // Only dataDef is replaced; every other field of the spec is copied over unchanged.
    builder.setSpec(spec.copy(dataDef = newDef))
  }
  
  override def newDataSchemaPanel(): DataSchemaPanel = new FixedWidthDataSchemaPanel(this)

  override def isPageComplete: Boolean = {
    setError(None)
    // A null schema counts as zero columns, so the page reports the SCHEMA_REQUIRED message
    // instead of failing.
    val cols = Option(m_SchemaPanel.getSchema()).map(_.getColumnCount).getOrElse(0)
    if (cols == 0) {
      setError(Some(I18N.ENSEMBLE.getString("DS.TextFixedWidthPage.SCHEMA_REQUIRED")))
      false
    } else true
  }
}
