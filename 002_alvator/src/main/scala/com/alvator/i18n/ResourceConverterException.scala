package com.alvator.i18n

/**
 * A resource string could not be converted to the wanted type.
 */
class ResourceConverterException(msg: String, val value: String) extends Exception(s"$msg: $value")
