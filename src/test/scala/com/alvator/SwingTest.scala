package com.alvator

import java.awt.{Component, Container}
import javax.swing.SwingUtilities

import org.junit.jupiter.api.Assertions.fail

/** Helpers the Swing tests share: code on the event thread and the components of a window. */
object SwingTest {
  /** Runs f on the event thread and gives its result; what it throws there is thrown here. */
  def onEdt[T](f: => T): T = {
    var result: Either[Throwable, T] = null
    SwingUtilities.invokeAndWait(() => result = try Right(f) catch { case t: Throwable => Left(t) })
    result.fold(throw _, identity)
  }

  /** The component and every component inside it, each before its children. */
  def all(c: Component): List[Component] = c :: (c match {
    case k: Container => k.getComponents.toList.flatMap(all)
    case _ => Nil
  })

  /** The first component of the type in c. */
  def first[T](c: Component)(implicit ct: scala.reflect.ClassTag[T]): T =
    all(c).collectFirst { case x: T => x }.getOrElse(fail(s"no ${ct.runtimeClass.getSimpleName}"))

  /** The component of the type and name in c (any of the type when name is null). */
  def find[T <: Component](c: Component, name: String)(implicit ct: scala.reflect.ClassTag[T]): T =
    all(c).collectFirst { case x: T if name == null || x.getName == name => x }.getOrElse(fail(s"no $name"))

  /** The RGB of the bottom-right pixel of a renderer's cell painted over the background. */
  def cornerOf(cell: Component, background: java.awt.Color): Int = {
    cell.setSize(cell.getPreferredSize)
    val image = new java.awt.image.BufferedImage(cell.getWidth, cell.getHeight, java.awt.image.BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.setColor(background)
    g.fillRect(0, 0, cell.getWidth, cell.getHeight)
    cell.paint(g)
    image.getRGB(cell.getWidth - 1, cell.getHeight - 1)
  }
}
