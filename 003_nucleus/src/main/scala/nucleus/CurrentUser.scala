package nucleus

import com.alvator.arch.NamedLogger
import cats.effect.IO
import scala.util.DynamicVariable

/**
  * Convenience wrapper around ELX. Use with care.
  */
object CurrentUser extends LoggingHelper {

  private val _identity = new DynamicVariable[Option[RequestContext]](None)

  def withRequestContext[T](fn: => ELX[T]): ELX[T] = for {
    rc <- ELX.requestContext
    // The context stays set while fn runs, up to its first asynchronous step
    ret <- ELX.wrapT(IO.defer {
      _identity.withValue(Option(rc)) { fn.value.run(rc).syncStep(Int.MaxValue).unsafeRunSync() }.fold(rest => rest, IO.pure)
    })
  } yield ret

  // Not typical, but might be necessary to use underlying function
  def withRequestContext[T](rc: RequestContext) (fn: => T): T = {
    _identity.withValue(Option(rc)) { fn }
  }

  def get(): Option[User] =
    _identity.value.map(_.context)
      .flatMap {
        case UserContext(user, _, _, _) => Some(user)
        case sc @ SystemContext(_) =>
          new NamedLogger(logName).warn(s"getCurrent user is $sc")
          None
      }

  def getRequestContext: Option[RequestContext] = _identity.value

}
