/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient 5's fluent API and returns
 * each result as an HttpClientResponse holding the status code, the whole body in memory and a
 * header map. All requests share DefaultClient. On first use it lazily builds connectionManager,
 * which in turn builds the optional client-certificate TLS strategy from ccConfig. The request
 * methods resolve the URI, attach parameters or a body and headers, execute on the shared client,
 * and pass the result to buildResponse. The Task variants only wrap the synchronous calls.
 */
package com.alvator.arch

import nucleus._

import scala.util.{Try, Success, Failure}

import scala.jdk.CollectionConverters.*

import java.io._
import java.net._
import java.nio.charset._
import java.nio.file.Files
import java.security.*

import io.circe.Json

import org.apache.hc.core5.http.{ HttpEntity, HttpEntityContainer, HttpResponse, NameValuePair }
import org.apache.hc.core5.http.message.BasicNameValuePair
import org.apache.hc.core5.net.URIBuilder
import org.apache.hc.core5.util.TimeValue
import org.apache.hc.client5.http.ssl.{HttpsSupport, DefaultClientTlsStrategy, HostnameVerificationPolicy}
import org.apache.hc.client5.http.impl.classic.{CloseableHttpClient, HttpClientBuilder}
import org.apache.hc.client5.http.config.ConnectionConfig
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder
import org.apache.hc.client5.http.fluent.{Request, Response}
import org.apache.http.ssl.SSLContexts

import nucleus.HttpClientResponse

object GUIClientRequest extends LoggingHelper2:
  import LogMessage.{Error, ErrorEx}

  val UTF_8                                = StandardCharsets.UTF_8
  val EmptyBytes: Array[Byte]              = new Array[Byte](0)

  /**
   * Adds no checks of its own and gives the same answer as HttpClient's default hostname verifier.
   */
  object MyHostnameVerifier extends javax.net.ssl.HostnameVerifier:
    def verify(hostname: String, session: javax.net.ssl.SSLSession): Boolean =
      return HttpsSupport.getDefaultHostnameVerifier().verify(hostname, session)

  final case class ClientCertificateConfig(
    enabled: Boolean,
    keystore: String,
    keystoreType: String,
    keystorePassword: String
  )

  /**
   * Reads the four keys under elixir.remote-connection.client-certificate once, on first access,
   * and caches them for the life of the object.
   */
  lazy val ccConfig: ClientCertificateConfig = {
    val config: Config         = Elixir.get[Config]
    val parent: Config         = config.getConfig("elixir.remote-connection.client-certificate")
    val enabled: Boolean       = parent.getBoolean("enabled")
    val keystore               = parent.getString("keystore")
    val keystoreType           = parent.getString("keystore-type")
    val keystorePassword       = parent.getString("keystore-password")
    ClientCertificateConfig(enabled, keystore, keystoreType, keystorePassword)
  }

  /**
   * Only the DefaultClientTlsStrategy construction is inside Try. A failure while loading the
   * keystore or building the SSLContext propagates out of the initializer, and since a lazy val
   * whose initializer throws stays uninitialized, the next access runs the initializer again.
   */
  lazy val optSSLSocketFactory: Option[DefaultClientTlsStrategy] =
    if ccConfig.enabled then
      val keystore: KeyStore = KeyStore.getInstance(ccConfig.keystoreType)
      keystore.load(
        new ByteArrayInputStream(
          loadKeystoreBytes()
        ),
        ccConfig.keystorePassword.toCharArray
      )
      val sslCxt             = SSLContexts
        .custom()
        .setKeyStoreType(ccConfig.keystoreType)
        .loadKeyMaterial(
          keystore,
          ccConfig.keystorePassword.toCharArray()
        )
        .build()
      // nb: always using the default hostname verifier
      Try(
        DefaultClientTlsStrategy(
          sslCxt,
          HostnameVerificationPolicy.CLIENT,
          HttpsSupport.getDefaultHostnameVerifier()
        )
      ) match {
        case Success(ssf) => Some(ssf)
        // Returning None makes connectionManager build without a TLS strategy, so requests then
        // carry no client certificate.
        case Failure(ex)  =>
          log.error(s"Can't load keystore: $ex")
          None
      }
    else
      None

  /**
   * Allows at most 100 pooled connections per route and 200 in total, and revalidates a connection
   * that has been idle for more than 10 seconds before reusing it.
   */
  lazy val connectionManager: PoolingHttpClientConnectionManager =
    val builder = PoolingHttpClientConnectionManagerBuilder
      .create()
      .useSystemProperties()
      .setMaxConnPerRoute(100)
      .setMaxConnTotal(200)
      .setDefaultConnectionConfig(
        ConnectionConfig
          .custom()
          .setValidateAfterInactivity(TimeValue.ofSeconds(10L))
          .build()
      )
    // In hc5 the TLS strategy is set on the connection manager, so it applies to every connection
    // in the pool.
    optSSLSocketFactory.foreach { sslSocketFactory =>
      log.info("SSLSocketFactory defined")
      // nb: with hc5, can set tlsSocketStrategy on conn mgr (not on client)
      builder.setTlsSocketStrategy(sslSocketFactory)
    }
    builder.build

  /**
   * The eviction settings start a background evictor that closes expired connections and
   * connections idle for more than one minute.
   */
  lazy val DefaultClient: CloseableHttpClient =
    HttpClientBuilder
      .create()
      .setConnectionManager(connectionManager)
      .useSystemProperties()
      .evictExpiredConnections()
      .evictIdleConnections(TimeValue.ofMinutes(1L))
      .build()

  def get(
    uriString: String,
    data: Map[String, String] = Map.empty[String, String],
    headers: Map[String, String] = Map.empty[String, String],
    cookie: Map[String, String] = Map.empty[String, String]
  ): HttpClientResponse =
    // Each entry of data becomes a query parameter. Headers and cookie are merged before sending,
    // so on a shared key the cookie value wins: headers X→1 plus cookie X→2 sends only X: 2. Each
    // cookie entry is sent as its own header named by its key.
    buildURI(uriString) match
      case Right(uriBuilder) =>
        data.foreach(kv => uriBuilder.addParameter(kv._1, kv._2))
        val request = Request.get(uriBuilder.build())
        (headers ++ cookie).foreach { kv => request.addHeader(kv._1, kv._2) }
        buildResponse(request.execute(DefaultClient))
      // An unparsable URI is logged and then rethrown, so callers see an exception rather than a
      // Left.
      case Left(msg)        =>
        log(msg)
        throw new RuntimeException(s"GUIClientRequest get failed: $msg")

  // run a get request in a Task
  def getT(
    uriString: String,
    data: Map[String, String] = Map.empty[String, String],
    headers: Map[String, String] = Map.empty[String, String]
  ): Task[HttpClientResponse] =
    // Offers no cookie parameter, so cookies cannot be sent through this variant.
    Task { get(uriString, data, headers) }

  def post(
    uriString: String,
    data: Map[String, String] = Map.empty[String, String],
    headers: Map[String, String] = Map.empty[String, String]
  ): HttpClientResponse =
    // Sends data as a form-encoded body instead of query parameters.
    buildURI(uriString) match
      case Right(uriBuilder) =>
        val nameValuePairs: Iterable[NameValuePair] =
          data.map(kv => BasicNameValuePair(kv._1, kv._2))
        val request = Request.post(uriBuilder.build()).bodyForm(nameValuePairs.asJava)
        headers.foreach { kv => request.addHeader(kv._1, kv._2) }
        buildResponse(request.execute(DefaultClient))
      case Left(msg)        =>
        log(msg)
        throw new RuntimeException(s"GUIClientRequest post failed: $msg")

  // run a post request in a Task
  def postT(
    uriString: String,
    data: Map[String, String] = Map.empty[String, String],
    headers: Map[String, String] = Map.empty[String, String]
  ): Task[HttpClientResponse] =
    Task { post(uriString, data, headers) }

  def postString(
    uriString: String,
    data: String,
    headers: Map[String, String] = Map.empty[String, String]
  ): HttpClientResponse =
    // Converts the string to UTF-8 bytes but sets no Content-Type, leaving that to the headers the
    // caller passes.
    postBytes(uriString, data.getBytes("UTF-8"), headers)

  def postJson(
    uriString: String,
    data: Json,
    headers: Map[String, String] = Map.empty[String, String],
    cookie: Map[String, String] = Map.empty[String, String]
  ): HttpClientResponse =
    // Content-Type comes first in the merge, so a Content-Type in headers or cookie replaces the
    // JSON default.
    postString(
      uriString,
      data.noSpaces,
      Map("Content-Type" -> "application/json") ++ headers ++ cookie
    )

  def postBytes(
    uriString: String,
    data: Array[Byte],
    headers: Map[String, String] = Map.empty[String, String],
    cookie: Map[String, String] = Map.empty[String, String]
  ): HttpClientResponse =
    // Builds the URI directly rather than through buildURI, so a URISyntaxException reaches the
    // caller unwrapped.
    val uriBuilder = new URIBuilder(uriString)
    val request    =
      Request.post(uriBuilder.build()).bodyByteArray(data)
    (headers ++ cookie).foreach(kv => request.addHeader(kv._1, kv._2))
    buildResponse(request.execute(DefaultClient))

  /**
   * Copies the entire entity stream into a byte array. It gives None when the response has no
   * entity or cannot hold one.
   */
  def getEntity(response: HttpResponse): Option[Array[Byte]] =
    response match {
      case c: HttpEntityContainer =>
        Option(c.getEntity()).map { e =>
          val baos = new ByteArrayOutputStream()
          e.getContent().transferTo(baos)
          baos.toByteArray
        }
      case _                      =>
        None
    }

  def buildURI(uriString: String): Either[LogMessage, URIBuilder] =
    Try(new URIBuilder(uriString)) match
      case Success(uriBuilder) => Right(uriBuilder)
      case Failure(ex)         =>
        ex match {
          // Syntax errors become a plain Error. Any other exception becomes an ErrorEx that keeps
          // the exception itself.
          case e: URISyntaxException => Left(Error(uriString + " " + e))
          case e                     => Left(ErrorEx(uriString + " " + e, e))
        }

  def buildResponse(response: Response): HttpClientResponse =
    val ret: HttpResponse = response.returnResponse()
    // A missing body becomes an empty array. The toMap call keeps only the last value for a
    // repeated header name, so with two Set-Cookie headers only the second survives.
    HttpClientResponse(
      ret.getCode(),
      getEntity(ret).getOrElse(EmptyBytes),
      ret.getHeaders().map(h => h.getName -> h.getValue).toMap
    )

  protected def loadKeystoreBytes(): Array[Byte] =
    // Treats the keystore setting first as a filesystem path. If no regular file exists there, it
    // loads the setting as a resource from the thread's context class loader.
    val keyFile = new java.io.File(ccConfig.keystore)
    if keyFile.exists() && keyFile.isFile() then
      log.info(s"buildSslCxt from keystore file ${ccConfig.keystoreType}: ${keyFile.getAbsolutePath}")
      Files.readAllBytes(keyFile.toPath)
    else
      val in    = Thread.currentThread().getContextClassLoader().getResourceAsStream(ccConfig.keystore)
      val bytes = try in.readAllBytes() finally in.close()
      log.info(s"buildSslCxt from keystore classpath ${ccConfig.keystoreType}: ${ccConfig.keystore}")
      bytes
