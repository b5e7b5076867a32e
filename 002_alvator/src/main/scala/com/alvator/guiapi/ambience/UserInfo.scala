/*
 * Plain value types for a user record and its credentials; single-field wrappers keep strings of
 * different meaning, such as ids, usernames and emails, from being swapped by mistake.
 */
package com.alvator.guiapi.ambience

final case class UserInfo(
  server    : Server,
  id        : UserId,
  username  : Username,
  email     : Email,
  roles     : Roles,
  privileges: Privileges,
  cookie    : (String, String)
)

final case class Server    (value: String      ) extends AnyVal
final case class UserId    (value: String      ) extends AnyVal
final case class Username  (value: String      ) extends AnyVal
final case class Email     (value: String      ) extends AnyVal
/**
 * Sets drop duplicate names and keep no order.
 */
final case class Roles     (values: Set[String]  )
final case class Privileges(values: Set[String]  )
final case class Password  (value: String   ) extends AnyVal
{
  /**
   * Overrides the case-class default so that printing a Password shows no value; Totp keeps the
   * default and prints its value.
   */
  override def toString: String = "Password(<masked>)"
}

final case class Totp      (value: String   ) extends AnyVal
