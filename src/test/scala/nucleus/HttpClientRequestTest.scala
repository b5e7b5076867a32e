/*
 * Starts a JDK HttpServer on the loopback address and a port the system picks; /echo replies with
 * JSON giving the method, the decoded query, the Content-Type and X-Test headers and the body, and
 * /missing answers 404 with no body. The per-class lifecycle lets start and stop be instance
 * methods that share one server for all tests. Tests run the effect-returning request methods
 * against a system request context and take the Right response; the plain get is used for the 404
 * and bad-address cases.
 */
package nucleus

import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8

import cats.effect.unsafe.implicits.global
import com.sun.net.httpserver.{HttpExchange, HttpServer}
import io.circe.Json
import io.circe.parser.parse
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test, TestInstance}

/** GET, form POST and JSON POST against a small server on localhost that echoes what it received. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HttpClientRequestTest {
  /**
   * Port 0 lets the system choose a free port; base reads the chosen port once the server is
   * bound.
   */
  private val server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, 0), 0)
  private def base   = s"http://localhost:${server.getAddress.getPort}"
  /**
   * A system context with an empty config, so requests run with no user.
   */
  private val rc     = DefaultRequestContext(SystemContext("http-test"), SystemClock, EmptyConfig, logger = NopRequestLogger)

  @BeforeAll def start(): Unit = {
    server.createContext("/echo", (ex: HttpExchange) => {
      val body = new String(ex.getRequestBody.readAllBytes(), UTF_8)
      // A missing query or header is echoed as an empty string, so field never fails on it.
      val echo = Json.obj(
        "method"      -> Json.fromString(ex.getRequestMethod),
        "query"       -> Json.fromString(Option(ex.getRequestURI.getQuery).getOrElse("")),
        "contentType" -> Json.fromString(Option(ex.getRequestHeaders.getFirst("Content-Type")).getOrElse("")),
        "xTest"       -> Json.fromString(Option(ex.getRequestHeaders.getFirst("X-Test")).getOrElse("")),
        "body"        -> Json.fromString(body)
      ).noSpaces.getBytes(UTF_8)
      ex.getResponseHeaders.add("X-Served-By", "echo")
      // The body length is sent with the headers, before the body is written.
      ex.sendResponseHeaders(200, echo.length.toLong)
      ex.getResponseBody.write(echo)
      ex.close()
    })
    // A length of -1 tells HttpExchange there is no response body.
    server.createContext("/missing", (ex: HttpExchange) => { ex.sendResponseHeaders(404, -1); ex.close() })
    server.start()
  }

  /**
   * Stops without waiting for open exchanges to finish.
   */
  @AfterAll def stop(): Unit = server.stop(0)

  /**
   * get throws if the response body is not valid JSON.
   */
  private def echoOf(r: HttpClientResponse): Json = parse(r.bodyUtf8).toOption.get
  private def field(j: Json, name: String): String = j.hcursor.get[String](name).toOption.get

  @Test def getSendsParametersAndHeaders(): Unit = {
    // The space and the & in the value must be encoded in the URL; the server's getQuery decodes
    // them, so the echo reads q=a b&c.
    val r = HttpClientRequest.getT(s"$base/echo", Map("q" -> "a b&c"), Map("X-Test" -> "yes")).value.run(rc).unsafeRunSync().toOption.get
    assertTrue(r.isOk)
    // Header names are compared ignoring case.
    assertEquals(Some("echo"), r.headers.collectFirst { case (k, v) if k.equalsIgnoreCase("X-Served-By") => v })
    val echo = echoOf(r)
    assertEquals("GET", field(echo, "method"))
    // getQuery gives the decoded query
    assertEquals("q=a b&c", field(echo, "query"))
    assertEquals("yes", field(echo, "xTest"))
  }

  @Test def postSendsAForm(): Unit = {
    val r = HttpClientRequest.postT(s"$base/echo", Map("name" -> "Ann", "city" -> "Saint Etienne & Co")).value.run(rc).unsafeRunSync().toOption.get
    val echo = echoOf(r)
    assertEquals("POST", field(echo, "method"))
    assertTrue(field(echo, "contentType").startsWith("application/x-www-form-urlencoded"), field(echo, "contentType"))
    // Splits the body on & and = and decodes each value; an & inside a value is encoded, so Saint
    // Etienne & Co stays one pair.
    val form = field(echo, "body").split('&').map(_.split('=')).map(kv => kv(0) -> URLDecoder.decode(kv(1), UTF_8)).toMap
    assertEquals(Map("name" -> "Ann", "city" -> "Saint Etienne & Co"), form)
  }

  @Test def postJsonSendsJson(): Unit = {
    val doc = Json.obj("id" -> Json.fromInt(7), "tags" -> Json.arr(Json.fromString("x")))
    val r   = HttpClientRequest.postJsonT(s"$base/echo", doc).value.run(rc).unsafeRunSync().toOption.get
    val echo = echoOf(r)
    assertEquals("POST", field(echo, "method"))
    assertTrue(field(echo, "contentType").startsWith("application/json"), field(echo, "contentType"))
    // The body parses back to the same JSON that was sent.
    assertEquals(Right(doc), parse(field(echo, "body")))
  }

  @Test def errorStatusAndBadAddress(): Unit = {
    // A 404 still gives a Right response; only its status marks the failure.
    val missing = HttpClientRequest.get(s"$base/missing").toOption.get
    assertEquals(404, missing.statusCode)
    assertFalse(missing.isOk)
    assertTrue(missing.toEither.isLeft)
    // A space in the host makes the address invalid, and the request gives Left with an
    // ExitReason.
    assertTrue(HttpClientRequest.get("http://local host/x") match { case Left(ExitReason(_)) => true; case _ => false })
  }
}
