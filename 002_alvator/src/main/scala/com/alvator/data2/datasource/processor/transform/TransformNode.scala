package com.alvator.data2.datasource.processor.transform

import com.alvator.data.CompositeTransform
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.processor.ProcessorNode

/** The "Transform" processor's settings: the transforms to run, in order. */
class TransformNode extends ProcessorNode {
  private var transform: Option[CompositeTransform] = None
  private var schema: DataSchema = null

  def getProcessorType(): String = "Transform"

  def getTransform: Option[CompositeTransform] = transform

  def setTransform(tf: CompositeTransform): Unit = transform = Option(tf)

  def getSchema(): DataSchema = schema

  def setSchema(s: DataSchema): Unit = schema = s

  /** The schema the transforms give for this input; the stored one when they cannot work with it. */
  override def getSchema(inputSchema: DataSchema): DataSchema =
    transform match {
      case Some(tf) if inputSchema != null && tf.canWorkWith(inputSchema) => tf.outputSchema(inputSchema)
      case _ => if (schema != null) schema else inputSchema
    }
}
