package nucleus.internal

import java.lang.reflect.Constructor

import scala.collection.mutable
import scala.reflect.ClassTag

/**
 * The registry behind `nucleus.Elixir`. Each key (a class) holds either a ready instance or an
 * implementation class. An implementation is built once, on the first `get` of its key, through its
 * constructor: each parameter is filled with the instance registered under the parameter's type.
 * Registering a key again replaces what it held before.
 */
class Container {
  private sealed trait Entry
  private final case class Instance(value: Any) extends Entry
  private final case class Provider(cls: Class[?]) extends Entry

  // Keys in registration order, so getAll answers in that order
  private val entries  = mutable.LinkedHashMap.empty[Class[?], Entry]
  private val building = mutable.Set.empty[Class[?]]

  def register[T](key: Class[T], instance: T): Unit = synchronized {
    entries(key) = Instance(instance)
  }

  def register[T](instance: T)(implicit ct: ClassTag[T]): Unit =
    register(ct.runtimeClass.asInstanceOf[Class[T]], instance)

  def register[T](key: Class[T], cls: Class[? <: T]): Unit = synchronized {
    entries(key) = Provider(cls)
  }

  def register[T](ct: ClassTag[T]): Unit =
    register(ct.runtimeClass.asInstanceOf[Class[T]], ct.runtimeClass.asInstanceOf[Class[T]])

  def register[K, V <: K](kct: ClassTag[K], vct: ClassTag[V]): Unit =
    register(kct.runtimeClass.asInstanceOf[Class[K]], vct.runtimeClass.asInstanceOf[Class[V]])

  def get[T](cls: Class[T]): T = synchronized {
    entries.get(cls) match {
      case Some(entry) => instanceOf(cls, entry).asInstanceOf[T]
      case None        => throw new IllegalStateException(s"Nothing registered for ${cls.getName}")
    }
  }

  def get[T](ct: ClassTag[T]): T = get(ct.runtimeClass.asInstanceOf[Class[T]])

  def getOpt[T](ct: ClassTag[T]): Option[T] = synchronized {
    val cls = ct.runtimeClass
    entries.get(cls).map(instanceOf(cls, _).asInstanceOf[T])
  }

  /** Every entry whose instance or implementation is a `cls`, building those not built yet. */
  def getAll[T](cls: Class[T]): List[T] = synchronized {
    entries.toList.collect {
      case (key, e @ Instance(v)) if cls.isInstance(v)             => instanceOf(key, e)
      case (key, e @ Provider(impl)) if cls.isAssignableFrom(impl) => instanceOf(key, e)
    }.distinct.map(_.asInstanceOf[T])
  }

  /** The instances already present that are a `cls`; nothing is built. */
  def getAllBuilt[T](cls: Class[T]): List[T] = synchronized {
    entries.values.toList.collect { case Instance(v) if cls.isInstance(v) => v.asInstanceOf[T] }.distinct
  }

  private def instanceOf(key: Class[?], entry: Entry): Any = entry match {
    case Instance(v)   => v
    case Provider(cls) =>
      if (!building.add(key)) throw new IllegalStateException(s"Circular dependency building ${key.getName}")
      try {
        val v = build(cls)
        // A registration made while building (e.g. by the constructor) is kept
        if (entries.get(key).contains(entry)) entries(key) = Instance(v)
        v
      } finally building.remove(key)
  }

  /** Uses the public constructor with the most parameters whose types are all registered. */
  private def build(cls: Class[?]): Any = {
    val ctors = cls.getConstructors.toList.sortBy(-_.getParameterCount)
    ctors.find(_.getParameterTypes.forall(entries.contains)) match {
      case Some(ctor) =>
        val args = ctor.getParameterTypes.map(t => instanceOf(t, entries(t)).asInstanceOf[AnyRef])
        (ctor: Constructor[?]).newInstance(args: _*)
      case None =>
        throw new IllegalStateException(
          s"No public constructor of ${cls.getName} has only registered parameter types")
    }
  }
}
