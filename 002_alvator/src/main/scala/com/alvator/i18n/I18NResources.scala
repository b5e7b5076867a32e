/*
 * Loads the application's localized message bundles lazily, using the default locale, and merges
 * them into one map that a single ResourceBundle subclass exposes. Touching All, AllMap or
 * AllResourcesBundle loads every bundle.
 */
package com.alvator.i18n

import java.util.{Enumeration, ResourceBundle}

import scala.jdk.CollectionConverters._

object I18NResources {

  /**
   * Each of these throws MissingResourceException on first access if its base name is not on the
   * classpath.
   */
  lazy val Arch: ResourceBundle          = ResourceBundle.getBundle("i18n/arch")
  lazy val Base: ResourceBundle          = ResourceBundle.getBundle("i18n/base")
  lazy val Chart: ResourceBundle         = ResourceBundle.getBundle("i18n/chart")
  lazy val ChartActions: ResourceBundle  = ResourceBundle.getBundle("i18n/chart-actions")
  lazy val ChartUI: ResourceBundle       = ResourceBundle.getBundle("i18n/chart-ui")
  lazy val DocX: ResourceBundle          = ResourceBundle.getBundle("i18n/docx")
  lazy val ERD: ResourceBundle           = ResourceBundle.getBundle("i18n/erd")
  lazy val Navigation: ResourceBundle    = ResourceBundle.getBundle("i18n/navigation")
  lazy val PropertyNames: ResourceBundle = ResourceBundle.getBundle("i18n/property-names")
  lazy val ReportUI: ResourceBundle      = ResourceBundle.getBundle("i18n/report-ui")
  lazy val Viewer: ResourceBundle        = ResourceBundle.getBundle("i18n/viewer")

  lazy val All: List[ResourceBundle] =
    List(
      Arch, Base, Chart, ChartActions, ChartUI, DocX,
      ERD, Navigation, PropertyNames, ReportUI, Viewer
    )

  // Merged view of every bundle's entries; a key in a later bundle overrides an earlier one
  lazy val AllMap: Map[String, AnyRef] =
    All.flatMap { rb =>
      // keySet also holds keys inherited from parent bundles, so fallback entries are merged too.
      val keys = rb.keySet().asScala.toSet
      keys.map(key => (key -> rb.getObject(key)))
    }.toMap

  class AllResourcesBundle extends ResourceBundle {
    /**
     * Null for an unknown key makes getObject try the parent bundle or throw
     * MissingResourceException.
     */
    override def handleGetObject(s: String): AnyRef = AllMap.get(s).orNull

    override def getKeys: Enumeration[String] =
      new Enumeration[String] {
        // Built per Enumeration, so each getKeys call starts a fresh pass.
        val iterator              = AllMap.keySet.asJava.iterator()
        override def hasMoreElements(): Boolean = iterator.hasNext

        override def nextElement(): String = iterator.next()
      }

  }
}
