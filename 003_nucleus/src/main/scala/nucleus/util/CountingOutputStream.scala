/*
 * Discards every byte written and keeps only a running total of how many arrived, which count
 * reports.
 */
package nucleus.util

import java.io.OutputStream

class CountingOutputStream  extends OutputStream {
  private var _count = 0
  def write(n:Int):Unit = _count += 1
  override def write(bytes:Array[Byte]):Unit = _count += bytes.length
  override def write(bytes:Array[Byte], off:Int, len:Int):Unit = _count += len
  def count:Int = _count
}
