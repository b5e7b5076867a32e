/*
 * Abstract contract for product identity, licence file name and version details, all supplied by
 * implementers.
 */
package nucleus.info

trait RunMode {
  def productId: String
  def productName: String
  def licenceFilename: String
  def majorVersion: Int
  def elxVersion: String
  def elxRelease: String
}
