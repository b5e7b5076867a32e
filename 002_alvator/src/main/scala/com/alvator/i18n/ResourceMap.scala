package com.alvator.i18n

import ResourceMap._

import scala.jdk.CollectionConverters._
import scala.collection.mutable.HashMap

import java.awt.{ Component, Container }
import java.beans.Introspector
import java.text.MessageFormat
import java.util.ResourceBundle

import nucleus.param.Template

/** `ResourceMap` represents a node in a hierarchy of resource maps;
  * each node contains a `ResourceBundle`, and an optional parent node.
  *
  * @constructor Create a resource map with a specified parent node and resource bundle.
  *
  * @param parent parent node.
  * @param rb resource bundle.
  */
case class ResourceMap(parent: Option[ResourceMap], rb: ResourceBundle) {
  // Checks for a null reference, not None, which marks the root.
  assert(parent != null, "parent is null")
  assert(rb     != null, "ResourceBundle is null")

  /**
   * Built once at construction. keys covers this node and all ancestors, while map holds only this
   * bundle's entries and changes through putResource.
   */
  val (map, keys) = buildInfo()

  /** Builds the local resource map, and the set of keys known to this
    * node and all of its parents.
    */
  private def buildInfo(): (HashMap[String, Object], Set[String]) = {
    // ResourceBundle.getKeys also returns keys from the bundle's own parent chain, so those values
    // are copied into this node's map.
    val m = rb.getKeys.asScala.map(k => (k, rb.getObject(k))).toMap
    (new HashMap[String, Object]() ++ m, m.keys.toSet ++ parent.map(_.keys).getOrElse(Set.empty))
  }

  /** Resource injection on tree of components, as specified by
    * properties of the components.
    *
    * @param prefix component name prefix (if any).
    * @param root root component for a tree of components.
    */
  def injectComponents(prefix: String, root: Component): Unit = {
    injectComponent(prefix, root)
    root match {
      case container: Container =>
        // Depth-first: each container is injected before its children.
        for (component <- container.getComponents) injectComponents(prefix, component)
      case _ => ()
    }
  }

  /** Convenience method for looking up a String resource.
    *
    * @param key the resource name.
    * @return the string resource, or `null`.
    */
  def getString(key: String): String = {
    // Returns null only for a null resource. A missing key or a value of the wrong type throws
    // LookupException.
    getObject(key, classOf[String]) getOrElse null
  }

  /** Convenience method for looking up a formatted String resource.
    *
    * @param key the resource name.
    * @param args arguments for formatter.
    * @return the formatted string resource, or `null`.
    */
  def getFormattedString(key: String, args: AnyRef*): String = {
    getObject(key, classOf[MessageFormat]) match {
      // The arguments are passed as an Object[], which MessageFormat.format treats as its argument
      // list.
      case Some(format) => format.format(args.toArray)
      case None         => null
    }
  }

  def getValue(name: String, valueType: String): String = getString(name)

  /** Injects one component with resources, as specified by
    * the component's properties.
    *
    * @param prefix component name prefix (if any).
    * @param component target component.
    */
  private def injectComponent(prefix: String, component: Component): Unit = {
    injectObject(prefix, component, component.getName())
  }

  /** Injects an object with resources, as specified by
    * the object's properties.
    *
    * @param prefix string prefix (if any).
    * @param obj target object.
    * @param name target object key.
    */
  def injectObject(prefix: String, obj: AnyRef, name: String): Unit = {

    // Objects without a name get no injection. injectComponents still visits the children of an
    // unnamed container.
    if (name != null) {

      val beanInfo = try {
        Introspector.getBeanInfo(obj.getClass())
      } catch {
        case ex: java.beans.IntrospectionException =>
          val msg = "introspection failed"
          // Introspection fails for the whole class, so there is no key or property name to
          // report.
          val re = new PropertyInjectionException(msg, null, obj, null)
          re.initCause(ex)
          throw re
      }

      val pds = beanInfo.getPropertyDescriptors()
      if (pds != null && pds.length > 0) {

        for (pd <- pds) {
          var key:   String  = null
          var found: Boolean = false

          // The prefix is joined without a separator. For prefix "main.", name "ok" and property
          // "text", "main.ok.text" is tried first, then "ok.text".
          if (prefix != null) {
            key   = prefix + name + "." + pd.getName()
            // keys also holds ancestor keys, so a match in any parent node counts.
            found = keys.contains(key)
          }

          if (!found) {
            key   = name + "." + pd.getName()
            found = keys.contains(key)
          }

          // Properties with no matching key are left untouched. A matching key on a read-only
          // property throws.
          if (found) injectProperty(obj, pd, key)
        }
      }
    }
  }

  /** Injects a property value for an object, according to the
    * specified `java.beans.PropertyDescription`.
    *
    * @param obj target object.
    * @param pd property description.
    * @param key resource key.
    */
  private def injectProperty(
    obj: AnyRef, pd: java.beans.PropertyDescriptor, key: String
  ): Unit = {

    val setter = pd.getWriteMethod()
    val pType  = pd.getPropertyType()

    // Checked before the lookup, so a key for a property without a setter fails even if its value
    // would be null.
    if (setter == null || pType == null) {
      val pdn = pd.getName()
      val msg = "can't set read-only property"
      throw new PropertyInjectionException(msg, key, obj, pdn)
    }

    getObject(key, pType) match {
      case Some(value) => {
        try {
          setter.invoke(obj, value.asInstanceOf[AnyRef])
        } catch {
          case ex: Exception => {
            val pdn = pd.getName()
            val msg = "property setter failed"
            val re = new PropertyInjectionException(msg, key, obj, pdn)
            re.initCause(ex)
            throw re
          }
        }
      }
      // None here means the resource resolved to null, which is reported rather than injected.
      case None => {
        val pdn = pd.getName()
        val msg = "no value of type " + pType + " specified for resource"
        throw new PropertyInjectionException(msg, key, obj, pdn)
      }
    }
  }

  /** Find the `ResourceMap` which defines the resource item
    * for the specified key.
    *
    * @param key the resource name.
    *
    * @return the node holding the key, and the resource it holds,
    *         or `None` if no resource holds the key.
    */
  def getKeyHolder(key: String): Option[(ResourceMap, AnyRef)] = {
    map.get(key) match {
      case Some(value) => Some((this, value))
      // The nearest node defining the key wins over its ancestors.
      case None        => parent.flatMap(_.getKeyHolder(key))
    }
  }

  /** Look up an object in the resource map hierarchy.
    * If there are multiple definitions for the same resource key,
    * the definition which is the most "local" to the starting node is
    * returned.
    *
    * If the value of a resource is the sequence of characters "`${null}`"
    * then the value of the resource is defined to be `null`.
    *
    * @param key the resource name.
    * @param pType the required type of the objec value.
    * @return [[scala.Some]] with the object, `None` if the resource value is `null`.
    *
    * @throws java.lang.IllegalArgumentException if `key` or `pType` is `null`.
    * @throws com.alvator.i18n.ResourceMap.LookupException if the resource is
    *         not found, or found with the wrong type.
    */
  def getObject[T](key: String, pType: Class[T]): Option[T] = {

    if (key == null) {
      throw new IllegalArgumentException("null key")
    } else if (pType == null) {
      throw new IllegalArgumentException("null type")
    }

    getKeyHolder(key) match {

      case Some((node, value)) if value == null => None

      case Some((node, value)) => value match {

        // Checked before the type match, so a value containing "${" is always substituted first,
        // even when a String is requested.
        case entry: String if entry contains "${" => {
          val ret: String = evaluateStringExpression(entry)
          if (ret == null) None else Some(convert(key, node, ret, pType))
        }

        // Also matches values that convert has already cached in the map, so those are not parsed
        // again.
        case entry if (pType.isAssignableFrom(entry.getClass)) =>
          Some(entry.asInstanceOf[T])

        case entry: String => Some(convert(key, node, entry, pType))

        case _ => {
          val msg = "named resource has wrong type"
          throw new LookupException(msg, key, pType)
        }
      }

      // Key not found.
      case None => {
        // A missing key throws instead of returning None, so None always means a null resource.
        val msg = "named resource has wrong type"
        throw new LookupException(msg, key, pType)
      }
    }
  }

  /** Convert resource value and return an object of the target type.
    *
    * @param key the resource name.
    * @param node the resource node where the node was found.
    * @param value the string to be converted.
    * @param pType the target type.
    * @return the converted object value.
    *
    * @throws com.alvator.i18n.ResourceMap.LookupException if the conversion
    *         fails.
    */
  protected def convert[T](
    key: String, node: ResourceMap, value: String, pType: Class[T]
  ): T = if (pType.isAssignableFrom(value.getClass)) {
    value.asInstanceOf[T]
  } else ResourceConverter.forType(pType) match {

    case Some(stringConverter) => {
      try {
        val ret = stringConverter.parseString(value, node)
        // Caches the parsed value in the node that holds the key, replacing the string there, so
        // later lookups of this key from that node or its descendants get the converted object.
        node.putResource(key, ret.asInstanceOf[AnyRef])
        ret
      } catch {
        case ex: ResourceConverterException => {
          val msg = "string conversion failed"
          val lfe = new LookupException(msg, key, pType)
          lfe.initCause(ex)
          throw lfe
        }
      }
    }

    case None => {
      val msg = "no StringConverter for required type"
      throw new LookupException(msg, key, pType)
    }
  }

  /** Returns true if the given key is in this map, ignore parent
    * ResourceMaps.
    *
    * @param key the resource name.
    * @return true if the key is in the map.
    */
  protected def containsResourceKey(key: String): Boolean = map.contains(key)

  /** Returns the resource value for a given key, assuming
    * it is in the map.  Note that '''`null`''' is a valid resource value
    * (meaning that ResourceMap converters will not attempt to convert
    * a '''`null`'''). This method is to be used in conjunction with
    * containsResourceKey() and putResource().
    *
    * @param key the resource name.
    * @return the assocated resource, or `null`.
    */
  protected def getResource(key: String): AnyRef = {
    val value = map(key)
    // Maps the sentinel stored by putResource back to null.
    if (value == NULL_RESOURCE) null else value
  }

  /** Associates the value for a given key.  Note that '''`null`''' is a valid
    * resource value (meaning that ResourceMap converters will not
    * attempt to convert a '''`null`''').
    *
    * @param key the resource name.
    * @param value the resource value, or `null`.
    */
  protected def putResource(key: String, value: AnyRef): Unit = {
    // A null value is stored as NULL_RESOURCE.
    map += ((key, Option(value).getOrElse(NULL_RESOURCE)))
  }

  private def evaluateStringExpression(expr: String): String = {
    // Only the whole value "${null}" (ignoring surrounding blanks) means null. Otherwise
    // placeholders resolve from this node through lookup, and a placeholder whose key is unknown
    // is passed to Template as undefined.
    if (expr.trim == "${null}") null else Template(expr).substitute(lookup.lift)
  }

  private def lookup = new PartialFunction[String, String] {
    def isDefinedAt(key: String) = keys.contains(key)
    // Goes through getObject, so a referenced value that itself contains "${" is expanded as well.
    def apply(key: String): String = getObject(key, classOf[String]).getOrElse(null)
  }
}

object ResourceMap {

  /** Sentinel value used to represent null resource values. */
  val NULL_RESOURCE = "null resource"

  /** Resource could not be converted. */
  case class LookupException(msg: String, key: String, pType: Class[_]) extends RuntimeException(msg)

  /** Resource could not be injected. */
  case class PropertyInjectionException(
    msg: String, key: String, obj: AnyRef, propertyName: String
  ) extends RuntimeException(msg)
}
