/*
 * Serialises documents into one byte array, encoding each into its own buffer and appending that
 * buffer to a shared stream.
 */
package com.alvator.mongodb

import java.io.ByteArrayOutputStream

import org.bson.codecs.{BsonDocumentCodec, EncoderContext}
import org.bson.io.BasicOutputBuffer
import org.bson.BsonBinaryWriter
import org.mongodb.scala.bson.collection.immutable.Document

object BsonUtils {
  /**
   * The documents as BSON, back to back; InMemoryCodexDB.readDocumentsT reads them back.
   */
  def toByteArray(docs: Vector[Document]): Array[Byte] = {
    val codec = new BsonDocumentCodec()
    val out = new ByteArrayOutputStream()
    docs.foreach { doc =>
      val buffer = new BasicOutputBuffer()
      val writer = new BsonBinaryWriter(buffer)
      codec.encode(writer, doc.toBsonDocument, EncoderContext.builder().build())
      writer.close()
      // A BSON document begins with its own length, so documents placed back to back need no
      // separator; the bytes are piped out before the buffer is closed.
      buffer.pipe(out)
      buffer.close()
    }
    out.toByteArray
  }
}
