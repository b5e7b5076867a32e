/*
 * Defines a sealed Stage marker and a GenericStage pairing a name with JSON.
 */
package nucleus.coredata

import io.circe._

object Aggregation {

  sealed trait Stage
  final case class GenericStage(name: String, content: Json)

}
