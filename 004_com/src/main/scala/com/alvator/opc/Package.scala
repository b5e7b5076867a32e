package com.alvator.opc

/**
 * An OPC package: its parts by name, in the order they were read or added. Adding a part with the
 * name of an existing one replaces it.
 */
class Package {
  private val m_Parts = new java.util.LinkedHashMap[String, Part]()

  /** The part with this name, or null. */
  def getPart(name: String): Part = m_Parts.get(name)

  def addPart(part: Part): Unit = m_Parts.put(part.name, part)

  def getParts(): java.util.Collection[Part] = java.util.Collections.unmodifiableCollection(m_Parts.values)
}
