/*
 * Holds one table row as a mutable map from field name to value, where an absent key means no
 * value. getMap hands out an immutable copy, so later changes to the record do not show up in it.
 */
package com.alvator.wizard.datasource.tabular

import scala.collection.mutable.{HashMap,Map}

class Record {

  val m_Data : Map[String, AnyRef] = new HashMap[String, AnyRef]
  
  def getData(name : String) : Option[AnyRef] = m_Data.get(name)
  
  // a null value removes the entry
  def setData(name : String, value : AnyRef) : Unit =
    Option(value) match {
      case Some(v) => m_Data.put(name, v)
      case _ => m_Data.remove(name)
    }
  
  def getMap : scala.collection.immutable.Map[String, AnyRef] = m_Data.toMap
  
  /**
   * Does nothing if oldName is absent; if newName is already present, its value is overwritten.
   */
  def rename(oldName : String, newName : String) : Unit = {
    m_Data.get(oldName).foreach {
      value => {
        m_Data.remove(oldName)
        m_Data.put(newName, value)
      }
    }
  }
}
