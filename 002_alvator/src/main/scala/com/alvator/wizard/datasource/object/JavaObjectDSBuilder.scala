/*
 * Holds the settings a Java object data source is made from (name, description, schema, script,
 * security and cached file) and turns them into an ObjectDataSource. The companion gives the
 * type's id, its display info and the two wizard pages that edit it. from gets the wizard's
 * current builder with this type, and apply fills a new builder from an existing data source for
 * editing.
 */
package com.alvator.wizard.datasource.`object`

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource._

class JavaObjectDSBuilder extends DSBuilder {

  protected var schema: DataSchema = new DataSchema
  protected var javascript: String = ""

  def getSchema: DataSchema = schema
  def setSchema(schema: DataSchema): Unit = {this.schema = schema}

  def getJavaScript: String = javascript
  def setJavaScript(script: String): Unit = {this.javascript = script}

  def getType: String = JavaObjectDSBuilder.DSType

  /**
   * Copies each held field onto a new ObjectDataSource, so changes made to the builder later don't
   * reach a source that was already built.
   */
  override def build(): ObjectDataSource = {
    val ds = new ObjectDataSource(name, schema)
    ds.setDescription(description)
    ds.setSecurity(getSecurity)
    ds.setJavaScript(javascript)
    applyICachedFile(ds)
    ds
  }
}

object JavaObjectDSBuilder extends DSBuilderType with LoggingHelper2 {
  val DSType = "Java"
  val Info = DSInfo(DSType, "Object", "ds-java.png")
  val Pages: List[IDataSourceWizard => IWizardPage] =
    List(JavaObjectPage(_), JavaObjectScriptPage(_))
  override def newInstance(): DSBuilder = new JavaObjectDSBuilder
  /**
   * Logs a warning and returns None when the wizard's builder has another type, so callers that
   * use foreach just skip their work.
   */
  def from(wiz: IDataSourceWizard): Option[JavaObjectDSBuilder] =
    wiz.getBuilder match {
      case b: JavaObjectDSBuilder => Some(b)
      case x => log.warn(s"$x is not a JavaObjectDSBuilder"); None
    }
  /**
   * Does the reverse of build for editing, and a null cached file turns into None through Option.
   */
  def apply(ds: ObjectDataSource): JavaObjectDSBuilder = {
    val builder = new JavaObjectDSBuilder
    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setSchema(ds.getSchema)
    builder.setJavaScript(ds.getJavaScript)
    builder.setSecurity(ds.getSecurity)
    builder.setICachedFile(Option(ds.getCachedFile))
    builder
  }
}
