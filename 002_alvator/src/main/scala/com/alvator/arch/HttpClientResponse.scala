// Raw HTTP-level response from the server.
package com.alvator.arch

final case class HttpClientResponse(
  statusCode: Int,
  body: Array[Byte],
  headers: Map[String, String]
) {
  def isOk: Boolean = statusCode >= 200 && statusCode < 300

  def bodyUtf8: String = new String(body, GUIClientRequest.UTF_8)

  /**
   * Any 2xx status goes to Right; every other status, including 1xx and 3xx, goes to Left.
   */
  def toEither: Either[HttpClientResponse, HttpClientResponse] =
    if (isOk) Right(this) else Left(this)
}
