/*
 * Sends GET, form-encoded POST and JSON POST requests through the Apache HttpClient fluent API and
 * turns each reply into an HttpClientResponse holding status code, body bytes and headers. Every
 * call first parses the URI string with buildURI, so a malformed URI becomes a Left before any
 * request is made. Once a URI is built, execute sends the request and buildResponse reads it
 * fully. The T variants call bumpMinuteMinder with a GET or POST key, then run the synchronous
 * call inside IO.blocking wrapped by ELX.wrapT. The companion object gives a ready-made instance.
 */
package nucleus

import cats.effect._
import cats.implicits._
import io.circe._
import org.apache.hc.client5.http.fluent.{Request, Response}
import org.apache.hc.core5.http._
import org.apache.hc.core5.http.message._
import org.apache.hc.core5.net.URIBuilder

import java.net.{URI, URISyntaxException}
import java.nio.charset.{Charset, StandardCharsets}
import scala.jdk.CollectionConverters._
import scala.util.{Failure, Success, Try}

trait HttpClientRequest {
  val UTF_8: Charset                = StandardCharsets.UTF_8
  val EmptyBytes: Array[Byte]       = Array[Byte]()
  val EmptyJson: Json               = Json.obj()
  val MM_GET                        = "nucleus.http.client.get"
  val MM_POST                       = "nucleus.http.client.post"

  def get(
      uriString: String,
      data: Map[String, String] = Map.empty,
      headers: Map[String, String] = Map.empty
  ): Either[Exit, HttpClientResponse] =
    buildURI(uriString).map { uriBuilder =>
      data.foreach(kv => uriBuilder.addParameter(kv._1, kv._2))
      val uri     = uriBuilder.build
      val request = Request.get(uri)
      headers.foreach(kv => request.addHeader(kv._1, kv._2))
      buildResponse(execute(uri, request))
    }

  def getT(
      uriString: String,
      data: Map[String, String] = Map.empty,
      headers: Map[String, String] = Map.empty
  ): ELX[HttpClientResponse] =
    // The key is bumped before the blocking request runs, in sequence through *>.
    bumpMinuteMinder(MM_GET) *> ELX.wrapT(IO.blocking(get(uriString, data, headers)))

  def post(
      uriString: String,
      data: Map[String, String] = Map.empty,
      headers: Map[String, String] = Map.empty
  ): Either[Exit, HttpClientResponse] =
    buildURI(uriString).map { uriBuilder =>
      val uri            = uriBuilder.build
      // The parameters travel in a form-encoded body, and the URI's own query is left as written.
      val nameValuePairs = data.map(kv => new BasicNameValuePair(kv._1, kv._2))
      val request        = Request
        .post(uri)
        .bodyForm(nameValuePairs.asJava)
      headers.foreach(kv => request.addHeader(kv._1, kv._2))
      buildResponse(execute(uri, request))
    }

  def postJson(
      uriString: String,
      json: Json = EmptyJson,
      headers: Map[String, String] = Map.empty
  ): Either[Exit, HttpClientResponse] =
    buildURI(uriString).map { uriBuilder =>
      val uri     = uriBuilder.build
      // Pretty-printed with two-space indentation and sent with the JSON content type.
      val request = Request.post(uri).bodyString(json.spaces2, ContentType.APPLICATION_JSON)
      headers.foreach(kv => request.addHeader(kv._1, kv._2))
      buildResponse(execute(uri, request))
    }

  def postT(
      uriString: String,
      data: Map[String, String] = Map.empty,
      headers: Map[String, String] = Map.empty
  ): ELX[HttpClientResponse] =
    bumpMinuteMinder(MM_POST) *> ELX.wrapT(IO.blocking(post(uriString, data, headers)))

  def postJsonT(
      uriString: String,
      json: Json = EmptyJson,
      headers: Map[String, String] = Map.empty
  ): ELX[HttpClientResponse] =
    bumpMinuteMinder(MM_POST) *> ELX.wrapT(IO.blocking(postJson(uriString, json, headers)))

  def buildResponse(response: Response): HttpClientResponse = {
    // Reads the whole reply, body included, before the status and headers are copied out.
    val ret = response.returnResponse
    HttpClientResponse(
      ret.getCode,
      getEntity(ret).getOrElse(EmptyBytes),
      ret.getHeaders.map(h => h.getName -> h.getValue).toMap
    )
  }

  /**
   * Loads the entire entity into memory, and returns None when the reply carries no entity
   * container or its entity is null.
   */
  def getEntity(response: HttpResponse): Option[Array[Byte]] =
    response match {
      case httpEntityContainer: HttpEntityContainer =>
        Option(httpEntityContainer.getEntity).map { e =>
          val baos = new java.io.ByteArrayOutputStream()
          e.getContent.transferTo(baos)
          baos.toByteArray
        }
      case _ => None
    }

  def buildURI(uriString: String): Either[Exit, URIBuilder] =
    Try(new URIBuilder(uriString)) match {
      case Success(uriBuilder)             => Right(uriBuilder)
      case Failure(ex: URISyntaxException) => Left(ExitReason(s"$uriString $ex"))
      case Failure(ex)                     => Left(ExitThrowable(s"$uriString $ex", ex))
    }

  def execute(uri: URI, request: Request): Response                           = request.execute
  protected def bumpMinuteMinder(feature: String): ELX[Unit]                  = ELX.mm(_.bump(feature))
}

object HttpClientRequest extends HttpClientRequest
