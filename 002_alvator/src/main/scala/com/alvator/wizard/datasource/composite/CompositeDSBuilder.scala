/*
 * Holds the settings of a composite data source while the wizard runs and turns them into a
 * CompositeDataSource. The companion makes an empty builder for a new source, or copies an
 * existing source into one through apply for editing. Pages get the current builder through from.
 * Build copies the fields back onto a fresh data source.
 */
package com.alvator.wizard.datasource.composite

import java.util

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.{DataSchema, Parameter}
import com.alvator.ds.{DSBuilder, DSBuilderType, DSHelper}
import com.alvator.ensemble.canvas.CompositeDiagram
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource.IDataSourceWizard

/**
 * Builder for composite data source
 */
class CompositeDSBuilder extends DSBuilder {

  import CompositeDSBuilder._

  /**
   * Each field starts with a default, so a builder made by newInstance can build without any
   * setter being called first.
   */
  protected var schema: DataSchema = new DataSchema

  protected var diagram: CompositeDiagram = new CompositeDiagram

  protected var script = ""

  protected var parameters: util.List[Parameter] = new util.ArrayList[Parameter]

  override def getType: String = DSType

  def getSchema: DataSchema = schema

  def setSchema(s: DataSchema): Unit =
    schema = s

  def getDiagram: CompositeDiagram = diagram

  def setDiagram(d: CompositeDiagram): Unit = {
    diagram = d
  }

  def getScript: String = script

  def setScript(s: String): Unit = {
    script = s
  }

  def getParameters: util.List[Parameter] =
    parameters

  def setParameters(p: util.List[Parameter]): Unit = {
    parameters = p
  }

  override def build(): CompositeDataSource = {
    val ds = new CompositeDataSource
    ds.setName(name)
    ds.setDescription(description)
    ds.setSchema(getSchema)
    ds.setDiagram(getDiagram)
    ds.setJavaScript(getScript)
    ds.setParameters(getParameters)
    ds.setSecurity(getSecurity)
    // Attaches whatever cached file the builder holds. For a builder made by apply, that is the
    // edited source's file.
    applyICachedFile(ds)
    ds
  }

}

/**
  * Builder type for composite data source
  */

object CompositeDSBuilder extends DSBuilderType with LoggingHelper2 {

  override def DSType = "Composite"

  override def Info = DSInfo(DSType, "Composite", "ds-composite.png")

  override def Pages: List[IDataSourceWizard => IWizardPage] = List(wiz => CompositePage(wiz))

  override def newInstance(): DSBuilder =
    new CompositeDSBuilder

  /**
   * Matches on the wizard's current builder. On a mismatch it logs a warning and returns None, so
   * callers that use foreach simply do nothing.
   */
  def from(wiz: IDataSourceWizard): Option[CompositeDSBuilder] = {
    wiz.getBuilder match {
      case b: CompositeDSBuilder => Some(b)
      case b =>
        log.warn(s"$b is not an CompositeDSBuilder")
        None
    }
  }

 /**
   * Creates a builder from an existing composite data source
   * @param ds data source to edit
   */
  def apply(ds: CompositeDataSource): CompositeDSBuilder = {
    val builder = new CompositeDSBuilder
    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setSchema(ds.getSchema)
    builder.setSecurity(ds.getSecurity)
    builder.setScript(ds.getJavaScript)
    builder.setParameters(ds.getParameters)
    builder.setDiagram(ds.getDiagram)
    // Option turns a null result into None, so a source without a cached file leaves the builder
    // with none.
    builder.setICachedFile(Option(DSHelper.getICachedFile(ds)))

    builder

  }

}
