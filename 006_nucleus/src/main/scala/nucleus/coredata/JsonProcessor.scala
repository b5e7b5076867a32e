/*
 * Applies ordered edits to circe JSON documents, each edit addressed by a JsonPath of field names
 * and array indexes. A path becomes a list of reversed cursor operations that is replayed from the
 * root cursor. Each Action moves the cursor there, changes the focus and returns the moved cursor.
 * run folds the actions left to right and rewinds each result to the top, so later actions see
 * earlier edits. Add, Modify and Remove leave the document untouched when the path is absent,
 * while SetArrayItem, Default and Extend build the missing steps through ensureExists.
 */
package nucleus.coredata

import cats.data.NonEmptyChain
import io.circe.Json.*
import io.circe.{ACursor, CursorOp, Json}

object JsonProcessor {
  val EmptyArray: Json  = fromValues(Nil)
  val EmptyObject: Json = fromFields(Nil)

  object JsonPath {
    /**
     * Each dot-separated segment becomes a Field nested under the one before it, so "a.b" yields
     * Field("b") with parent Field("a"). Digit segments stay field names and are never read as
     * indexes.
     */
    def apply(parts: String): JsonPath = parts
      .split('.')
      .foldLeft(Option.empty[JsonPath])((parent, next) => Some(JsonPath(parent, Field(next))))
      .getOrElse(JsonPath(None, Field("")))
  }

  sealed trait Part
  final case class Field(value: String) extends Part
  final case class Index(value: Int) extends Part

  final case class JsonPath(parent: Option[JsonPath], part: Part):
    def /(name: String): JsonPath = JsonPath(Some(this), Field(name))
    def /(idx: Int): JsonPath = JsonPath(Some(this), Index(idx))

    def parts: NonEmptyChain[Part] = parent.map(_.parts.append(part)).getOrElse(NonEmptyChain(part))
    override def toString: String  = parts.iterator.mkString(".")

    // Cursor operations with the deepest step first, as expected by ACursor.replay
    lazy val revOps: List[CursorOp] = part match
      case Field(name) => CursorOp.DownField(name) :: parent.map(_.revOps).getOrElse(Nil)
      case Index(idx)  => CursorOp.DownN(idx) :: parent.map(_.revOps).getOrElse(Nil)

  sealed trait Action:
    def action(ac: ACursor): ACursor

  type JsonTransform = Json => Json

  final case class Add(optPath: Option[JsonPath], key: String, value: Json) extends Action:
    def action(ac: ACursor): ACursor =
      optPath.fold(ac)(p => ac.replay(p.revOps)).withFocus(_.mapObject(_.add(key, value)))

  final case class Modify(optPath: Option[JsonPath], key: String, fn: Json => Json) extends Action:
    def action(ac: ACursor): ACursor = optPath.fold(ac)(p => ac.replay(p.revOps)).withFocus(_.mapObject { obj =>
      // Only an existing key is rewritten, and fn never runs for a missing one.
      obj(key).map(v => obj.add(key, fn(v))).getOrElse(obj)
    })

  final case class LimitStringLength(optPath: Option[JsonPath], key: String, len: Int) extends Action:
    def action(ac: ACursor): ACursor =
      Modify(optPath, key, json => json.mapString(str => str.take(len))).action(ac)

  final case class SetArrayItem(optPath: Option[JsonPath], idx: Int, value: Json) extends Action:
    def action(ac: ACursor): ACursor = {
      // The index is appended to the path so that ensureExists pads the array. up then returns to
      // the array to replace that slot, so [1] with idx 2 becomes [1,{},value].
      val path = optPath.map(_ / idx).getOrElse(JsonPath(None, Index(idx)))
      (ensureExists(path, ac).up withFocus (_.mapArray(_.updated(idx, value))))
    }

  final case class Default(optPath: Option[JsonPath], key: String, value: Json) extends Action:
    def action(ac: ACursor): ACursor =
      val parentAC = optPath.fold(ac)(p => ensureExists(p, ac))
      // An existing key keeps its value, and only the parents created on the way change the
      // document.
      parentAC.downField(key).success match
        case Some(acChild) => acChild
        case None          => parentAC withFocus (_.mapObject(_.add(key, value)))

  final case class Extend(optPath: Option[JsonPath], key: String, value: Json) extends Action:
    def action(ac: ACursor): ACursor =
      optPath.fold(ac)(p => ensureExists(p, ac)).withFocus(_.mapObject(_.add(key, value)))

  final case class Remove(path: JsonPath) extends Action:
    def action(ac: ACursor): ACursor =
      ac.replay(path.revOps).delete

  def run(actions: Seq[Action])(json: Json): Json = actions.foldLeft(json)((json, a) => run(a)(json))

  /**
   * When a replay or move fails, the cursor is failed and top gives None, so the input comes back
   * unchanged.
   */
  def run(action: Action): JsonTransform = json => action.action(json.hcursor).top.getOrElse(json)

  // Moves the cursor to the path, creating empty objects and padding arrays where steps are missing
  private def ensureExists(path: JsonPath, ac: ACursor): ACursor = {
    val acx = path.parent.map(ensureExists(_, ac)).getOrElse(ac)
    path.part match
      case Field(name) =>
        acx.downField(name).success match
          case Some(acChild) => acChild
          // If the focus is not an object, mapObject leaves it as it is and downField fails, which
          // fails the whole action.
          case None          => (acx withFocus (_.mapObject(_.add(name, EmptyObject)))).downField(name)
      case Index(idx) =>
        acx.downN(idx).success match
          case Some(acChild) => acChild
          case None =>
            acx withFocus {
              _.asArray match
                // Pads with empty objects up to length idx + 1, so [x] with idx 2 becomes
                // [x,{},{}]. A focus that is not an array is replaced by a new array of empty
                // objects.
                case Some(arr) => fromValues(arr.appendedAll(List.fill(idx + 1 - arr.length)(EmptyObject)))
                case None      => fromValues(List.fill(idx + 1)(EmptyObject))
            } downN idx
  }
}
