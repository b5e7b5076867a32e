/*
 * Abstract contract requiring implementers to supply an integer run identifier.
 */
package nucleus.info

trait RunInfo {
  def runId: Int
}
