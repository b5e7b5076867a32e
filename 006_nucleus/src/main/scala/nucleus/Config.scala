package nucleus

import io.circe.*
import scala.concurrent.duration.FiniteDuration

/** The specific Config capabilities required by this Framework
  */
trait Config:

  /**
   * Untyped access; callers must cast the result themselves.
   */
  def getAnyRef(path: String): AnyRef

  def getBoolean(path: String): Boolean
  def getString(path: String): String
  def getStringList(path: String): List[String]
  def getInt(path: String): Int
  def getIntList(path: String): List[Int]
  def getLong(path: String): Long
  def getDouble(path: String): Double
  def getDuration(path: String): FiniteDuration
  def getMemorySize(path: String): Long
  def getConfig(path: String): Config
  /**
   * Named overload of the no-argument getStringMap, which reads top-level entries instead.
   */
  def getStringMap(name: String): Map[String, String]
  def getConfigMap(name: String): Map[String, Config]
  /**
   * Decoding failures are returned as an Exit on the Left rather than thrown.
   */
  def decode[T](implicit decoder: Decoder[T]): Either[Exit, T]

  /** Get all top-level string entries as a map. */
  def getStringMap(): Map[String, String]

  def getConfigList(name: String): List[Config]

  /** Get a config value at the given path as a string. This method works
    * for classic Java types (eg Int), not structures (List, Map)
    */
  def getValueAsString(path: String): String

  /** Does this config contain the given path? */
  def hasPath(path: String): Boolean

  /** Get immediate children keys of a config */
  def getKeySet(): Set[String]

  /** Return a new config with this overlaid on the given fallback config */
  def withFallback(cfg2: Config): Config

  /** Return a new config without any entry at the given path */
  def withoutPath(path: String): Config

  /** Get rich details, possibly multi-line, for deployment diagnostics */
  def details: String

  /** Render all config as a single string. Good for debug, or Server startup info. */
  def dump(commented: Boolean): String

  /** Parse a string in "HOCON" hierarchical config format to initialise a new Config. */
  def parseString(s: String): Config

  def parseString(s: String, origin: String): Config
