package nucleus

/** Something that halts processing, caused by either bad coding, or external issues such as security or bad
  * HTTP requests. This is a more concrete definition than that given by [[scala.util.Failure]]
  */
sealed trait Exit:
  /**
   * Exit is sealed, so a match over it must handle both ExitReason and ExitThrowable.
   */
  def reason: String

final case class ExitReason(reason: String) extends Exit

/**
 * Keeps the underlying Throwable alongside the reason text.
 */
final case class ExitThrowable(reason: String, ex: Throwable) extends Exit
