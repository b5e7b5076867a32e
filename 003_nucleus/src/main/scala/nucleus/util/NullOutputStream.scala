/*
 * Ignores every write, for callers that need an OutputStream whose output goes nowhere.
 */
package nucleus.util

import java.io.OutputStream

object NullOutputStream extends OutputStream {
  def write(n:Int):Unit = ()
  override def write(bytes:Array[Byte]):Unit = ()
  override def write(bytes:Array[Byte], off:Int, len:Int):Unit = ()
}
