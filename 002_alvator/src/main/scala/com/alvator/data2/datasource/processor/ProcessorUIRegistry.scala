/*
 * Keeps a registry of processor UI classes, filled by the register calls that run when the object
 * is first used. getProcessorsUI builds a fresh instance of each registered UI class through its
 * no-argument constructor. Any class that fails to build is logged and dropped. The instances that
 * remain are sorted by their slash-separated paths using Comp.
 */
package com.alvator.data2.datasource.processor

import java.util.Comparator

import scala.annotation.tailrec
import scala.collection.mutable.ListBuffer
import scala.util.{Failure, Success, Try}

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.datasource.processor.attributes.AttributesProcessor
import com.alvator.data2.datasource.processor.debug.DebugProcessor
import com.alvator.data2.datasource.processor.invert.InvertDataProcessor2
import com.alvator.data2.datasource.processor.javascript.JavaScriptProcessor
import com.alvator.data2.datasource.processor.map.MapFieldProcessor
import com.alvator.data2.datasource.processor.remdup.RemoveDuplicatesProcessor
import com.alvator.data2.datasource.processor.sql.SQLProcessor
import com.alvator.data2.datasource.processor.transform.TransformProcessor
import com.alvator.data2.datasource.processor.trim.TrimProcessor
import com.alvator.data2.datasource.processor.ui._
import com.alvator.data2.datasource.processor.validation.ValidationProcessor

object ProcessorUIRegistry extends ProcessorRegistry with LoggingHelper2 {
  /**
   * The list keeps registration order and any duplicates, while the map keeps only the last UI
   * class registered for each type name.
   */
  private val m_ProcessorsUI = new ListBuffer[Class[_ <: IProcessorUI]]()
  private val m_ProcessorUIMap = new java.util.HashMap[String, Class[_ <: IProcessorUI]]()

  def register(`type`: String, cls: Class[_ <: IProcessor], ui: Class[_ <: IProcessorUI]): Unit = {
    m_ProcessorsUI += ui
    m_ProcessorUIMap.put(`type`, ui)
  }

  register("InvertData", classOf[InvertDataProcessor2], classOf[InvertDataUI])
  register("RemoveDuplicates",  classOf[RemoveDuplicatesProcessor],  classOf[RemoveDuplicatesUI])
  register("JavaScript",  classOf[JavaScriptProcessor],   classOf[JavaScriptUI])
  register("SQL", classOf[SQLProcessor], classOf[SQLUI])
  register("Debug",  classOf[DebugProcessor], classOf[DebugUI])
  register("Attributes", classOf[AttributesProcessor], classOf[AttributesUI])
  register("Trim", classOf[TrimProcessor], classOf[TrimUI])
  register("Validation", classOf[ValidationProcessor],   classOf[ValidationUI])
  register("MapField", classOf[MapFieldProcessor],   classOf[MapFieldUI])
  register("Transform", classOf[TransformProcessor],   classOf[TransformUI])

  def getProcessorsUI: Array[IProcessorUI] = {
    val ret = m_ProcessorsUI.flatMap { cls =>
      // Fails when the class has no no-argument constructor or the constructor throws, so one
      // faulty UI does not stop the others from loading.
      val t = Try { cls.getDeclaredConstructor().newInstance() }
      t match {
        case Success(ui) => Some(ui)
        case Failure(ex) =>
          log.error("Can't load processor " + cls.getName + " : " + ex, ex)
          None
      }
    }

    // Scala's sorted is stable, so UIs with equal paths stay in registration order.
    ret.sorted(new Comp).toArray
  }

  class Comp extends Comparator[IProcessorUI] with Ordering[IProcessorUI] {
    override def compare(p1: IProcessorUI, p2: IProcessorUI): Int = {
      // With paths "Data/Trim" and "Data/Transform", "Data" ties and "Trim" > "Transform" ('i'
      // after 'a'), so the result is 1; "Data" against "Data/Trim" gives -1.
      val names1 = p1.getPath().split("/").toList
      val names2 = p2.getPath().split("/").toList
      recurse(names1, names2)
    }

    // Compares path segments one by one; a path that is a prefix of another sorts first
    @tailrec
    final def recurse(as: List[String], bs: List[String]): Int = {
      (as , bs) match {
        case (Nil, Nil) => 0
        case (_ , Nil)  => 1
        case (Nil, _)   => -1
        case (a :: atail, b :: btail) =>
          // String comparison is case-sensitive by character code, so "Z" sorts before "a".
          if (a > b) 1
          else if (a < b) -1
          else recurse(atail, btail)
      }
    }
  }
}
