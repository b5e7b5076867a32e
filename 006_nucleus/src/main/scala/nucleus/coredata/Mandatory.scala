/*
 * Extracts one to six required values from a JSON document through monocle Optionals, returning a
 * value or tuple only when every one is present and accepted by its Trimmer. Each apply overload
 * calls the shared getOption helper for each field in argument order. Booleans, numbers and JSON
 * objects pass through unchanged, while strings are trimmed and blank ones count as missing.
 */
package nucleus.coredata

import io.circe.{Json, JsonObject}
import monocle.Optional

object Mandatory {

  def apply[A](a: Optional[Json, A])(json: Json)(implicit trimmer: Trimmer[A]): Option[A] = {
    getOption(a, json)
  }

  def apply[A, B](a: Optional[Json, A], b: Optional[Json, B])(json: Json)(implicit trimmerA: Trimmer[A], trimmerB: Trimmer[B]): Option[(A,B)] = {
    // Fields are read in order, and the first None skips the rest and becomes the whole result.
    for {
      av <- getOption(a, json)
      bv <- getOption(b, json)
    } yield (av, bv)
  }

  def apply[A, B, C](a: Optional[Json, A], b: Optional[Json, B], c: Optional[Json, C])(json: Json)(implicit trimmerA: Trimmer[A], trimmerB: Trimmer[B], trimmerC: Trimmer[C]): Option[(A,B,C)] = {
    for {
      av <- getOption(a, json)
      bv <- getOption(b, json)
      cv <- getOption(c, json)
    } yield (av, bv, cv)
  }

  def apply[A, B, C, D](a: Optional[Json, A], b: Optional[Json, B], c: Optional[Json, C], d: Optional[Json, D])(json: Json)(implicit trimmerA: Trimmer[A], trimmerB: Trimmer[B], trimmerC: Trimmer[C], trimmerD: Trimmer[D]): Option[(A,B,C,D)] = {
    for {
      av <- getOption(a, json)
      bv <- getOption(b, json)
      cv <- getOption(c, json)
      dv <- getOption(d, json)
    } yield (av, bv, cv, dv)
  }

  def apply[A, B, C, D, E](a: Optional[Json, A], b: Optional[Json, B], c: Optional[Json, C], d: Optional[Json, D], e: Optional[Json, E])(json: Json)(implicit trimmerA: Trimmer[A], trimmerB: Trimmer[B], trimmerC: Trimmer[C], trimmerD: Trimmer[D], trimmerE: Trimmer[E]): Option[(A,B,C,D,E)] = {
    for {
      av <- getOption(a, json)
      bv <- getOption(b, json)
      cv <- getOption(c, json)
      dv <- getOption(d, json)
      ev <- getOption(e, json)
    } yield (av, bv, cv, dv, ev)
  }

  def apply[A, B, C, D, E, F](a: Optional[Json, A], b: Optional[Json, B], c: Optional[Json, C], d: Optional[Json, D], e: Optional[Json, E], f: Optional[Json, F])(json: Json)(implicit trimmerA: Trimmer[A], trimmerB: Trimmer[B], trimmerC: Trimmer[C], trimmerD: Trimmer[D], trimmerE: Trimmer[E], trimmerF: Trimmer[F]): Option[(A,B,C,D,E,F)] = {
    for {
      av <- getOption(a, json)
      bv <- getOption(b, json)
      cv <- getOption(c, json)
      dv <- getOption(d, json)
      ev <- getOption(e, json)
      fv <- getOption(f, json)
    } yield (av, bv, cv, dv, ev, fv)
  }

  /**
   * A value the Optional cannot reach and a value the Trimmer rejects both give None.
   */
  private def getOption[T](t: Optional[Json, T], json: Json)(implicit trimmer: Trimmer[T]): Option[T] = {
    t.getOption(json).flatMap(trimmer.trim)
  }

  /**
   * Non-string types are accepted as found, so any reachable value counts as present.
   */
  implicit val boolTrimmer: Trimmer[Boolean] = (t: Boolean) => Some(t)
  implicit val doubleTrimmer: Trimmer[Double] = (t: Double) => Some(t)
  implicit val intTrimmer: Trimmer[Int] = (t: Int) => Some(t)
  implicit val longTrimmer: Trimmer[Long] = (t: Long) => Some(t)
  implicit val objTrimmer: Trimmer[JsonObject] = (t: JsonObject) => Some(t)

  /**
   * For example, "  42 " becomes Some("42"), while "" or "   " becomes None and makes the
   * enclosing apply return None.
   */
  implicit val stringTrimmer: Trimmer[String] = (t: String) => {
    val test = t.trim
    if (test.nonEmpty) Some(test) else Option.empty
  }

  // Normalises an extracted value; None marks it as missing
  trait Trimmer[T] {
    def trim(t: T): Option[T]
  }
}
