package nucleus

import com.alvator.arch.NamedLogger
import scala.util.DynamicVariable

/**
  * Convenience wrapper around ELX. Use with care.
  */
object CurrentUser extends LoggingHelper {

  private val _identity = new DynamicVariable[Option[RequestContext]](None)

  def withRequestContext[T](fn: => ELX[T]): ELX[T] = for {
    rc <- ELX.requestContext
    ret <- { 
      _identity.withValue(Option(rc)) { fn }
    }
  } yield ret

  // Not typical, but might be necessary to use underlying function
  def withRequestContext[T](rc: RequestContext) (fn: => T): T = {
    _identity.withValue(Option(rc)) { fn }
  }

  def get(): Option[User] =
    _identity.value.map(_.context)
      .flatMap {
        case UserContext(user) => Some(user)
        case sc @ SystemContext(_) =>
          new NamedLogger(logName).warn(s"getCurrent user is $sc")
          None
      }

  def getRequestContext(): Option[RequestContext] = _identity.value

}
