/*
 * Reads all of the parent's records into a table and runs the node's composite transform over them
 * in memory. It then pushes the results under the transform's output schema, with the push
 * context's parameters filling the templates.
 */
package com.alvator.data2.datasource.processor.transform

import scala.jdk.CollectionConverters._

import org.jdom.Element

import com.alvator.data2.{DataException, DataListener, DataRecord, DataSchema, DataTable, PushContext}
import com.alvator.data2.datasource.processor.{BasicProcessor, ProcessorNode}

/**
 * Runs the node's transforms over the records of its parent and pushes the result. The push
 * context's parameters fill the transforms' templates.
 */
class TransformProcessor extends BasicProcessor {
  /**
   * Set through setProcessorNode; a node that is not a TransformNode fails the cast there.
   */
  private var node: TransformNode = null

  def setProcessorNode(n: ProcessorNode): Unit = node = n.asInstanceOf[TransformNode]

  def getProcessorNode(): ProcessorNode = node

  def getName(): String = "Transform"

  def getType(): String = "Transform"

  def getDescription(): String = null

  def getSchema(): DataSchema =
    // With no parent, the node gets a null input schema and answers with its stored schema.
    if (node == null) null
    else node.getSchema(if (m_Parent != null) m_Parent.getSchema else null)

  def loadFrom(elem: Element): Unit = loadNode(elem, new TransformNode)

  def saveTo(elem: Element): Unit = saveNode(elem, node)

  def pushTo(ctx: PushContext, listener: DataListener): Unit = {
    // The parent's whole output is built before any transform runs.
    val data = DataTable.build(ctx, m_Parent, m_Owner)
    val in = data.getSchema
    val rows = data.getRecords.toSeq.map(_.getData)
    val params = Option(ctx.getParameters).map(_.asScala.toMap).getOrElse(Map.empty[String, String])
    val (schema, out) = node.getTransform match {
      case Some(tf) =>
        // An IllegalArgumentException from the schema or the run becomes a DataException with the
        // same message.
        try (tf.outputSchema(in), tf(in, rows, params))
        catch { case e: IllegalArgumentException => throw new DataException(e.getMessage) }
      case None => (in, rows)
    }
    val self = this
    // The listener sees this processor's name and type with the transformed schema; pushing this
    // source runs the whole processor again.
    val src = new com.alvator.data2.AbstractDataSource {
      def getName(): String = self.getName
      def getDescription(): String = null
      def getType(): String = self.getType
      def getSchema(): DataSchema = schema
      def pushTo(c: PushContext, l: DataListener): Unit = self.pushTo(c, l)
    }
    listener.startData(src)
    val it = out.iterator
    var go = true
    // Stops when the listener returns false, the records run out or the context is aborted.
    while (go && it.hasNext && !ctx.isAborted) go = listener.processRecord(new DataRecord(schema, it.next()))
    listener.endData(src)
  }
}
