/*
 * Serialises pushed records with Java object streams and reads them back into a table. startData
 * writes the header as two arrays (column names, then type names), processRecord writes each
 * record's value array, and endData writes a null marker and closes. read expects exactly that
 * order and stops at the null. The open stream is kept between calls, so startData must run before
 * the other methods.
 */
package com.alvator.data2.output

import java.io.{DataInputStream, InputStream, ObjectInputStream, ObjectOutputStream}
import java.util.zip.{GZIPInputStream, GZIPOutputStream}

import scala.collection.mutable.ArrayBuffer

import com.alvator.data2._

/**
 * Writes the records in Java serialised form (optionally gzip-compressed): the column names and
 * type names, then each record's values, then null. BinaryDataStore.read gives them back.
 */
class BinaryDataStore extends AbstractDataStore {
  private var compress = false
  private var out: ObjectOutputStream = _

  def setCompress(b: Boolean): Unit = compress = b
  def isCompress: Boolean = compress

  def startData(src: IDataSource): Unit = try {
    val schema = src.getSchema
    val os = openStream()
    // The gzip layer sits under the object stream, so closing the object stream in endData also
    // finishes the compressed data.
    out = new ObjectOutputStream(if (compress) new GZIPOutputStream(os) else os)
    out.writeObject((0 until schema.getColumnCount).map(schema.getColumnName).toArray)
    out.writeObject((0 until schema.getColumnCount).map(schema.getColumnType(_).getTypeName).toArray)
  } catch { case ex: Exception => fail("Can't write binary data", ex) }

  def processRecord(rec: DataRecord): Boolean = {
    // reset clears the stream's table of objects already written, so each record is written in
    // full and that table does not grow over a long push.
    try { out.writeObject(rec.getData); out.reset() }
    catch { case ex: java.io.IOException => fail("Can't write binary data", ex) }
    true
  }

  def endData(src: IDataSource): Unit =
    try { out.writeObject(null); out.close() }
    catch { case ex: java.io.IOException => fail("Can't write binary data", ex) }
}

object BinaryDataStore {
  /** Reads what a BinaryDataStore wrote (compressed or not). */
  def read(in: InputStream): DataTable = {
    val buffered = new java.io.BufferedInputStream(in)
    // mark and reset let the first two bytes be peeked and then read again by the object stream.
    buffered.mark(2)
    val magic = new DataInputStream(buffered).readUnsignedShort()
    buffered.reset()
    // 0x1f8b is the gzip header, so compressed and plain files are both read without being told
    // which they are.
    val ois = new ObjectInputStream(if (magic == 0x1f8b) new GZIPInputStream(buffered) else buffered)
    try {
      val names = ois.readObject().asInstanceOf[Array[String]]
      val types = ois.readObject().asInstanceOf[Array[String]].map(DataType.getInstance)
      val schema = new DataSchema(true, names, types)
      val records = ArrayBuffer[DataRecord]()
      var row = ois.readObject()
      // The null written by endData ends the loop; each earlier object is one record's value
      // array.
      while (row != null) {
        records += new DataRecord(schema, row.asInstanceOf[Array[AnyRef]])
        row = ois.readObject()
      }
      new DataTable("Binary", schema, records.toArray)
    } finally ois.close()
  }
}
