package com.alvator.opc.docprocessor

import com.alvator.opc.Package

/**
 * The configuration of a template, written as Word comments whose text is a path, for example
 * "/Elx/DataSource/orders/Name/data/Orders.ds", "/Elx/Parameter/title/Sales" or
 * "/Elx/Script/var rate = 0.2;". All such paths are merged into one Node tree; a "/" inside a value
 * splits it into nested nodes, which getChildText and getFullText join again.
 * Aspose settings: "/Elx/Aspose/Replace/<regex>/<key>", "/Elx/Aspose/Resize",
 * "/Elx/Aspose/Prefix/<url>" and "/Elx/Aspose/Suffix/<url>".
 */
class DPConfig(pkg: Package) {
  private val m_Root = Node(null, "")

  CommentHandler.readComments(pkg).map(_._2).filter(DPConfig.isConfig).foreach { text =>
    DPConfig.segments(text).foldLeft(m_Root)((node, name) => node.buildChild(name))
  }

  def getNode(path: String): Option[Node] =
    DPConfig.segments(path).foldLeft(Option(m_Root))((optNode, name) => optNode.flatMap(_.getChild(name)))

  def getAsposeReplacements: List[(String, String)] =
    getNode("/Elx/Aspose/Replace").map(_.children.map(c => c.name -> c.getChildText())).getOrElse(Nil)

  def getAsposeResize: Boolean = getNode("/Elx/Aspose/Resize").isDefined

  def getPrefixes: List[String] = urls("/Elx/Aspose/Prefix")
  def getSuffixes: List[String] = urls("/Elx/Aspose/Suffix")

  private def urls(path: String): List[String] = getNode(path).map(_.children.map(_.getFullText())).getOrElse(Nil)

  override def toString(): String = m_Root.toString()
}

object DPConfig {
  /** The "/Elx/<root>/..." comments that configure rather than mark the document. */
  val ConfigRoots = Set("DataSource", "Parameter", "ParameterFile", "Script", "ScriptFile", "@", "Aspose")

  def isConfig(text: String): Boolean =
    text.startsWith("/Elx/") && ConfigRoots.contains(text.substring(5).takeWhile(_ != '/'))

  private def segments(path: String): List[String] = path.split("/", -1).toList.drop(1)
}
