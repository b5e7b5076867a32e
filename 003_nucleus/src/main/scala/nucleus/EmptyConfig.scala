package nucleus

import scala.concurrent.duration.FiniteDuration

object EmptyConfig extends Config:
  /**
   * Always false, so any caller that guards reads with hasPath never reaches the throwing getters
   * below.
   */
  def hasPath(path: String): Boolean                   = false
  def getAnyRef(path: String): AnyRef                  = throw new RuntimeException("EmptyConfig")
  def getBoolean(path: String): Boolean                = throw new RuntimeException("EmptyConfig")
  def getString(path: String): String                  = throw new RuntimeException("EmptyConfig")
  def getStringList(path: String): List[String]        = throw new RuntimeException("EmptyConfig")
  def getInt(path: String): Int                        = throw new RuntimeException("EmptyConfig")
  def getIntList(path: String): List[Int]              = throw new RuntimeException("EmptyConfig")
  def getLong(path: String): Long                      = throw new RuntimeException("EmptyConfig")
  def getDouble(path: String): Double                  = throw new RuntimeException("EmptyConfig")
  def getDuration(path: String): FiniteDuration        = throw new RuntimeException("EmptyConfig")
  def getMemorySize(path: String): Long                = throw new RuntimeException("EmptyConfig")
  def getConfig(path: String): Config                  = throw new RuntimeException("EmptyConfig")
  def getStringMap(name: String): Map[String, String]  = throw new RuntimeException("EmptyConfig")
  def getConfigMap(name: String): Map[String, Config]  = throw new RuntimeException("EmptyConfig")
  /**
   * Throws instead of returning a Left, so decode failures here do not arrive as an Exit value.
   */
  def decode[T](implicit decoder: io.circe.Decoder[T]): Either[Exit, T] = throw new RuntimeException("EmptyConfig")

  def getKeySet(): Set[String]                                        = Set.empty
  def getStringMap(): Map[String, String]                             = throw new RuntimeException("EmptyConfig")
  def getConfigList(name: String): List[Config]                       = throw new RuntimeException("EmptyConfig")
  def getValueAsString(path: String): String                          = throw new RuntimeException("EmptyConfig")
  /**
   * With no keys of its own, the merged result is exactly cfg2, e.g. EmptyConfig.withFallback(c)
   * returns c.
   */
  def withFallback(cfg2: Config): Config                              = cfg2
  def withoutPath(path: String): Config                               = this
  def details: String                                                 = ""
  def dump(commented: Boolean): String                                = ""
  /**
   * Ignores this object's (empty) contents and builds a new config from s via ConfigFactory with
   * the default Crypt.
   */
  def parseString(s: String): Config                                  = ConfigFactory.parseString(Crypt.default, s)
  def parseString(s: String, origin: String): Config                  = ConfigFactory.parseString(Crypt.default, s, origin)
