/*
 * Keeps a global, ordered registry of converters that turn resource strings into typed values,
 * along with the trait they implement. forType returns the first registered converter whose target
 * class can be assigned to the requested class, so registration order decides which converter
 * wins.
 */
package com.alvator.i18n

import scala.collection.mutable.ListBuffer

object ResourceConverter {

  private val converters: ListBuffer[ResourceConverter[_]] = new ListBuffer[ResourceConverter[_]]()

  def register(rc: ResourceConverter[_]): Unit = { converters += rc }

  /**
   * For example, forType(classOf[Number]) skips the primitive Boolean converter and picks
   * IntegerResourceConverter, because Number accepts its boxed Integer class.
   */
  def forType[T](cls: Class[T]): Option[ResourceConverter[T]] =
    converters.find { x => x.supportsType(cls) }.map { x => x.asInstanceOf[ResourceConverter[T]] }

  Array(
    new BooleanResourceConverter(Set("true", "on", "yes")),
    new IntegerResourceConverter,
    new MessageFormatResourceConverter,
    new FloatResourceConverter,
    new DoubleResourceConverter,
    new LongResourceConverter,
    new ShortResourceConverter,
    new ByteResourceConverter
  ).foreach(register)

}

trait ResourceConverter[T] {
  def toType: Class[T]
  def parseString(s: String, r: ResourceMap): T
  def supportsType(testType: Class[_]) = testType.isAssignableFrom(toType)
}
