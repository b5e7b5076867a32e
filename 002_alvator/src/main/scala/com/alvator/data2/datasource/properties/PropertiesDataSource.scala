/*
 * Gives one record built from a list of named, typed properties. Each property is one column, in
 * list order, and the schema is rebuilt whenever the list changes. On push, each value text has
 * parameters filled in and is parsed as its property's type. The properties are saved as "value"
 * elements in the data source namespace and loaded back from them.
 */
package com.alvator.data2.datasource.properties

import java.io.IOException

import scala.jdk.CollectionConverters._

import com.alvator.data2._
import com.alvator.data2.datasource.{BaseDataSource, DataSourceDefinition}
import org.jdom.Element

object PropertiesDataSource {
  /** A named, typed value; the value text may name parameters. */
  final case class Property(name: String, `type`: DataType, value: String)
}

/**
 * One record of named values (type "Properties"): a column per property, holding its value (with
 * parameters put in) read as the property's type.
 */
class PropertiesDataSource(name0: String, description0: String, private var properties: List[PropertiesDataSource.Property])
  extends BaseDataSource {
  import PropertiesDataSource._

  // The schema is built here, so even the no-argument constructor leaves an empty schema in place.
  setName(name0)
  setDescription(description0)
  updateSchema()

  def this() = this("", "", Nil)

  override def getType: String = "Properties"

  def getProperties: List[Property] = properties

  def setProperties(props: List[Property]): Unit = {
    properties = props
    updateSchema()
  }

  private def updateSchema(): Unit =
    // Column names and types follow the property order; duplicate names are passed on as they are.
    setSchema(new DataSchema(true, properties.map(_.name).toArray, properties.map(_.`type`).toArray))

  override protected def getParameterTexts: Array[String] = properties.map(_.value).toArray

  @throws[DataException]
  override def pushTo(ctx: PushContext, dl: DataListener): Unit = {
    val schema = getSchema
    // Every value is parsed before startData, so one bad value throws a DataException naming its
    // property and the listener sees nothing.
    val values: Array[AnyRef] = properties.map { p =>
      try schema.parse(p.`type`, BaseDataSource.substitute(p.value, ctx))
      catch { case ex: IllegalArgumentException => throw new DataException("Property " + p.name + ": " + ex.getMessage, ex) }
    }.toArray
    dl.startData(this)
    // Exactly one record is pushed, and the listener's reply is not used; an empty list gives one
    // record with no values.
    dl.processRecord(new DataRecord(schema, values))
    dl.endData(this)
  }

  /**
   * Elements are appended, so anything already in the element stays.
   */
  override def saveTo(element: Element): Unit = properties.foreach { p =>
    val e = new Element("value", DataSourceDefinition.NS_DATASOURCE)
    e.setAttribute("name", p.name)
    e.setAttribute("type", p.`type`.getTypeName)
    e.setText(p.value)
    element.addContent(e)
  }

  @throws[IOException]
  override def loadFrom(element: Element): Unit = {
    val elems = element.getChildren("value", DataSourceDefinition.NS_DATASOURCE).asScala.toList.map(_.asInstanceOf[Element])
    setProperties(elems.map { e =>
      val typeName = e.getAttributeValue("type")
      val t = DataType.getInstance(typeName)
      // A type name that resolves to UNKNOWN is rejected unless it is Unknown in any letter case.
      // A missing type attribute loads silently as UNKNOWN.
      if (t == DataType.UNKNOWN && typeName != null && !typeName.equalsIgnoreCase("Unknown"))
        throw new IOException("Unknown type '" + typeName + "' of property " + e.getAttributeValue("name"))
      Property(e.getAttributeValue("name"), t, e.getText)
    })
  }
}
