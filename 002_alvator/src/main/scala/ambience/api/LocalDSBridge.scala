package ambience.api

import com.alvator.data2.{DataRecord, DataSchema}

/**
 * The bridge when no server is connected: there are no data sets.
 */
object LocalDSBridge extends DSBridge {

  def datasetNames: List[String] = Nil

  def schema(dataset: String): Option[DataSchema] = None

  def getRecords(dataset: String, schema: DataSchema, inParamsOrEmpty: String): Iterator[DataRecord] =
    throw new NoSuchElementException(s"No data set $dataset without a server connection")
}
