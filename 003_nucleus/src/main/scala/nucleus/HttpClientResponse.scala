/*
 * Holds an HTTP reply's status, raw body and headers; any 2xx status counts as success, others
 * become Left.
 */
package nucleus

final case class HttpClientResponse(statusCode: Int, body: Array[Byte], headers: Map[String, String]):

  def isOk: Boolean = statusCode >= 200 && statusCode < 300

  def bodyUtf8: String = String(body, HttpClientRequest.UTF_8)

  def toEither: Either[HttpClientResponse, HttpClientResponse] = if isOk then Right(this) else Left(this)
