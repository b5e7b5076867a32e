/*
 * Checks the config loader. A value written as {enc:id} followed by text is decrypted by the
 * CryptSupplier class registered under elixir.crypt.id, and the decrypted value is what getString,
 * getStringMap and decode return. A value whose id has no supplier, or whose prefix is malformed,
 * stays as written. A supplier class that cannot be loaded makes the load throw, with the id in
 * the message. The MIME tests check extension and type lookups made from the loaded config.
 */
package nucleus

import nucleus.crypt.CryptSupplier
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.util.Try

/** Decrypts "{enc:reversed}" values: the text reversed (registered for the test under elixir.crypt). */
class ReversedCryptSupplier extends CryptSupplier {
  /**
   * Reversing cannot fail, so the Try is always a Success.
   */
  def decrypt(s: String): Try[String] = Try(s.reverse)
}

class ConfigFactoryTest {

  /** ConfigFactory.load() with system properties layered over the class path's reference.conf. */
  private def loadWith(props: (String, String)*): Config = {
    // Sets the properties, then drops the cached config so load reads them. The finally block
    // clears them and drops the cache again, so later loads do not see them.
    props.foreach((k, v) => System.setProperty(k, v))
    org.ekrich.config.ConfigFactory.invalidateCaches()
    try ConfigFactory.load()
    finally {
      props.foreach((k, _) => System.clearProperty(k))
      org.ekrich.config.ConfigFactory.invalidateCaches()
    }
  }

  @Test def loadDecryptsEncValuesThroughTheirSupplier(): Unit = {
    val config = loadWith(
      "elixir.crypt.reversed" -> "nucleus.ReversedCryptSupplier",
      "test.db.password"      -> "{enc:reversed}terces",
      "test.db.user"          -> "plain"
    )
    // The stored text terces, reversed, gives secret.
    assertEquals("secret", config.getString("test.db.password"))
    assertEquals("plain", config.getString("test.db.user"))
    assertEquals(Map("password" -> "secret", "user" -> "plain"), config.getConfig("test.db").getStringMap())
    assertEquals(Right(Map("password" -> "secret", "user" -> "plain")), config.getConfig("test.db").decode[Map[String, String]])
    // Values from reference.conf are still present next to the test properties.
    assertEquals(128, config.getInt("nucleus.reactive-chunk-size"))
  }

  @Test def valueOfAnUnknownSupplierIsLeftAsWritten(): Unit = {
    val config = ConfigFactory.parseString(Crypt.default, """a = "{enc:nobody}abc", b = "{enc-not-a-prefix" """)
    assertEquals("{enc:nobody}abc", config.getString("a"))
    assertEquals("{enc-not-a-prefix", config.getString("b"))
  }

  @Test def unloadableSupplierStopsTheLoad(): Unit = {
    // The id broken appears in the message.
    val ex = assertThrows(classOf[RuntimeException], () => loadWith("elixir.crypt.broken" -> "nucleus.NoSuchSupplier"))
    assertTrue(ex.getMessage.contains("broken"), ex.getMessage)
  }

  @Test def mimeInfoMapsExtensionsAndTypes(): Unit = {
    val mime = ElxMimeInfo.load(ConfigFactory.load())
    assertEquals(MimeTypes.PDF, mime.mimeType("pdf"))
    // Upper-case DOCX still finds its type, so extension lookup ignores case.
    assertEquals(MimeTypes.DOCX, mime.mimeType("DOCX"))
    assertEquals(MimeTypes.RML, mime.mimeType(Some("rml")))
    assertEquals("xlsx", mime.extension(MimeTypes.XLSX))
    assertEquals("jpg", mime.extension(MimeTypes.JPEG))
    // An unknown extension gives the default type.
    assertEquals(MimeInfo.DefaultMimeType, mime.mimeType("nosuchext"))
    assertEquals("unknown", mime.extension(MimeTypes.UNIVERSE))
  }

  @Test def mimeInfoWithoutAMimeBlockKnowsNothing(): Unit = {
    val mime = ElxMimeInfo.load(ConfigFactory.parseString(Crypt.default, "elixir.other = 1"))
    // Without a mime block, no extension is known.
    assertEquals(None, mime.optMimeType("pdf"))
  }
}
