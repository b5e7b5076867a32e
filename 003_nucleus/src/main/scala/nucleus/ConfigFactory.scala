/*
 * Builds Config values by pairing a parsed sconfig configuration with a Crypt inside ElxConfig.
 * load reads the default configuration, flattens its elixir.crypt section into a string map with
 * getStringMap, and builds an ElxCrypt over a CryptSupplierRegistry created from that map. empty
 * uses Crypt.default, and the parse methods use the Crypt the caller passes in.
 */
package nucleus

import org.ekrich.config.ConfigObject
import org.ekrich.config.ConfigParseOptions
import org.ekrich.config.ConfigValue

import java.io.File

/**
  * Drop in replacement for sconfig's ConfigFactory but
  * with additional Crypt parm where needed.
  */
object ConfigFactory {

  def empty(): Config = ElxConfig(
    org.ekrich.config.ConfigFactory.empty(),
    Crypt.default
  )

  def load(): Config = {
    // initialize Crypt since extract is done below
    Crypt.default
    val cfg = org.ekrich.config.ConfigFactory.load()
    val stringMap =
      // sconfig's getConfig throws if elixir.crypt is absent or is not an object, so load fails
      // without that section.
      getStringMap(cfg.getConfig("elixir.crypt"))
    val csr = nucleus.crypt.CryptSupplierRegistry.create(stringMap)
    ElxConfig(cfg, ElxCrypt(csr))
  }

  def unsafeParseFile(crypt: Crypt, file: File): Config =
    ElxConfig(org.ekrich.config.ConfigFactory.parseFile(file), crypt)

  def parseString(crypt: Crypt, s: String): Config =
    ElxConfig(org.ekrich.config.ConfigFactory.parseString(s), crypt)

  def parseString(crypt: Crypt, s: String, origin: String): Config =
    ElxConfig(
      org.ekrich.config.ConfigFactory.parseString(
        s,
        ConfigParseOptions.defaults.setOriginDescription(origin)
      ),
      crypt
    )

  /**
   * Walks the object tree to collect a dotted path for each non-object leaf, then reads each path
   * with getString. For example, {a {b = 1}, c = x} gives Map("a.b" -> "1", "c" -> "x").
   */
  def getStringMap(sc: org.ekrich.config.Config): Map[String, String] = {
    def collectKeys(
        c: ConfigObject,
        prefix: String,
        keys: Set[String]
    ): Set[String] = {
      val iter = c.entrySet().iterator()
      var res = keys
      while (iter.hasNext) {
        val entry = iter.next()
        entry.getValue match {
          case o: ConfigObject =>
            res =
              // Each nested object is collected into a fresh set and merged in, with its key and a
              // dot appended to the prefix.
              res ++ collectKeys(o, prefix + entry.getKey + ".", Set.empty)
          case _: ConfigValue =>
            res += prefix + entry.getKey
        }
      }
      res
    }
    val keys = collectKeys(sc.root, "", Set.empty)
    keys.toList.map(k => k -> sc.getString(k)).toMap
  }
}
