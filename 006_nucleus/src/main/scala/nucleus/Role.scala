/*
 * A role with its privilege ids; toIdName drops description and privileges, keeping id, name and
 * enabled.
 */
package nucleus

final case class Role(id: String, name: String, description: String, privilegeIds: Set[String], enabled: Boolean) {
  def toIdName: RoleIdName = RoleIdName(id, name, enabled)
}
final case class RoleIdName(id: String, name: String, enabled: Boolean)
