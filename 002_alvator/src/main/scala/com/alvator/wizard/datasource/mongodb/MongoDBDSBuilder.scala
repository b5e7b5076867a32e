/*
 * Converts between a MongoDBDataSource and a mutable builder for the data-source wizard. apply
 * copies a source's fields into a new builder, and build() copies the builder's fields into a
 * fresh source. The companion also holds the type name, the registry info and the two wizard page
 * factories, in order.
 */
package com.alvator.wizard.datasource.mongodb

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.mongodb._
import com.alvator.ds._
import com.alvator.wizard.datasource._
import com.alvator.wizard.IWizardPage

object MongoDBDSBuilder extends DSBuilderType with LoggingHelper2 {

  def apply(ds : MongoDBDataSource) : MongoDBDSBuilder = {
    val builder = new MongoDBDSBuilder

    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setSchema(ds.getSchema)
    builder.setSecurity(ds.getSecurity)
    builder.setPool(ds.getPool)
    builder.setCollection(ds.getCollection)
    builder.setQuery(ds.getQuery)
    builder.setSort(ds.getSort)
    builder.setProjection(ds.getProjection)

    // A null cached file becomes None, not Some(null).
    builder.setICachedFile(Option(ds.getCachedFile))
    builder
  }

  val DSType = "MongoDB"
  val Info = DataSourcePageRegistry.DSInfo(DSType, "MongoDB", "ds-mongodb.png")
  val Pages = List[IDataSourceWizard => IWizardPage](MongoDBPage.apply, MongoDBSchemaPage.apply)

  override def newInstance() : DSBuilder = new MongoDBDSBuilder

  /**
   * Logs a warning and returns None when the wizard holds another builder type, so callers must
   * handle the missing case.
   */
  def from(wiz : IDataSourceWizard) : Option[MongoDBDSBuilder] = wiz.getBuilder match {
    case b : MongoDBDSBuilder => Some(b)
    case b => log.warn(s"${b} is not a MongoDBDSBuilder"); None
  }
}

class MongoDBDSBuilder extends DSBuilder {
  /**
   * A fresh builder starts with an empty schema and empty strings, and build() passes those values
   * on unchanged.
   */
  var schema = new DataSchema()
  var query = ""
  var collection = ""
  var pool = ""
  var sort = ""
  var projection = ""

  override def getType = MongoDBDSBuilder.DSType

  def getSchema = schema
  def setSchema(s : DataSchema) = schema = s

  def getQuery = query
  def setQuery(q : String) = query = q

  def getCollection = collection
  def setCollection(c : String) = collection = c

  def getPool = pool
  def setPool(p : String) = pool = p

  def getSort = sort
  def setSort(s : String) = sort = s

  def getProjection = projection
  def setProjection(p : String) = projection = p

  override def build() = {
    val ds = new MongoDBDataSource

    ds.setName(name)
    ds.setDescription(description)
    ds.setSecurity(getSecurity)
    ds.setSchema(schema)
    ds.setPool(pool)
    ds.setSort(sort)
    ds.setCollection(collection)
    ds.setQuery(query)
    ds.setProjection(projection)

    applyICachedFile(ds)
    ds
  }
}
