/*
 * Stores a composite transform as XML text in the node's "transforms" user property and rebuilds
 * it on every read. write turns each transform case class into a "transform" element whose
 * attributes and child elements come from its fields. read maps the "type" attribute back to a
 * constructor, and the attribute names it reads must match the field names that write emits. The
 * node also derives its output schema from the transforms, falling back to a stored schema.
 */
package com.alvator.data2.datasource.processor.transform

import java.io.StringReader

import scala.jdk.CollectionConverters._

import org.jdom.Element
import org.jdom.input.SAXBuilder
import org.jdom.output.XMLOutputter

import com.alvator.data.CompositeTransform
import com.alvator.data.transform._
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.processor.ProcessorNode
import nucleus.param.Template

/**
 * The "Transform" processor's settings: the transforms to run, in order. They are kept as XML
 * under "transforms", one element per transform with its type name and its settings.
 */
class TransformNode extends ProcessorNode {
  /**
   * Held only in memory; it is not part of the "transforms" property and serves as getSchema's
   * fallback.
   */
  private var schema: DataSchema = null

  def getProcessorType(): String = "Transform"

  /**
   * The XML is parsed again on each call, so a malformed property throws here rather than when it
   * was set.
   */
  def getTransform: Option[CompositeTransform] = Option(getUserProperty("transforms")).map(TransformNode.read)

  def setTransform(tf: CompositeTransform): Unit =
    // Passing null removes the property, after which getTransform gives None.
    if (tf == null) removeUserProperty("transforms") else setUserProperty("transforms", TransformNode.write(tf))

  def getSchema(): DataSchema = schema

  def setSchema(s: DataSchema): Unit = schema = s

  /** The schema the transforms give for this input; the stored one when they cannot work with it. */
  override def getSchema(inputSchema: DataSchema): DataSchema =
    // The stored schema is used when there are no transforms, no input schema, or transforms that
    // cannot work with the input. If no schema is stored either, the input schema passes through.
    getTransform match {
      case Some(tf) if inputSchema != null && tf.canWorkWith(inputSchema) => tf.outputSchema(inputSchema)
      case _ => if (schema != null) schema else inputSchema
    }
}

object TransformNode {
  /** Each setting of the product as an attribute of its name; a list or set as child elements. */
  private def put(e: Element, k: String, v: Any): Element = v match {
    case None => e
    case Some(x) => put(e, k, x)
    case t: Template => e.setAttribute(k, t.value)
    case xs: Iterable[?] =>
      xs.foreach {
        // An item that is itself a case class becomes a child whose attributes are its own fields,
        // as read expects for criteria and ops.
        case p: Product => e.addContent(settings(new Element(k), p))
        case x => e.addContent(new Element(k).setText(x.toString))
      }
      e
    case x => e.setAttribute(k, x.toString)
  }

  private def settings(e: Element, p: Product): Element =
    // Fields are visited in declaration order, using the product's own field names as keys.
    p.productElementNames.zip(p.productIterator).foldLeft(e) { case (e, (k, v)) => put(e, k, v) }

  def write(tf: CompositeTransform): String =
    new XMLOutputter().outputString(tf.seq.foldLeft(new Element("transforms")) { (root, t) =>
      // Every transform must be a Product, such as a case class; any other class fails with a
      // ClassCastException.
      root.addContent(settings(new Element("transform").setAttribute("type", t.typeName), t.asInstanceOf[Product]))
    })

  /**
   * JDOM returns a raw list, so each child is cast to Element.
   */
  private def children(e: Element, name: String): List[Element] = e.getChildren(name).asScala.toList.map(_.asInstanceOf[Element])

  def read(xml: String): CompositeTransform =
    // A missing attribute gives None through s and t, and a null through f and op. An unknown type
    // attribute throws IllegalArgumentException.
    CompositeTransform(children(new SAXBuilder().build(new StringReader(xml)).getRootElement, "transform").map { e =>
      def s(k: String) = Option(e.getAttributeValue(k))
      def t(k: String) = s(k).map(Template(_))
      def names(k: String) = children(e, k).map(_.getText).toSet
      val (f, op) = (e.getAttributeValue("field"), e.getAttributeValue("op"))
      e.getAttributeValue("type") match {
        case BooleanTransform.TypeName => BooleanTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case DateTransform.TypeName => DateTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case DecimalTransform.TypeName => DecimalTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case DoubleTransform.TypeName => DoubleTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case LongTransform.TypeName => LongTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case StringTransform.TypeName => StringTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case TimeTransform.TypeName => TimeTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        case TimestampTransform.TypeName => TimestampTransform(f, op, t("param1"), t("param2"), s("newColumn"))
        // A missing param1 becomes Template.Empty, because this constructor takes a Template
        // rather than an Option.
        case CompareTransform.TypeName => CompareTransform(f, op, t("param1").getOrElse(Template.Empty), s("newColumn"))
        case SequenceTransform.TypeName =>
          // A missing newColumn becomes an empty string here, unlike the Option the other kinds
          // take.
          SequenceTransform(op, t("param1").getOrElse(Template.Empty), t("param2"), t("param3"), s("newColumn").getOrElse(""))
        // asc must parse as a Boolean and maxMemory, when present, as an Int; otherwise read
        // throws.
        case SortTransform.TypeName => SortTransform(children(e, "criteria").map(c =>
          SortTransform.Criteria(c.getAttributeValue("field"), c.getAttributeValue("asc").toBoolean)), s("maxMemory").map(_.toInt))
        case ReduceTransform.TypeName =>
          ReduceTransform(children(e, "ops").map(c => ReduceOp(c.getAttributeValue("name"), c.getAttributeValue("fnName"))))
        case DiscardTransform.TypeName => DiscardTransform(names("fields"))
        case DiscardDuplicatesTransform.TypeName => DiscardDuplicatesTransform(names("fields"))
        // Here the field is optional, read through s, unlike the plain field attribute the other
        // kinds take.
        case SecurityTransform.TypeName => SecurityTransform(s("field"), op, names("names"))
        case other => throw new IllegalArgumentException("Unknown transform: " + other)
      }
    })
}
