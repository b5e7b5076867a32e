/*
 * A user with role summaries and privilege ids; toIdName keeps only id, name and enabled.
 */
package nucleus

final case class User(id: String, name: String, email: String, roles: Set[RoleIdName], privileges: Set[String], enabled: Boolean) {
  def toIdName: UserIdName = UserIdName(id, name, enabled)
}
final case class UserIdName(id: String, name: String, enabled: Boolean)
