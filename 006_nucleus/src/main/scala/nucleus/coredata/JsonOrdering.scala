/*
 * Orders circe Json values for sorting: numbers by numeric value, strings lexically, and numbers
 * before strings.
 */
package nucleus.coredata

import io.circe.*

object JsonOrdering extends Ordering[Json]:
  def compare(x: Json, y: Json): Int =
    if x.isNumber && y.isNumber then
      val xn = x.asNumber.map(_.toDouble).getOrElse(0D)
      val yn = y.asNumber.map(_.toDouble).getOrElse(0D)
      xn.compareTo(yn)
    else if x.isString && y.isString then
      val xs = x.asString.getOrElse("")
      val ys = y.asString.getOrElse("")
      xs.compareTo(ys)
    else if x.isNumber && y.isString then -1
    else if x.isString && y.isNumber then 1
    else x.noSpaces.compareTo(y.noSpaces)
