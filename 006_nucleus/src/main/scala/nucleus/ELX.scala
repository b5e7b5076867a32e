package nucleus

import cats.*
import cats.data.EitherT
import cats.data.ReaderT
import cats.effect.kernel.Resource
import cats.effect.IO
import cats.implicits.*
import fs2.Stream
import nucleus.Exon.EString
import nucleus.logging.{LogEntry, LogKey, LogLevel, LogName}
import sourcecode.{FullName, Line}

import scala.annotation.targetName
import scala.concurrent.duration.FiniteDuration
import scala.util.Try

// ===== ================= =====
// ===== The ELX Effect type =====
// ===== ================= =====

/**
 * The Reader part of the Effect Type of Log and Exit
 * - a function from `RequestContext` to an `IO[X]`
 *
 * Wrapped in `EitherT` (see `ELX`) the result becomes an `Either[Exit, X]`
 *   - if the return is `Right[Exit, X]` the "normal path" function has succeeded in returning a value of type `X`
 *   - if the return is `Left[Exit, X]` the "error path" function has been invoked returning an `Exit`
 *
 * The main point of ELX is use the "error path" as much as the "normal path"
 * - the "error path" is the `Left[Exit, X]` value, where `Exit` is a discriminated union,
 *   a rich set of types to represent your failure conditions
 * - the error path can result from a programmatic error, or a run time error,
 *   or one of the fail conditions within the core app logic
 * - The ELX type has helpers for logging plus the ability to call `now` to get the current time from `Clock`
 */
type ELXReader[X] = ReaderT[IO, RequestContext, X]

/**
 * The `Either` Monad Transformer (`EitherT`, from the Cats library)
 * wrapped round the `ELXReader` `Reader` described above.
 *
 * We use the `EitherT` monad transformer
 * because it allows the `map` and `flatMap`
 * to operate on the `Right` "normal path" value
 * i.e. the `A` in `Either[Exit, A]`.
 *
 * The `Exit` cases are either an `ExitReason` (a simple reason without a JVM Exception)
 * or an `ExitThrowable` (a reason plus a JVM Exception).
 *
 * By exiting early on the error channel the happy-path code is freed from error handling
 */
type ELX[X] = EitherT[ELXReader, Exit, X]

/**
    Standard Convenience Type Alias
*/
type ELXU = ELX[Unit]

object ELX:
  /**
   * The type is Right[Nothing, Unit], so it fits any Either with a Unit right side.
   */
  val RUnit                            = Right(())
  // the standard "I succeeded but have no value to return" -- to be used as `ELX[Unit]`
  val success                          = EitherT.pure[ELXReader, Exit](())
  val unit                             = EitherT.pure[ELXReader, Exit](())

  /**
   * Provide a `~>` to lift an `IO[A]` into an `ELX[A]`
   *
   * This is typically used to enable another functional library to work with an `ELX` stack,
   * e.g. to translate streams or to map resources.
   */
  val liftIOtoELX: IO ~> ELX = new (IO ~> ELX) {
      // An IO that fails remains a raised error in the ELX. It is not turned into a Left Exit.
      def apply[A](fa: IO[A]): ELX[A] = liftF(fa)
  }

  /**
   * Get the `RequestContext` from the underlying `Kleisli`
   */
  def requestContext: ELX[RequestContext] = EitherT.liftF(ReaderT.ask[IO, RequestContext])

  /** Get the current `clock.now` */
  def now: ELX[Long] =
    // The clock is read each time this ELX runs, not when it is built.
    EitherT.liftF(ReaderT(_.clock.nowT))

  /**
   * Get the `config: Config` from the `RequestContext`
   * @see [[config(key: String)]] for a specific value from the `Config`
   */
  def config: ELX[Config] =
    EitherT.liftF(ReaderT(cxt => Task(cxt.config)))

  /**
   * Get the specific config `value` for the `key` from the `Config`
   *
   * The log associated with this call is the logger passed in the implicit `LogName`
   * - Note: this `LogName` is a specific type and unlikely to be in scope by accident
   *
   * @param key the key name to lookup the config value
   * @return the configured value, otherwise an `ExitThrowable` holding the error
   * @see [[config: Config]] to get the whole config object
   */
  def config(key: String)(implicit logName: LogName, line: Line, fullName: FullName): ELX[Config] =
    for {
      cxt         <- EitherT.liftF(ReaderT.ask[IO, RequestContext])
      configValue <- ELX.catchAll {
                       successT(Task(cxt.config.getConfig(key)))
                     }
    } yield configValue

  /** `config(key)` with the `LogName` given as an argument */
  @targetName("configWithLogName")
  def config(key: String, logName: LogName)(implicit line: Line, fullName: FullName): ELX[Config] =
    config(key)(using logName, line, fullName)

  def context: ELX[NucleusContext] =
    EitherT.liftF(ReaderT(cxt => Task(cxt.context)))

  def userContext(implicit logName: LogName, line: Line, fullName: FullName): ELX[UserContext] =
    for {
      cxt     <- context
      // Any context that is not a UserContext fails with an error that is logged. The context's
      // string form is included in the reason.
      userCxt <- cxt match {
                   case userCxt: UserContext =>
                     success(userCxt)
                   case other =>
                     fail[UserContext](s"No user context available ($other)")
                 }
    } yield userCxt

  def user(implicit logName: LogName, line: Line, fullName: FullName): ELX[User] =
    userContext.map { cxt =>
      cxt.user
    }

  def mm(fn: MinuteMinder => Unit): ELX[Unit] =
    // fn runs inside the IO map on every run. An exception it throws becomes a raised IO error,
    // not an Exit.
    EitherT.liftF(ReaderT.ask[IO, RequestContext].map(cxt => fn(cxt.minuteMinder)))

  /**
   * Lift the value `X` into a `Right(x)` within an `ELX`
   *
   * @param x the value to lift
   * @tparam X the type of the value
   * @return the `Right(x)` withing an `ELX`
   */
  def pure[X](x: X): ELX[X] =
    // x is evaluated eagerly when pure is called.
    EitherT.pure[ELXReader, Exit](x)

  /**
   * A synonym for `pure` -- as more meaningful than `pure` when used in the context of an `ELX`
   *
   * @param x the value to lift
   * @tparam X the type of the value
   * @return the `Right(x)` withing an `ELX`
   */
  def success[X](x: X): ELX[X] =
    EitherT.pure[ELXReader, Exit](x)

  def successT[X](tx: IO[X]): ELX[X] =
    // The context is ignored. A failure of tx is a raised error, not a Left.
    EitherT.liftF[ELXReader, Exit, X](ReaderT(_ => tx))

  /**
   * A variant of [[fail(reason: String)]] accepting any `Exit` value
   *
   * @param exit the `Exit` to fail for this request
   * @tparam X the return type
   * @return an `ELX[X]` having failed (!)
   */
  def fail[X](exit: Exit)(implicit logName: LogName, line: Line, fullName: FullName): ELX[X] =
    // The exit is logged first, and its Unit result is then discarded. Every fail writes an error
    // entry even when a caller later recovers from the Left. The caller's Line and FullName are
    // used, so the entry points at the fail call site.
    error(exit) *> EitherT.leftT[ELXReader, X](exit)

  /**
   * Fail this request within an `ELX` effect -- or to be precise within the `EitherT` effect part of the `ELX`
   *
   * Note: this function is polymorphic in return type, `X`.
   * The type param usually needs to be explicitly provided, e.g. `fail[MyRetType](reason)`
   * unless the compiler can infer `X` from other uses in the function,
   * e.g. when the `fail` is the last statement in the function
   *
   * @param reason the reason for this failure
   * @tparam X the return type
   * @return an `ELX[X]` having failed (!)
   */
  def fail[X](reason: String)(implicit logName: LogName, line: Line, fullName: FullName): ELX[X] =
    // The reason becomes an ExitReason, so the log entry carries no exception.
    fail(ExitReason(reason))

  /** `fail(reason)` with the `LogName` given as an argument */
  @targetName("failWithLogName")
  def fail[X](reason: String, logName: LogName)(implicit line: Line, fullName: FullName): ELX[X] =
    fail[X](reason)(using logName, line, fullName)

  /**
   * Catch any thrown exceptions running `fn` and lift into the `Either` of an `ELX`
   *
   * @param fn the (hopefully pure) function to run, yielding an `X`
   * @tparam X the resulting type
   * @return a `Right(x)` if successful, otherwise a `Left(ExitThrowable)`
   */
  def run[X](fn: => X): ELX[X] =
    // Try runs fn when run is called, not each time the resulting ELX is run, because fromEither
    // takes an already-computed Either. A side effect in fn therefore happens once, at build time.
    // Try only catches non-fatal throwables; fatal ones escape.
    EitherT.fromEither[ELXReader] {
      Try {
        fn
      }.toEither.left.map { ex =>
        ExitThrowable("Run failed", ex)
      }
    }

  /**
   * Catch any thrown exceptions running `fn` and lift into the `Either` of an `ELX`
   *
   * By contrast to `run` the supplied `label` is included in the reason of the `ExitThrowable`
   *
   * @param fn the (hopefully pure) function to run, yielding an `X`
   * @tparam X the resulting type
   * @return a `Right(x)` if successful, otherwise a `Left(ExitThrowable)`
   */
  def run[X](label: String)(fn: => X): ELX[X] =
    // As with the unlabelled run, fn is evaluated once when this ELX is built, and only non-fatal
    // throwables become a Left. For example, label "parse" gives the reason "Error in parse".
    EitherT.fromEither[ELXReader] {
      Try {
        fn
      }.toEither.left.map { ex =>
        ExitThrowable(s"Error in $label", ex)
      }
    }

  /**
   * Wrap an `IO[Either[Exit, X]]` to return either a success with an `X` or an error `Exit`
   *
   * For details on how to lift an `Option[A]` to any `Either` see `cats.syntax.either.catsSyntaxOptionId`
   * and note the required import for the syntax extension is: `cats.implicits.catsSyntaxOptionId`
   *
   * For details on how to lift an arbitrary value `A` into as `Either[A, *]` see `cats.syntax.either.catsSyntaxEitherId`
   * - and the required import for the syntax extension is: `cats.implicits.catsSyntaxEitherId`
   *
   * For details on how to lift an constant value into a `Kleisli` as a function return value, see `cats.data.Kleisli.pure`
   *
   * @param fn an `IO[Either[Exit, X]]`, evaluated when the `ELX` is built:
   *           a `Right(X)` on success,
   *           otherwise a `Left(Exit)`
   * @tparam X the resulting type
   * @return the wrapped `ELX[X]`
   */
  def wrapT[X](fn: => IO[Either[Exit, X]]): ELX[X] =
    EitherT(ReaderT.liftF(fn))

  def fromEither[X](e: Either[Exit, X]): ELX[X] =
    EitherT.fromEither[ELXReader](e)

  def fromOption[X](opt: Option[X], ifNone: => Exit): ELX[X] =
    EitherT.fromOption[ELXReader](opt, ifNone)

  def withUser[X](fn: User => ELX[X])(implicit logName: LogName, line: Line, fullName: FullName): ELX[X] =
    for {
      // When no UserContext is present, the Left from user short-circuits and fn is never called.
      user <- user
      ret  <- fn(user)
    } yield ret

  def catchAll[T](elx: ELX[T])(implicit logName: LogName, line: Line, fullName: FullName): ELX[T] =
    catchAll[T] { ex =>
      ExitThrowable(s"$ex", ex)
    }(elx)

  /** `catchAll(elx)` with the `LogName` given as an argument */
  @targetName("catchAllWithLogName")
  def catchAll[T](elx: ELX[T], logName: LogName)(implicit line: Line, fullName: FullName): ELX[T] =
    catchAll(elx)(using logName, line, fullName)

  def catchAll[T](fn: Throwable => ExitThrowable)(elx: ELX[T])(implicit logName: LogName, line: Line, fullName: FullName): ELX[T] =
    EitherT {
      elx.value
        .handleErrorWith { ex =>
          val t: ExitThrowable = fn(ex)
          ReaderT { cxt =>
            cxt.clock.nowT
              .flatMap { now =>
                Task {
                  LogEntry(
                    timestamp  = now,
                    context    = cxt.context,
                    key        = LogKey(logName.value, LogLevel.Error),
                    sourceName = fullName.value,
                    sourceLine = line.value,
                    message    = EString(t.reason),
                    optEx      = Some(t.ex),
                  )
                }
                  .flatMap { logEntry =>
                    // The Left is returned only after logT completes. If the log write itself
                    // fails, that error propagates instead of the ExitThrowable.
                    cxt.logT(logEntry) // do the log - within a Task
                      .map { _ =>
                        Left(t)
                      }                // map the result to the required Left(ExitThrowable)
                  }
              }
          }
        }
    }

  /**
   * `sleep` is an `ELX` that completes after the specified `duration` of time.
   * This is like `Task(Thread.sleep(duration.toMillis))` except it does not block a thread.
   */
  def sleep(duration: FiniteDuration): ELX[Unit] =
    liftF(IO.sleep(duration))

  /**
   * Build the underlying `IO` of the given `ELX` within `IO.blocking` -- for long running other-blocking tasks.
   */
  def blocking[A](elxToRun: ELX[A]): ELX[A] =
    EitherT {
      ReaderT { ctx =>
        // Get the underlying IO[Either[Exit, A]]
        val underlyingTask: Task[Either[Exit, A]] = elxToRun.value.run(ctx)
        // Apply IO.blocking to the underlying IO
        val shiftedTask: Task[Either[Exit, A]]    = IO.blocking(underlyingTask).flatten
        shiftedTask
      }
    }

  /**
   * f applies only while elxToRun runs. Steps sequenced after this see the unmodified context.
   */
  def local[A](f: RequestContext => RequestContext)(elxToRun: ELX[A]): ELX[A] =
    EitherT {
      val underlyingReader: ELXReader[Either[Exit, A]] = elxToRun.value

      // Use Kleisli's local to apply the context modification
      val localizedReader: ELXReader[Either[Exit, A]] = underlyingReader.local(f)

      localizedReader
    }

  /**
   * Lift an `IO[A]` into an `ELX[A]`
   */
  def liftF[A](ioa: IO[A]): ELX[A] =
    EitherT.liftF(ReaderT.liftF(ioa))

  /** `ELX <~ io` lifts an `IO[A]` into an `ELX[A]`, as `liftF` does. */
  def <~[A](ioa: IO[A]): ELX[A] = liftF(ioa)

  /**
   * Create a natural transformation from ELX to IO.
   *
   * @param rc RequestContext to run the ELX computation.
   * @param onError Function to convert an Exit into a Throwable in case of failure.
   * @return A natural transformation from ELX to IO.
   */
  def elxToIo(rc: RequestContext, onError: Exit => IO[Throwable]): ELX ~> IO = new (ELX ~> IO) {
    def apply[A](elx: ELX[A]): IO[A] = {
      val ioEither: IO[Either[Exit, A]] = elx.value.run(rc)
      // A Left is turned into a raised error using the Throwable from onError. If onError's own IO
      // fails, that failure is raised instead.
      ioEither.flatMap {
        case Right(a)   => IO.pure(a)
        case Left(exit) => onError(exit).flatMap(IO.raiseError)
      }
    }
  }

  /**
   * Converts an observable of ELX to a stream of ELX values.
   *
   * @param observable The observable of ELX values.
   * @return A stream of ELX values.
   */
  def observableToElxStream[A](observable: ELX[Observable[A]]): Stream[ELX, A] = {
    // The outer ELX is evaluated once when the stream is pulled, and the Observable it yields is
    // then flattened into this stream.
    val nestedStream: Stream[ELX, Observable[A]] = Stream.eval(observable)
    nestedStream.flatMap { ioStream =>
      ioStream.translate[IO, ELX](ELX.liftIOtoELX) // Convert each IOStream[A] to ELXStream[A]
    }
  }

  /**
   * Converts a stream of ELX values to an observable.
   *
   * @param elxStream The stream of ELX values.
   * @param rc RequestContext to run the ELX computation.
   * @param onError Function to convert an Exit into a Throwable in case of failure.
   * @return An observable of ELX values.
   */
  def elxStreamToObservable[A](elxStream: Stream[ELX, A], rc: RequestContext, onError: Exit => IO[Throwable]): Observable[A] = {
    // Every step of the stream runs with the same rc. The first Exit ends the stream with the
    // error that onError produces.
    elxStream.translate[ELX, IO](elxToIo(rc, onError))
  }

  /**
   * Lifts a Resource[IO, A] into a Resource[ELX, A] using a Natural Transformation.
   *
   * @param resource The Resource to lift.
   * @return A Resource lifted into the ELX context.
   */
  def liftResource[A](resource: Resource[IO, A]): Resource[ELX, A] = {
    // Acquire and release both run through liftIOtoELX, so their IO failures stay raised errors,
    // not Exits.
    resource.mapK(liftIOtoELX)
  }

  /**
   * Converts an ELX to a Kleisli that can handle the success and error cases
   * with IO computations provided by the handler function.
   *
   * This function is particularly useful when there is a need to perform an IO computation
   * in response to an ELX error, and you want to keep the handling logic separate from
   * the main ELX computation.
   *
   * @param elx The ELX computation to be converted.
   * @param handler The function to handle the error case. It takes an error of type `Exit` and returns an IO computation.
   * @tparam A The type of the result in the success case.
   * @return A Kleisli that can be run with a RequestContext, returning an IO computation.
   */
  def handleErrorWithIO[A](elx: ELX[A])(handler: Exit => IO[A]): ELXReader[A] = {
    // Only Left exits reach the handler. Errors raised inside the IO are not handled here and
    // propagate unchanged.
    elx.value.flatMap {
      case Right(a)   => ReaderT.pure(a)
      case Left(exit) => ReaderT.liftF(handler(exit))
    }
  }

  /** Log a "trace"-level log `entry` depending on the config for the `logName` */
  def trace(msg: => String)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    // msg stays unevaluated until entry builds the LogEntry, so it is computed on each run rather
    // than at the call site.
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Trace, ts, fullName.value, line.value, msg).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** Log a "debug"-level log `entry` depending on the config for the `logName` */
  def debug(msg: => String)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Debug, ts, fullName.value, line.value, msg).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** `debug(msg)` with the `LogName` given as an argument */
  @targetName("debugWithLogName")
  def debug(msg: => String, logName: LogName)(implicit line: Line, fullName: FullName): ELXU =
    debug(msg)(using logName, line, fullName)

  /** Log a "info"-level log `entry` depending on the config for the `logName` */
  def info(msg: => String)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Info, ts, fullName.value, line.value, msg).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** `info(msg)` with the `LogName` given as an argument */
  @targetName("infoWithLogName")
  def info(msg: => String, logName: LogName)(implicit line: Line, fullName: FullName): ELXU =
    info(msg)(using logName, line, fullName)

  /** Log a "warn"-level log `entry` depending on the config for the `logName` */
  def warn(msg: => String)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Warn, ts, fullName.value, line.value, msg).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** `warn(msg)` with the `LogName` given as an argument */
  @targetName("warnWithLogName")
  def warn(msg: => String, logName: LogName)(implicit line: Line, fullName: FullName): ELXU =
    warn(msg)(using logName, line, fullName)

  /** Log a "error"-level log `entry` depending on the config for the `logName` */
  def error(msg: => String)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Error, ts, fullName.value, line.value, msg).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** Log a "error"-level log `entry`, with its exception, depending on the config for the `logName` */
  def errorEx(msg: => String, ex: Throwable)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    now.flatMap { ts =>
      entry(logName.value, LogLevel.Error, ts, fullName.value, line.value, msg, Some(ex)).flatMap { logEntry =>
        addEntry(logEntry)
      }
    }

  /** Log the `exit` as an error depending on the config for the `logName` */
  def error(exit: Exit)(implicit logName: LogName, line: Line, fullName: FullName): ELXU =
    // An ExitThrowable is logged together with its exception, while an ExitReason is logged as the
    // message only.
    exit match {
      case e: ExitReason    => error(e.reason)
      case e: ExitThrowable => errorEx(e.reason, e.ex)
    }

  /** Helper function to add a `LogEntry` to the `Log` within the monadic `ELX` */
  def addEntry(logEntry: LogEntry): ELXU =
    // All writing is delegated to the context's logT. A failure there is a raised error, not an
    // Exit.
    EitherT.liftF(ReaderT { (cxt: RequestContext) => cxt.logT(logEntry) })

  /**
   * Helper function to create a `LogEntry`
   *
   * @param loggerName the name of the logger
   * @param logLevel the level of the entry
   * @param sourceName as per the macro `sourcecode.FullName` -- typically the fully qualified package and method name
   * @param sourceLine as per the macro `sourcecode.Line` -- typically the line number
   * @param msg  the explanation for the log
   * @return a `LogEntry` within an `ELX`
   */
  private def entry(
      loggerName: String,
      logLevel: LogLevel,
      timestamp: Long,
      sourceName: String,
      sourceLine: Int,
      msg: => String,
      optEx: Option[Throwable] = None,
  ): ELX[LogEntry] =
    // The timestamp was read before the context lookup, so it marks when logging started.
    val logKey = LogKey(
      loggerName = loggerName,
      level      = logLevel,
    )
    context.map { cxt =>
      LogEntry(
        timestamp  = timestamp,
        context    = cxt,
        key        = logKey,
        sourceName = sourceName,
        sourceLine = sourceLine,
        message    = EString(msg),
        optEx      = optEx,
      )
    }

  def withTimeout[A](elxToRun: ELX[A], duration: FiniteDuration, timeoutExit: Exit): ELX[A] = {
    // Obtain the RequestContext
    requestContext.flatMap { cxt =>
      // Run the underlying Task with the RequestContext
      val underlyingTask: Task[Either[Exit, A]] = elxToRun.value.run(cxt)

      // Apply the timeout to the underlying Task
      val fallbackTask: Task[Either[Exit, A]] = IO.pure(Left(timeoutExit))

      // When the duration elapses, timeoutTo cancels the running task and yields
      // Left(timeoutExit). That Exit is returned without being logged, unlike fail.
      val timedTask: Task[Either[Exit, A]] = underlyingTask.timeoutTo(duration, fallbackTask)

      // Convert the timed Task back to ELX
      wrapT(timedTask)
    }
  }

  /**
   * Build the underlying `IO` of the given `ELX` within `IO.interruptibleMany`.
   *
   * A variant of `blocking` which attempts to cancel the blocking operation
   * if the outer `IO` is cancelled.
   */
  def interruptibleMany[A](elxToRun: ELX[A]): ELX[A] = {
    EitherT {
      ReaderT { ctx =>
        // Get the underlying IO[Either[Exit, A]]
        val underlyingTask: Task[Either[Exit, A]] = elxToRun.value.run(ctx)
        // Apply IO.interruptibleMany to the underlying IO
        val shiftedTask: Task[Either[Exit, A]]    = IO.interruptibleMany(underlyingTask).flatten
        shiftedTask
      }
    }
  }

  /**
   * Log any ELX Exit at "info" level
   */
  def logExitInfo[T](msg: String)(fn: ELX[T])(implicit logName: LogName): ELX[T] =
    // onError runs info and then re-raises the same Exit, so the result is unchanged. Line and
    // FullName are not parameters here, so the logged source is this method rather than the caller
    // of logExitInfo.
    fn.onError { case _: Exit =>
      info(msg)
    }

  /**
   * Log any ELX Exit at "warn" level
   */
  def logExitWarn[T](msg: String)(fn: ELX[T])(implicit logName: LogName): ELX[T] =
    // Like logExitInfo, this keeps the original Exit and logs this method's own source line, not
    // the caller's.
    fn.onError { case _: Exit =>
      warn(msg)
    }

  /**
   * Log any ELX Exit at "error" level
   */
  def logExitError[T](msg: String)(fn: ELX[T])(implicit logName: LogName): ELX[T] =
    // Like logExitInfo, this keeps the original Exit and logs this method's own source line, not
    // the caller's.
    fn.onError { case _: Exit =>
      error(msg)
    }
