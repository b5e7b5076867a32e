package com.alvator.arch.security

/**
 * Who is using the designer: the local designer runs as the user of the operating system.
 */
object Authentication {
  def username: String = System.getProperty("user.name")
}
