/*
 * Plain record pairing a privilege's id with its name and description.
 */
package nucleus

final case class Privilege(
  id: String,
  name: String,
  description: String
)
