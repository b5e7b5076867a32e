package com.alvator.data2.datasource.processor

/**
 * A registry of processor kinds: each type name with its processor class and its UI class.
 */
trait ProcessorRegistry {
  def register(`type`: String, cls: Class[_ <: IProcessor], ui: Class[_ <: IProcessorUI]): Unit
}
