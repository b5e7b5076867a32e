/*
 * Models a named, typed parameter with a default value and the names it depends on, plus a
 * ParameterSet that keeps one parameter per name, ordered so dependencies come first. Names
 * written as "host<port,user>" are split into name and dependency set by Parameter.apply.
 */
package nucleus.param

import java.util.regex.Pattern

object Parameter {
  val NameRegexp = "([^<]+)<([^>]+)>(.*)"
  val NamePattern = Pattern.compile(NameRegexp)

  def apply(name: String, paramType: String, defaultValue: String): Parameter = {
    val (n, d) = splitName(name)
    new Parameter(n, paramType, defaultValue, d)
  }

  def apply(name: String, paramType: String, defaultValue: String, dependencies: Array[String]) =
    new Parameter(name, paramType, defaultValue, dependencies.toSet)

  def splitName(s: String): (String, Set[String]) = {
    val n = NamePattern.matcher(s)
    // Without the angle-bracket form the whole string is the name; with it, text after '>' is
    // discarded, so "host<port,user>x" yields ("host", Set("port", "user")).
    if (!n.find) (s, Set.empty)
    else {
      (n.group(1), n.group(2).split(",").toSet)
    }
  }
}
final case class Parameter(name: String, paramType: String, defaultValue: String, dependencies: Set[String]) {
  def this(name: String, paramType: String, defaultValue: String) = this(name, paramType, defaultValue, Set.empty)

  def dependenciesArray() = dependencies.toArray
}

object ParameterSet {
  val Empty: ParameterSet = new ParameterSet(Nil) {
    override def +(ps: ParameterSet): ParameterSet = ps
    override def isEmpty: Boolean = true
  }

  def apply(seq: Seq[Parameter]): ParameterSet = {
    val ps = sort(merge(seq))
    if (ps.isEmpty) Empty
    else new ParameterSet(ps)
  }
  def merge(seq: Seq[Parameter]): Seq[Parameter] = {
    val result = collection.mutable.HashMap[String, Parameter]()
    // The first parameter seen for a name wins; later ones with that name are dropped.
    seq.foreach { p ⇒ result.getOrElseUpdate(p.name, p) }
    result.values.toList
  }
  def sort(params: Seq[Parameter]): Seq[Parameter] = {

    def shortName(name: String) = name.stripPrefix("elx.target.")

    val sorted = params.sortBy(p ⇒ shortName(p.name))
    sorted.partition(_.dependencies.isEmpty) match {
      case (_, Seq()) ⇒ sorted // no complex dependencies
      case (simple, complex) ⇒
        val buffer = scala.collection.mutable.ListBuffer[Parameter]()
        buffer ++= simple
        @annotation.tailrec
        def loop(remaining: Seq[Parameter]): Seq[Parameter] = {
          val base = buffer.map(p ⇒ shortName(p.name)).toSet
          // A parameter is placed once all its dependencies, compared without the "elx.target."
          // prefix, are already in the buffer; if a depends on b, a is placed in the round after
          // b.
          val (s, c) = remaining partition { p ⇒ p.dependencies.map(shortName).subsetOf(base) }
          if (s.isEmpty && c.nonEmpty) {
            // Nothing could be placed this round, so the rest keeps its sorted order at the end.
            buffer ++= c // The rest is complex - ignored unresolved complex dependencies
            buffer.toList
          } else {
            buffer ++= s
            if (c.isEmpty) buffer.toList
            else loop(c)
          }
        }
        loop(complex)
    }
  }
}
class ParameterSet private[param] (val parameters: Seq[Parameter]) {
  def +(ps: ParameterSet): ParameterSet = {
    // Because merge keeps the first of a name, this set's parameters win over same-named ones in
    // ps.
    if (ps.isEmpty) this
    else ParameterSet(parameters ++ ps.parameters)
  }

  def size = parameters.size

  def isEmpty = parameters.isEmpty

  def defaultValues(): Map[String, String] = {
    parameters.map(p ⇒ (p.name, p.defaultValue)).toMap
  }
}
