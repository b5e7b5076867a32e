/*
 * Wraps an org.ekrich typed configuration tree together with a Crypt, passing each value read
 * straight through except strings, which go through crypt.encPrefixDecrypt. Derived configs from
 * getConfig, withoutPath, withFallback, getConfigMap and getConfigList are new wrappers that carry
 * the same Crypt. decode renders the whole tree as JSON, parses it with circe, decrypts every JSON
 * string recursively and then runs the caller's Decoder. getStringMap flattens nested objects into
 * dotted leaf paths with decrypted string values.
 */
package nucleus

import cats.implicits._
import io.circe.parser.parse
import io.circe.{Decoder, Json, JsonObject}
import org.ekrich.config.{
  Config => _,
  ConfigFactory => _,
  ConfigValueFactory => _,
  _
}

import scala.jdk.CollectionConverters._
import scala.jdk.DurationConverters._
import scala.concurrent.duration.FiniteDuration

object ElxConfig {

  /**
   * Comments must be disabled and JSON mode enabled so the rendered text is plain JSON that
   * circe's parser accepts.
   */
  val jsonOptions: ConfigRenderOptions = ConfigRenderOptions.defaults.setJson(true).setComments(false)
    .setOriginComments(false)

}

final class ElxConfig(private val sc: org.ekrich.config.Config, private val crypt: Crypt) extends Config {

  import ElxConfig.jsonOptions

  /**
   * Keeps the same underlying tree; only the decryption used by later string reads changes.
   */
  def withCrypt(c: Crypt): ElxConfig = new ElxConfig(sc, c)

  def getCrypt: Crypt = crypt

  def hasPath(path: String): Boolean =
    sc.hasPath(path)

  def getAnyRef(path: String): AnyRef =
    sc.getAnyRef(path)

  def getBoolean(path: String): Boolean =
    sc.getBoolean(path)

  def getString(path: String): String =
    // Only strings and string lists are decrypted; getAnyRef, getValueAsString, details and dump
    // return raw values.
    decrypt(sc.getString(path))

  def getStringList(path: String): List[String] =
    sc.getStringList(path).asScala.toList.map(decrypt)

  def getInt(path: String): Int =
    sc.getInt(path)

  def getIntList(path: String): List[Int] =
    sc.getIntList(path).asScala.map(_.intValue()).toList

  def getLong(path: String): Long = sc.getLong(path)

  def getDouble(path: String): Double = sc.getDouble(path)

  def getDuration(path: String): FiniteDuration =
    sc.getDuration(path).toScala

  def getMemorySize(path: String): Long = sc.getBytes(path)

  def getConfig(path: String): Config = wrap(sc.getConfig(path))

  /**
   * Fallback merging needs the underlying tree, so a Config that is not an ElxConfig is ignored
   * and this config is returned unchanged.
   */
  def withFallback(cfg2: Config): Config = cfg2 match {
    case e2: ElxConfig @unchecked => wrap(sc.withFallback(e2.sc))
    case _ => this
  }

  def withoutPath(path: String): Config = wrap(sc.withoutPath(path))

  /**
   * Renders one sorted "path:value" line per leaf entry, with concise values that are not
   * decrypted.
   */
  def details: String =
    sc.entrySet.asScala.toList.map(kv => s"${kv.getKey}:${getValues(kv.getValue)}").sorted.mkString("\n")

  def dump(commented: Boolean): String = {
    if (commented) sc.root.render else sc.root
      .render(ConfigRenderOptions.defaults.setOriginComments(false).setComments(false))
  }

  /**
   * Lists only the root object's immediate keys, not nested paths.
   */
  def getKeySet(): Set[String] =
    sc.root.entrySet.asScala.map(_.getKey).toSet

  def getStringMap(name: String): Map[String, String] =
    getConfig(name).getStringMap()

  def getValueAsString(path: String): String =
    String.valueOf(sc.getValue(path).unwrapped)

  def getConfigMap(name: String): Map[String, Config] = {
    val all = sc.getConfig(name)
    // Keys come from the object at name, and each child is read from the already-fetched subtree,
    // so every child must itself be an object.
    sc.getObject(name).keySet().asScala.map { key => key -> wrap(all.getConfig(key)) }.toMap
  }

  def getConfigList(name: String): List[Config] =
    sc.getObjectList(name).asScala.toList.map(raw => new ElxConfig(raw.toConfig, crypt))

  /**
   * Parse errors and decoding errors each become an ExitReason whose message carries the circe
   * failure.
   */
  def decode[T](implicit decoder: Decoder[T]): Either[Exit, T] = {
    for {
      json <- parse(sc.root.render(jsonOptions)).left.map { pf =>
        ExitReason(s"Can't parse json config: $pf")
      }
      ret <- decryptJson(json).as(decoder).left.map { pf =>
        ExitReason(s"Can't decode json config: $pf")
      }
    } yield ret
  }

  def getStringMap(): Map[String, String] = {
    val keys = collectKeys(sc.root, "")
    val entries = keys.flatMap { key =>
      // Null leaves are dropped instead of being mapped to the string "null".
      if (sc.getIsNull(key)) None else Some(key -> decrypt(getValueAsString(key)))
    }
    entries.toMap
  }

  def parseString(s: String): Config =
    ConfigFactory.parseString(crypt, s)

  def parseString(s: String, origin: String): Config =
    ConfigFactory.parseString(crypt, s, origin)

  protected def wrap(raw: org.ekrich.config.Config): Config =
    new ElxConfig(raw, crypt)

  protected def decrypt(s: String): String =
    crypt.encPrefixDecrypt(s)

  /**
   * Strings are decrypted, and objects and arrays are rebuilt with decrypted children; numbers,
   * booleans and null pass through unchanged.
   */
  protected def decryptJson(json: Json): Json = json.asString match {
    case Some(s) =>
      jsonString(s)
    case _ =>
      json.asObject match {
        case Some(obj) =>
          jsonObject(obj)
        case _ =>
          json.asArray match {
            case Some(arr) =>
              jsonArray(arr)
            case _ =>
              json
          }
      }
  }

  private def getValues(value: ConfigValue) =
    value.render(ConfigRenderOptions.concise)

  def jsonString(s: String): Json = {
    val dec = decrypt(s)
    Json.fromString(dec)
  }

  def jsonObject(obj: JsonObject): Json = {
    val objDec = obj.toMap.toList.map { case (key, value) => key -> decryptJson(value) }
    Json.fromFields(objDec)
  }

  def jsonArray(arr: Vector[Json]): Json = {
    val arrDec = arr.map { value => decryptJson(value) }
    Json.fromValues(arrDec)
  }

  private def collectKeys(config: ConfigObject, prefix: String): Set[String] = {
    val entries = config.entrySet.asScala
    // For {a: {b: 1}, c: "x"}, the fold recurses into a with prefix "a." and returns {"a.b", "c"}.
    entries.foldLeft(Set.empty[String]) { case (keys, entry) =>
      val currentKey = entry.getKey
      val currentPath = prefix + currentKey
      val value = entry.getValue
      value match {
        case o: ConfigObject => keys ++ collectKeys(o, currentPath + ".")
        // Add the current path as it is a leaf node
        case _: ConfigValue => keys + currentPath
      }
    }
  }

}
