/*
 * Wizard-side builder for text data sources. The companion registers the "Text" type, its icon and
 * four wizard pages. It creates builders either empty or copied from an existing TextDataSource,
 * and it pulls a TextDSBuilder out of a wizard. The class keeps a mutable schema and an immutable
 * Spec; each setter replaces the Spec with a copy. build() turns the current schema and spec into
 * a new TextDataSource and applies the security and cached file.
 */
package com.alvator.wizard.datasource.text

import com.alvator.arch.LoggingHelper2
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.data2._
import com.alvator.data2.datasource.text._
import com.alvator.wizard.datasource.IDataSourceWizard
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo

//=================================================================================================
//=================================================================================================
object TextDSBuilder extends DSBuilderType with LoggingHelper2 {

  override val DSType     = "Text"
  override val Info       = DSInfo(DSType, "Text", "ds-text.png")
  /**
   * Each entry makes a page from the wizard. The pages come in this order: TextPage,
   * TextSeparatorPage, TextRegExpPage, TextFixedWidthPage.
   */
  override val Pages: List[IDataSourceWizard => IWizardPage] = List(TextPage(_), TextSeparatorPage(_), TextRegExpPage(_), TextFixedWidthPage(_))

  /**
   * Returns a builder holding the default spec and an empty schema.
   */
  override def newInstance(): DSBuilder = new TextDSBuilder()

  //===============================================================================================
  //===============================================================================================
  def apply(ds: TextDataSource): TextDSBuilder = {
    val builder = new TextDSBuilder()
    builder.setSpec(ds.spec)
    builder.setSchema(ds.getSchema)
    builder.setSecurity(ds.getSecurity)
    // Option turns a null cached file into None instead of passing null on.
    builder.setICachedFile(Option(ds.getCachedFile))

    builder
  }

  //===============================================================================================
  //===============================================================================================
  def from(wiz: IDataSourceWizard): Option[TextDSBuilder] = wiz.getBuilder match {
  // When the wizard's builder is of another type, this logs a warning and returns None, so callers
  // must handle the empty case.
  case builder: TextDSBuilder => Some(builder)
  case builder =>
    log.warn(s"$builder is not a TextDSBuilder")
    None
  }
}

//=================================================================================================
//=================================================================================================
class TextDSBuilder extends DSBuilder {

  var schema  : DataSchema = new DataSchema()
  /**
   * The default spec has empty string fields, the "UTF-8" value, 0, true and a
   * SeparatedTextDataDefinition.
   */
  var spec    : TextDataSource.Spec = TextDataSource.Spec("", "", "", "", "", "", "UTF-8", 0, true, dataDef = SeparatedTextDataDefinition())

  //===============================================================================================
  //===============================================================================================
  override def getName: String = spec.name

  override def getDescription: String = spec.description

  override def setName(name: String): Unit = {
    // copy replaces only the name and keeps every other spec field.
    spec = spec.copy(name = name)
  }

  override def setDescription(desc: String): Unit = {
    spec = spec.copy(description = desc)
  }

  //===============================================================================================
  //===============================================================================================
  def getDataDef : TextDataDefinition = spec.dataDef

  //===============================================================================================
  //===============================================================================================
  def setDataDef(ddef: TextDataDefinition): Unit = {
    // Swaps only the data definition; name, description and the other spec fields stay.
    spec = spec.copy(dataDef = ddef)
  }

  //===============================================================================================
  //===============================================================================================
  override def getType: String = TextDSBuilder.DSType

  //===============================================================================================
  //===============================================================================================
  def setSchema(schema: DataSchema): Unit = {
    this.schema = schema
  }

  //===============================================================================================
  //===============================================================================================
  def getSchema: DataSchema = schema

  //===============================================================================================
  //===============================================================================================
  def setSpec(spec: TextDataSource.Spec): Unit = {
    // Replaces the whole spec, including name, description and data definition set earlier.
    this.spec = spec
  }

  //===============================================================================================
  //===============================================================================================
  def getSpec: TextDataSource.Spec = spec

  //===============================================================================================
  //===============================================================================================
  override def build(): TextDataSource = {
    // Each build makes a new data source, but it receives this builder's current schema object,
    // not a copy.
    val ds = new TextDataSource(schema, spec)
    ds.setSecurity(getSecurity)

    // Attaches the cached file set through setICachedFile, as in apply.
    applyICachedFile(ds)

    ds
  }
}
