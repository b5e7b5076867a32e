package nucleus.param

import java.util.{ Map => JavaMap }

import nucleus.{ ELX, Task }
import nucleus.param.Substitution._

import scala.jdk.CollectionConverters._

/**
 * Represents a named-parameterized template
 */
trait Template extends ParameterHolder {
  /**
   * The current template value
   * @return the current template value
   */
  def value: String

  /**
   * Indicates whether or not the template is parameterized
   * @return true if the template is parameterized; false otherwise
   */
  def hasParameters: Boolean

  /**
   * Extracts the sequence of parameters referenced by the template
   * @return the sequence of parameters
   */
  def extractParameters: Seq[Parameter]

  /**
   * Extracts the set of parameters referenced by the specified template value
   * @return the new parameter set instance
   */
  def extractParameterSet: ParameterSet

  /**
   * Substitutes the template placeholders with the corresponding values from the given map
   * @param map the given [[JavaMap]]
   * @return the substituted template
   */
  def substitute(map: JavaMap[String, String]): String

  /**
   * Substitutes the template placeholders with the corresponding values from the given map
   * @param map the given [[Map]]
   * @return the substituted template
   */
  def substitute(map: Map[String, String]): String

  /**
   * Substitutes the template placeholders with the corresponding values from the given map
   * @param map the given map of values
   * @return the substituted template
   */
  def substitute(map: String => Option[String]): String

  /**
   * Substitutes the template placeholders with the corresponding values from the given map
   * @param map the given map of values
   * @return the substituted template
   */
  def substitute(map: String => Task[Option[String]]): Task[String]

  /**
   * Substitutes the template placeholders with the corresponding values from the given map
   * @param map the given map of values
   * @return the substituted template
   */
  def substitute(map: String => ELX[Option[String]]): ELX[String]

}

/**
 * Template Companion Object
 */
object Template {
  /**
   * Shared instance returned by apply for null or blank input, so every empty template is this one
   * FixedTemplate.
   */
  val Empty = FixedTemplate("")

  /**
   * Creates a new template
   * @param value the template string
   * @return a new [[Template template instance]]
   */
  def apply(value: String): Template = Option(stripComments(value)).getOrElse("") match {
    // A null from stripComments becomes "" first, so apply never builds a template around null.
    case stripped if stripped == "" => Empty
    // The "${" marker alone decides the type. Text without it is never parsed for parameters, and
    // substitution returns it unchanged.
    case stripped if stripped.contains("${") => DynamicTemplate(stripped)
    case stripped => FixedTemplate(stripped)
  }

}

/**
 * Represents a static template
 */
final case class FixedTemplate(value: String) extends Template {
  override val hasParameters = false

  override def extractParameters: Seq[Parameter] = Nil

  override def extractParameterSet = ParameterSet.Empty

  /**
   * Every substitute overload here ignores the map and never calls it, so a lookup with side
   * effects never runs for a fixed template.
   */
  override def substitute(map: JavaMap[String, String]): String = value

  override def substitute(map: Map[String, String]): String = value

  override def substitute(map: String => Option[String]): String = value

  /**
   * Task.now wraps the already known value, so no deferred work is scheduled.
   */
  override def substitute(map: String => Task[Option[String]]): Task[String] = Task.now(value)

  override def substitute(map: String => ELX[Option[String]]): ELX[String] = ELX.success(value)
}

/**
 * Represents a dynamic (parameterized) template
 */
final case class DynamicTemplate(value: String) extends Template {
  /**
   * This is constant. apply only builds this type when "${" is present, but direct construction
   * does not check that.
   */
  override val hasParameters = true

  override def extractParameters: Seq[Parameter] = Substitution.extractParameters(value)

  /**
   * Parameters are extracted from value again on every call; nothing is cached.
   */
  override def extractParameterSet = ParameterSet(Substitution.extractParameters(value))

  /**
   * The Java map is copied into an immutable Scala map on each call, so changes made to it after
   * the copy are not seen.
   */
  override def substitute(map: JavaMap[String, String]): String = Substitution.substitute(value, new Mapper(map.asScala.toMap))

  override def substitute(map: Map[String, String]): String = Substitution.substitute(value, new Mapper(map))

  override def substitute(map: String => Option[String]): String = Substitution.substitute(value, map)

  override def substitute(map: String => Task[Option[String]]): Task[String] = Substitution.substitute(value, map)

  override def substitute(map: String => ELX[Option[String]]): ELX[String] = Substitution.substitute(value, map)

}
