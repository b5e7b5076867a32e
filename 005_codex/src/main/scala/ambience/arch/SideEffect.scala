package ambience.arch

/**
 * Runs an expression for its effect only and drops its value (e.g. a builder call that returns the
 * builder).
 */
object SideEffect {
  def run[T](effect: T): Unit = ()
}
