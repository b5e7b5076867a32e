/*
 * Represents who a call runs for, either a user with request id, language and optional scope or a
 * named system caller; both expose a name.
 */
package nucleus

sealed trait NucleusContext {
  def name: String
}

final case class UserContext(user: User,
                             requestId: String,
                             language: Language,
                             scope: Option[String] = None)
    extends NucleusContext {
  def name: String = user.name

  def withScope(scope: String): UserContext = copy(scope = Some(scope))
}

final case class SystemContext(name: String) extends NucleusContext
