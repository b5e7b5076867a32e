package nucleus

import java.awt.GraphicsEnvironment

import nucleus.internal.Container

import scala.reflect.ClassTag

/**
  * Elixir utilizes an internal Container for dependency injection. Elixir is essentially a static global
  * container holding "instances of convenience".
  *
  * Additionally it calls the onShutdown function of each built instance that implements the OnShutdown trait
  * on shutdown.
  */
object Elixir {
  /**
    * This is a reserved system property key. If the system property is set, isSafeMode returns true.
    */
  val ELIXIR_SAFE_MODE = "elixir.safe.mode"

  /**
    * If an instance inside Elixir implements this trait then Elixir will call it on program termination.
    */
  trait OnShutdown {
    def onShutdown(): Unit
  }

  /**
   * Swapped by reset(). Anything registered or built before a reset is not visible in the new
   * container.
   */
  private var container = new Container
  // The hook is registered once, when this object is first initialized.
  Runtime.getRuntime.addShutdownHook(ElixirShutdownHook)

  /**
    * Resets the container completely.
    */
  def reset(): Unit = {
    container = new Container
  }

  /**
    * Simple wrapper for System.exit.
    */
  def exit(code: Int): Unit = System.exit(code)

  /**
    * Access the underlying Container for this Elixir.
    */
  def getContainer: Container = container

  /**
    * Returns an instance for the class from the container.
    */
  def get[T](cls: Class[T]): T = container.get(cls)

  /**
    * Returns an instance for the ClassTag from the container.
    */
  def get[T](implicit ct: ClassTag[T]): T = container.get[T](ct)

  /**
    * Returns an Option instance for the ClassTag from the container.
    */
  def getOpt[T](implicit ct: ClassTag[T]): Option[T] = container.getOpt[T](ct)

  /**
    * Returns all instances that match the class. This can return an empty List when nothing matches.
    */
  def getAll[T](cls: Class[T]): List[T] = container.getAll(cls)

  /**
    * Returns the instances for the class that are already built.
    */
  def getAllBuilt[T](cls: Class[T]): List[T] = container.getAllBuilt(cls)

  /**
    * If the system property ELIXIR_SAFE_MODE is set this will return true.
    */
  def isSafeMode: Boolean = Option(System.getProperty(ELIXIR_SAFE_MODE)).isDefined

  /**
    * If the JVM is indicating that it is running in a headless environment
    */
  def isHeadless: Boolean = GraphicsEnvironment.isHeadless

  /**
    * Registers an instance to the specified class type.
    */
  def registerInstance[T](key: Class[T], instance: T): Unit = container.register(key, instance)

  /**
    * Registers an instance to the specified ClassTag type.
    */
  def registerInstance[T](instance: T)(implicit ct: ClassTag[T]): Unit = container.register(instance)

  /**
    * Registers a provider for a type.
    */
  def register[T](key: Class[T], cls: Class[_ <: T]): Unit = container.register(key, cls)

  /**
    * Registers a provider for a type.
    */
  def register[T](implicit ct: ClassTag[T]): Unit = container.register(ct)

  /**
    * Registers a provider for a type.
    */
  def register[K, V <: K](implicit kct: ClassTag[K], vct: ClassTag[V]): Unit = container.register[K, V](kct, vct)

  /**
    * Registers a concrete class for itself.
    */
  def register[T](implementation: Class[T]): Unit = container.register(implementation, implementation)

  /**
    * Removes the shutdown hook, runs it directly and resets the container.
    */
  def shutdown(): Unit = {
    // Removing the hook first stops it from running a second time at JVM exit. Called during JVM
    // shutdown, this throws IllegalStateException.
    Runtime.getRuntime.removeShutdownHook(ElixirShutdownHook)
    // run() executes directly on the calling thread; the thread is never started.
    ElixirShutdownHook.run()
    // The reset comes after the hooks, so they act on instances from the old container.
    reset()
  }

  // Calls onShutdown on every built OnShutdown instance, reporting failures without stopping
  object ElixirShutdownHook extends Thread("ElixirShutdownHook") {
    override def run(): Unit = {
      // Only instances that are already built are notified, so shutdown never builds a provider.
      getAllBuilt(classOf[OnShutdown]).foreach { s =>
        try {
          s.onShutdown()
        } catch {
          // Only Exception is caught. An Error propagates and skips the remaining hooks.
          case t: Exception => println(s"Error processing shutdown hook: ${t.toString}")
        }
      }
    }
  }
}
