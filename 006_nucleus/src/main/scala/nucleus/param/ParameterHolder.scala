/*
 * Implemented by anything that can report the parameters it declares.
 */
package nucleus.param

trait ParameterHolder {
  def extractParameters: Seq[Parameter]
}
