package com.alvator.data2.output

import java.io._

import com.alvator.remote.a2021._
import com.alvator.repository._
import com.alvator.v2.repository._
import nucleus._

/**
 * Object that implements writing output file to server side repository.
 *
 */
object DSRepositoryOutput extends RepositoryOutput with LoggingHelper {

  /**
   * Get an OutputStream for writing to the specified file path.
   * The data is written to the repository when the stream is closed.
   *
   * @param path file path to write to
   * @param append whether the data written follows the file's current content
   * @return output stream
   */
  def getOutputStream(path: String, append: Boolean): OutputStream = {
    // Each call gets its own in-memory buffer, which an append starts with the file's current
    // bytes. Nothing reaches the repository until close is called.
    val os = new DSOut(Path(path)).os
    if (append) repository.getFile(path).filter(_.isData).foreach(fo => os.write(FileUtil.getBytes(fo)))
    os
  }

  /**
   * Check whether the specified file path can be used for output.
   * For an A2021Repository this asks whether the path can be written, otherwise it is always true.
   *
   * @param path file path to check
   * @return whether the path can be used
   */
  def exists(path: String): Boolean = {
    repository match {
      // Only an A2021Repository is asked. Any other repository is reported usable without a check.
      case rep: A2021Repository => rep.canWrite(Path(path))
      case _ => true
    }
  }

  /**
   * Write the specified data to the specified file.
   *
   * @param path file path
   * @param bytes data to be written
   */
  def writeToRepository(path: Path, bytes: Array[Byte]): Unit = {
    ELX.info("writeToRepository(" + path.toString() + ", " + bytes.length + " bytes", ln)
    // The whole buffer is written in one call to the data object created for this path.
    val fo = repository.createData(path.toString())
    FileUtil.putBytes(fo, bytes)
  }

  /**
   * Local helper class holding a ByteArrayOutputStream that writes to the repository.
   *
   * @param path file path
   */
  protected class DSOut(path: Path) {

    /** Output stream to write data to */
    val os: ByteArrayOutputStream = new ByteArrayOutputStream() {

      /** Overridden close routine to write data to repository. */
      override def close(): Unit = {
        // Closing a ByteArrayOutputStream keeps its contents, so toByteArray still returns every
        // byte written before close.
        super.close()
        writeToRepository(path, toByteArray)
      }
    }

  }

  /** Repository instance to use */
  protected lazy val repository = Elixir.get[Repository]

}
