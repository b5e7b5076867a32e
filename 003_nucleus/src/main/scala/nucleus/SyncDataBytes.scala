/*
 * Forms whose bytes are already in memory, giving direct array and length access.
 */
package nucleus

trait SyncDataBytes extends DataBytes {
  def bytes: Array[Byte]
  def length: Long

}
