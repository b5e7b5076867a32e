/*
 * Splits an input string into a Names value, where a name is either a run of non-whitespace
 * characters or any text between square brackets, which may contain spaces. A single
 * tail-recursive loop threads an immutable Progress through three states, one character per call.
 * Progress keeps the start of the pending chunk apart from the current index. The first error
 * replaces the result with Left and stops the scan.
 */
package com.alvator.arch

import scala.annotation.tailrec

object NamesParser {

  type ErrorOrNames = Either[String, Names]

  sealed trait State
  object Start extends State
  object InSquareName extends State
  object InPlainName extends State

  /**
   * offset marks where the pending chunk starts and idx the character being examined; every helper
   * returns a modified copy.
   */
  final case class Progress(
    in: String,
    offset: Int = 0,
    idx: Int = 0,
    names: ErrorOrNames =  Right(Names(Set.empty)),
    state: State = Start
  ) {
    def char: Char = in(idx)
    def withState(s: State): Progress = this.copy(state = s)
    def withName(n: Name): Progress = this.copy(names = names.map(_.withName(n)))
    def withError(msg: String): Progress = this.copy(names = Left(msg))
    /**
     * Returns None when offset equals idx, so empty brackets "[]" add no name.
     */
    def optChunk: Option[String] =
      offset match {
        case `idx` => None
        case _ => Some(in.substring(offset, idx))
      }
    def sync: Progress = this.copy(offset = idx)
    def syncPlus: Progress = this.copy(offset = idx + 1, idx = idx + 1)
    /**
     * Moves offset along with idx, so skipped whitespace and the opening '[' stay out of the next
     * chunk.
     */
    def skip: Progress = this.copy(offset = offset + 1, idx = idx + 1)
    def advance: Progress = this.copy(idx = idx + 1)
  }

  val MissingCloseSquare = "Missing ]"
  val UnexpectedCloseSquare = "Unexpected ]"
  val UnexpectedNestedOpenSquare = "Unexpected nested ["

  @tailrec
  private def apply(progress: Progress): ErrorOrNames = {
    import progress._
    names match {
      case Right(names) =>
        if (in.length == idx) {
          state match {
            case Start => Right(names)
            case InSquareName => apply(withError(MissingCloseSquare))
            case InPlainName => optChunk match {
              case Some(chunk) => Right(names.withName(Name(chunk)))
              case None => Right(names)
            }
          }
        } else {
          state match {
            case Start =>
              char match {
                case ' ' | '\t' | '\r' | '\n' => apply(skip)
                case '[' => apply(skip.withState(InSquareName))
                case ']' => apply(withError(UnexpectedCloseSquare))
                // offset stays on this character so it becomes the first one of the plain name.
                case _ => apply(advance.withState(InPlainName))
              }
            case InSquareName =>
              char match {
                case ']' => optChunk match {
                  // For "a [b c]", offset is 3 and idx 6 here, giving the name "b c"; syncPlus
                  // then moves past ']'.
                  case Some(chunk) => apply(syncPlus.withName(Name(chunk)).withState(Start))
                  case None => apply(syncPlus.withState(Start))
                }
                case '[' => apply(withError(UnexpectedNestedOpenSquare))
                case _ =>  apply(advance)
              }
            case InPlainName =>
              char match {
                case ' ' | '\t' | '\r' | '\n' => optChunk match {
                  case Some(chunk) => apply(syncPlus.withName(Name(chunk)).withState(Start))
                  case None => apply(syncPlus)
                }
                // A '[' directly after a plain character, as in "ab[c", is reported as nested.
                case '[' => apply(withError(UnexpectedNestedOpenSquare))
                case ']' => apply(withError(UnexpectedCloseSquare))
                case _ => apply(advance)
              }
          }
        }
      case Left(err) => Left(err)
    }
  }

  def apply(in: String): ErrorOrNames = apply(Progress(in))

  /**
   * Prints the Either for the first command-line argument.
   */
  def main(args: Array[String]): Unit = println(apply(args(0)))
}
