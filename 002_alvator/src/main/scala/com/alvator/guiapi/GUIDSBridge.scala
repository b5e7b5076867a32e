package com.alvator.guiapi

import _root_.ambience.api.DSBridge
import com.alvator.data2.{DataRecord, DataSchema}

/**
 * The data-set service of the designer: the data sets of whatever DynamicAdapter is connected
 * to at the time of the call.
 */
object GUIDSBridge extends DSBridge {

  def datasetNames: List[String] = DynamicAdapter.dsbridge.datasetNames

  def schema(dataset: String): Option[DataSchema] = DynamicAdapter.dsbridge.schema(dataset)

  def getRecords(dataset: String, schema: DataSchema, inParamsOrEmpty: String): Iterator[DataRecord] =
    DynamicAdapter.dsbridge.getRecords(dataset, schema, inParamsOrEmpty)

}
