package nucleus

/** An interface for collecting metrics that aggregate over a minute */
trait MinuteMinder {

  /** Increment the named counter by one */
  def bump(s: String): Unit

  /** Increment the named counter by a count */
  def bump(s: String, i: Int): Unit

  /** Increment the named load value by one */
  def load(s: String): Unit

  /** Decrement the named load value by one */
  def unload(s: String): Unit

  /** Set the named gauge to a current value */
  def gauge(s: String, value: Int): Unit

  /** Record a timing event */
  def timing(s: String, elapsed: Long): Unit

  /** Increment the named load value by one for the duration of processing */
  def doLoad[T](s: String)(fn: => T): T
}

/** A MinuteMinder that does nothing */
object NullMinuteMinder extends MinuteMinder {

  /**
   * Every method here discards its input, so callers can record metrics unconditionally; doLoad
   * still evaluates its body exactly once, with no load or unload recorded.
   */
  def bump(s: String): Unit = {}

  def bump(s: String, i: Int): Unit = {}

  def load(s: String): Unit = {}

  def unload(s: String): Unit = {}

  def gauge(s: String, value: Int): Unit = {}

  def timing(s: String, elapsed: Long): Unit = {}

  /** Just evaluates the body */
  def doLoad[T](s: String)(fn: => T): T = fn
}
