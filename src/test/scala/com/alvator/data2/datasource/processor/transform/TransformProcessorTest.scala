/*
 * Checks TransformProcessor, which pushes its parent's records through the CompositeTransform held
 * by its TransformNode, and checks that saving and loading a processor keeps every transform kind
 * intact. Template values in the transforms are filled from the push context's parameters at run
 * time.
 */
package com.alvator.data2.datasource.processor.transform

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data.CompositeTransform
import com.alvator.data.transform._
import com.alvator.data2.{DataRecord, DataSchema, DataTable, DataType, DefaultPushContext}
import nucleus.param.Template
import org.jdom.Element

class TransformProcessorTest {
  @Test def pushesTheParentsRecordsTransformedWithTheContextsParameters(): Unit = {
    // The header flag is false here, unlike the other suites.
    val schema = new DataSchema(false, Array("name", "amount"), Array(DataType.STRING, DataType.LONG))
    val parent = new DataTable("in", schema, Array(
      new DataRecord(schema, Array[AnyRef]("ann", Long.box(1L))),
      new DataRecord(schema, Array[AnyRef]("bob", Long.box(2L)))))
    val node = new TransformNode
    node.setTransform(CompositeTransform(List(
      StringTransform("name", "upper", None, None, None),
      LongTransform("amount", "add", Some(Template("${step}")), None, Some("next")))))
    val proc = new TransformProcessor
    proc.setProcessorNode(node)
    proc.setParent(parent.asDataSource())
    val ctx = new DefaultPushContext()
    ctx.setParameter("step", "10")
    val out = DataTable.build(ctx, proc)
    assertEquals(List("name", "amount", "next"), out.getSchema.getColumnNames.toList)
    // The upper transform has no destination, so it rewrites name in place.
    assertEquals(List("ANN", "BOB"), out.getRecords.toList.map(_.getData(0)))
    // Compared as longs whatever numeric type the new column holds.
    assertEquals(List(11L, 12L), out.getRecords.toList.map(_.getData(2).asInstanceOf[Number].longValue))
  }

  @Test def savesAndLoadsTheSettingsOfEveryShapeOfTransform(): Unit = {
    // One transform of each shape, with optional settings both set and unset, so the round trip
    // covers every field.
    val tf = CompositeTransform(List(
      StringTransform("name", "split", Some(Template("\t")), None, Some("part")),
      CompareTransform("amount", "more-than", Template("${min}"), None),
      SequenceTransform("per-group", Template("1"), Some(Template("1")), Some(Template("name")), "n"),
      SortTransform(List(SortTransform.Criteria("name", true), SortTransform.Criteria("amount", false)), Some(64)),
      ReduceTransform(List(ReduceOp("amount", "Sum"))),
      DiscardDuplicatesTransform(Set("name", "amount")),
      SecurityTransform(Some("name"), SecurityTransform.Op.Column, Set("admin"))))
    val node = new TransformNode
    node.setTransform(tf)
    val proc = new TransformProcessor
    proc.setProcessorNode(node)
    val e = new Element("processor")
    proc.saveTo(e)
    val loaded = new TransformProcessor
    loaded.loadFrom(e)
    // Transforms are compared by value, so any setting lost in saveTo or loadFrom fails the
    // equality.
    assertEquals(Some(tf), loaded.getProcessorNode.asInstanceOf[TransformNode].getTransform)
  }
}
