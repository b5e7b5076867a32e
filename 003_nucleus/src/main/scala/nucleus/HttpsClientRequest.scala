/*
 * Builds an Apache HttpClient whose TLS layer uses optional trust and key stores read from files,
 * and runs fluent requests through it. Each instance builds one client at construction and sends
 * every request through it. buildClient calls createSSLContext, which calls loadStore for each
 * configured store, then puts the resulting SSLContext into a pooled connection manager.
 */
package nucleus

import nucleus.HttpsClientRequest.StoreConfig
import org.apache.hc.client5.http.fluent.{Request, Response}
import org.apache.hc.client5.http.impl.classic.{CloseableHttpClient, HttpClients}
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder
import org.apache.hc.client5.http.ssl.DefaultClientTlsStrategy

import java.io.FileInputStream
import java.net.URI
import java.security._
import javax.net.ssl.{KeyManagerFactory, SSLContext, TrustManagerFactory}

final class HttpsClientRequest(trustStore: Option[StoreConfig] = None, keyStore: Option[StoreConfig] = None)
    extends HttpClientRequest:
  /**
   * Built eagerly, so a missing store file or wrong password throws from the constructor rather
   * than on the first request.
   */
  val client = HttpsClientRequest.buildClient(trustStore, keyStore)

  override def execute(uri: URI, request: Request): Response = request.execute(client)

object HttpsClientRequest:
  final case class StoreConfig(
      storeType: String,
      path: String,
      password: Array[Char]
  )

  def buildClient(trustStore: Option[StoreConfig], keyStore: Option[StoreConfig]): CloseableHttpClient =
    val sslContext = createSSLContext(trustStore, keyStore)

    val tlsStrategy    = new DefaultClientTlsStrategy(sslContext)
    // Setting the TLS strategy on the pool means every pooled connection negotiates with the
    // custom SSLContext.
    val connManager    = PoolingHttpClientConnectionManagerBuilder.create().setTlsSocketStrategy(tlsStrategy).build()
    HttpClients.custom().setConnectionManager(connManager).build()

  def createSSLContext(trustStore: Option[StoreConfig], keyStore: Option[StoreConfig]): SSLContext =
    val trustManagers =
      trustStore match
        case Some(tsc) =>
          val trustStore = loadStore(tsc)
          val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm)
          trustManagerFactory.init(trustStore)
          trustManagerFactory.getTrustManagers

        // null lets the SSLContext use the JVM's default trust managers
        case None => null
    val keyManagers =
      keyStore match
        case Some(ksc) =>
          val ks                  = loadStore(ksc)
          val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm)
          // The store password also unlocks the private keys, so keys under a different password
          // cannot be recovered.
          kmf.init(ks, ksc.password)
          kmf.getKeyManagers
        // As with trust managers, null makes init fall back to the provider's default key
        // managers.
        case None => null

    val context = SSLContext.getInstance("TLS")
    context.init(keyManagers, trustManagers, new SecureRandom())
    context

  def loadStore(config: StoreConfig): KeyStore =
    // store type is resolved through Arch options, falling back to the JVM default
    val ks = KeyStore.getInstance(Arch.opts(config.storeType).getOrElse(KeyStore.getDefaultType))
    val is = new FileInputStream(config.path)
    // The finally closes the file even when load fails on a bad password or format.
    try {
      ks.load(is, config.password)
    } finally {
      is.close()
    }
    ks
