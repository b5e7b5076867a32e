/*
 * Applies DateTimeLongExtractor to a JSON object; a non-object value yields None.
 */
package nucleus.coredata

import io.circe.{Json, JsonObject}

object ParseDateTime {

  import nucleus.json.JsonLens._

  def apply(json: Json): Option[Long] = json.asObject.flatMap(apply)

  def apply(obj: JsonObject): Option[Long] = {
      DateTimeLongExtractor.getOption(obj)
  }

}
