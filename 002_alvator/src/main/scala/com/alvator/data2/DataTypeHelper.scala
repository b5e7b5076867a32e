/*
 * Turns a data type into its localized display name from the ENSEMBLE bundle.
 */
package com.alvator.data2

import com.alvator.arch.LoggingHelper2
import com.alvator.ensemble.I18N

import scala.util.{Failure, Success, Try}

object DataTypeHelper extends LoggingHelper2 {

  def getI18NName(dt: DataType): String = {
    Try(I18N.ENSEMBLE.getString("DataType." + dt.getTypeName)) match {
      case Success(s) => s
      // A missing key is logged and the raw type name is returned instead.
      case Failure(x) =>
        log.error("Missing resource for DataType." + dt.getTypeName)
        dt.getTypeName
    }
  }
}
