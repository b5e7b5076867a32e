/*
 * Streams the records of a server data set to a listener. The data set name and the in-parameter
 * text are filled with the push context's parameters before the bridge service is asked for
 * records. They are saved to and loaded from definition properties.
 */
package com.alvator.data2.datasource.dataset

import ambience.api.DSBridge
import com.alvator.data2._
import com.alvator.data2.datasource.{BaseDataSource, DataSourceDefinition}
import org.jdom.Element

/**
 * The records of a data set of the connected server (type "Dataset"), read through the DSBridge
 * service with the given in-parameters (which may name parameters).
 */
class DatasetDataSource extends BaseDataSource {
  private var dataset = ""
  private var inParameters = ""

  override def getType: String = "Dataset"

  def getDataset: String = dataset
  /**
   * A null setting is stored as an empty string, so the getters and saveTo never see null.
   */
  def setDataset(s: String): Unit = dataset = Option(s).getOrElse("")
  def getInParameters: String = inParameters
  def setInParameters(s: String): Unit = inParameters = Option(s).getOrElse("")

  /**
   * These are the two settings that may hold parameter references.
   */
  override protected def getParameterTexts: Array[String] = Array(dataset, inParameters)

  @throws[DataException]
  override def pushTo(ctx: PushContext, dl: DataListener): Unit = {
    // The service is looked up before startData, so a missing service fails before the listener is
    // told anything.
    val bridge = Option(Services.find(classOf[DSBridge])).getOrElse(throw new DataException("No data set service"))
    val records =
      // Substitution happens on each push with that push's context. A RuntimeException from the
      // bridge becomes a DataException naming the data set.
      try bridge.getRecords(BaseDataSource.substitute(dataset, ctx), getSchema, BaseDataSource.substitute(inParameters, ctx))
      catch { case ex: RuntimeException => throw new DataException("Can't read data set " + dataset + ": " + ex.getMessage, ex) }
    dl.startData(this)
    var go = true
    // Stops when the listener returns false, the context is aborted or the records run out;
    // endData is still sent in all three cases.
    while (go && !ctx.isAborted && records.hasNext) {
      ctx.throb()
      go = dl.processRecord(records.next())
    }
    dl.endData(this)
  }

  override def saveTo(element: Element): Unit = {
    DataSourceDefinition.setProperty(element, "dataset", dataset)
    DataSourceDefinition.setProperty(element, "in-parameters", inParameters)
  }

  override def loadFrom(element: Element): Unit = {
    // A missing property loads as an empty string.
    dataset = DataSourceDefinition.getProperty(element, "dataset", "")
    inParameters = DataSourceDefinition.getProperty(element, "in-parameters", "")
  }
}
