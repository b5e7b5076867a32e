package ambience.api

import com.alvator.data2.{DataRecord, DataSchema}

/**
 * Access to the data sets of the server the designer is connected to.
 */
trait DSBridge {

  def datasetNames: List[String]

  def schema(dataset: String): Option[DataSchema]

  /**
   * The records of the data set in the given schema; inParamsOrEmpty holds the parameters, or is
   * empty.
   */
  def getRecords(dataset: String, schema: DataSchema, inParamsOrEmpty: String): Iterator[DataRecord]
}
