/*
 * Models slash-separated paths as lists of segments stored leaf-first, so name, parent and child
 * work on the head of the list. Strings are parsed by trimming, dropping a leading slash and
 * discarding empty, "." and ".." segments, and toString rebuilds an absolute form. Java
 * serialization replaces a Path with a SerializedPath holding its string, which readResolve parses
 * back. The circe codecs wrap that same string in a "path" field.
 */
package nucleus

import io.circe._

import java.io.ObjectStreamException

final case class SerializedPath(value: String) {
  @throws(classOf[ObjectStreamException])
  def readResolve(): AnyRef = Path(value)
}

object Path {
  def apply(s: String): Path = Path(buildParts(s))

  // Segments are returned leaf-first (reversed), matching Path.parts
  private def buildParts(s: String) = s.trim match {
    case "" => Nil
    case _ => {
      val path = if(s.startsWith("/")) {
        s.substring(1)
      } else {
        s
      }
      path
        .trim
        .split("/")
        .map(_.trim)
        .filter(allowed)
        .toList
        .reverse
    }
  }

  private def allowed(part: String) = if(part == "" || part == ".." || part == ".") {
    false
  } else {
    true
  }
  
  implicit val pathWriter: Encoder[Path] = Encoder.instance[Path] { path => Json.obj("path"->Json.fromString(path.toString)) }
  implicit val pathReader: Decoder[Path] = Decoder.instance[Path]{ c => for {
    s <- c.downField("path").as[String]
  } yield {
    Path(s)
  }}
}

@SerialVersionUID(97970055419825682L)
final case class Path(parts: List[String]) extends Serializable {
  def name = parts.headOption.getOrElse("")
  def parent = Path(parts.drop(1))
  def child(s: String) = Path(s :: parts)
  def domainName = parts.lastOption.getOrElse("")
  def split(idx: Int) = {
    // With /a/b/c and idx 1, splitAt(2) on (c, b, a) gives ((c, b), (a)), so the result is (/a,
    // /b/c): the first path holds the idx root-most segments.
    val (end, start) = parts.splitAt(parts.length-idx)
    (Path(start), Path(end))
  }
  def descend(idx: Int): Path = {
    if(idx == 0) {
      this
    } else {
      // Drops the idx root-most segments, so /a/b/c with idx 1 gives /b/c, the same as split's
      // second result.
      Path(parts.take(parts.length - idx))
    }
  }
  def isEmpty = parts.isEmpty
  def map(fn: String => String): Path = Path(parts.map(fn))
  /**
   * The argument is parsed and its segments are prepended, so appending "x/y" to /a gives /a/x/y.
   */
  def /(path: String): Path = Path(Path.buildParts(path) ::: parts)
  def /(path: Path): Path = Path(path.parts ::: parts)
  lazy val extension: Option[String] = {
    val n = name
    val idx = n.lastIndexOf(".")
    if(idx >= 0) {
      Some(n.substring(idx+1))
    } else {
      None
    }
  }
  override lazy val toString: String = parts.reverse.mkString("/", "/", "")
  def toRelativeString: String = parts.reverse.mkString("", "/", "")

  def withoutExtension(): Path = {
    val n = name
    val idx = n.lastIndexOf(".")
    // idx > 0 treats a leading-dot name such as .env as having no extension here, while extension
    // still returns Some("env") for it.
    if(idx > 0) {
      parent / n.substring(0, idx)
    } else {
      this
    }
  }

  def withExtension(ext: String): Path = {
    val n = name
    val idx = n.lastIndexOf(".")
    val suffix = if(ext.startsWith(".")) {
      ext
    } else if(ext.length > 0) {
      s".${ext}"
    } else {
      ext
    }
    if(idx > 0) {
      parent / s"${n.substring(0, idx)}${suffix}"
    } else {
      parent / s"${n}${suffix}"
    }
  }

  @throws(classOf[ObjectStreamException])
  def writeReplace(): AnyRef = SerializedPath(toString)
}
