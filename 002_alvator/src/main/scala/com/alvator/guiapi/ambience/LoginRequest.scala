/*
 * Holds the login parameters for remote authentication. The TOTP code has a default, so it may be
 * omitted.
 */
package com.alvator.guiapi
package ambience

final case class LoginRequest(server: Server, username: Username, password: Password, totp: Totp = Totp(""))
