/*
 * Runs a computation against a fresh request context, bumps an ok or error counter, logs the
 * outcome and returns the result unchanged. It also builds status values: Ok in three encodings,
 * and Fail objects carrying the exit reason and, for thrown exits, a stack trace.
 */
package nucleus

import cats.effect.IO
import io.circe.Json
import nucleus.Exon._

object RunRequest extends LoggingHelper {
  def apply[B](config: Config, context: NucleusContext, logger: RequestLogger)(fn: => ELX[B]): IO[Either[Exit, B]] = {
    val rc = DefaultRequestContext(
      context = context,
      clock = SystemClock,
      config = config,
      keep = RequestContext.KeepInfo,
      logger = logger
    )

    // fn is by-name, so it is built only here and run with rc; both branches log with the same rc
    // and then return eb itself.
    fn.value.run(rc).flatMap { eb =>
      eb match {
        case Right(b) => {
          rc.minuteMinder.bump(s"nucleus.run-request.ok")
          RequestLogger.infoT(logger, StringOk).value.run(rc).as(eb)
        }
        case Left(exit) => {
          rc.minuteMinder.bump(s"nucleus.run-request.error")
          RequestLogger.errorT(logger, s"Finished with error: $exit").value.run(rc).as(eb)
        }
      }
    }
  }

  val Ok: EObject = EObject("status" -> EString("Ok"))

  val JsonOk: Json = Json.obj("status" -> Json.fromString("Ok"))

  val StringOk: String = JsonOk.toString()

  /**
   * For example, ExitReason("x") gives {status: Fail, reason: x}, and ExitThrowable adds an
   * exception list with one object per frame.
   */
  def err(exit: Exit): EValue =
    exit match {
      case ExitReason(reason) =>
        EObject(
          "status" -> EString("Fail"),
          "reason" -> EString(reason)
        )
      case ExitThrowable(reason, e) =>
        EObject(
          "status" -> EString("Fail"),
          "reason" -> EString(reason),
          "exception" -> stackTrace(e)
        )
    }

  def stackTrace(ex: Throwable): EList = EList(ex.getStackTrace.map(formatStackTraceElement).toList)

  def formatStackTraceElement(ste: StackTraceElement): EObject =
    EObject(
      "file" -> safeString(ste.getFileName),
      "class" -> safeString(ste.getClassName),
      "method" -> safeString(ste.getMethodName),
      "line" -> safeInt(ste.getLineNumber)
    )

  /**
   * A null name, such as getFileName can return, becomes "<unknown>".
   */
  def safeString(s: String): EString = EString(Option(s).getOrElse("<unknown>"))

  def safeInt(i: Int): EInt = EInt(Option(i).getOrElse(-1))
}
