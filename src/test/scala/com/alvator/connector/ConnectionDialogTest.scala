/*
 * Calls ConnectionDialog.tryA2021 directly against a StandInServer whose users file gives carol a
 * password, a second-factor code and a role. A correct login must return an A2021Connection
 * carrying her name and roles. A wrong password or an empty code must return None and report
 * "Invalid credentials" once each through the registered error handler, which collects its
 * messages in a list.
 */
package com.alvator.connector

import java.nio.file.Files

import scala.collection.mutable.ListBuffer

import _root_.ambience.server.StandInServer
import com.alvator.arch.IErrorHandler
import com.alvator.v2.repository.Repository
import nucleus.{Config, ConfigFactory, Elixir}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** Runs under Xvfb (DISPLAY=:99): the dialog is built, not shown. */
class ConnectionDialogTest {

  @Test def logsInWithPasswordAndSecondFactor(): Unit = {
    Elixir.reset()
    Elixir.registerInstance(classOf[Config], ConfigFactory.load())
    Elixir.registerInstance(classOf[Repository], LocalConnection.localRepository)
    val errors = ListBuffer.empty[String]
    // Errors of all three kinds are collected for the asserts; warnings and progress messages are
    // dropped.
    Elixir.registerInstance(classOf[IErrorHandler], new IErrorHandler {
      def error(message: String): Unit = errors += message
      def error(message: String, t: Throwable): Unit = errors += message
      def userError(message: String): Unit = errors += message
      def warn(message: String): Unit = ()
      def setProgress(message: String): Unit = ()
    })
    val dir = Files.createTempDirectory("standin")
    Files.writeString(dir.resolve("users.properties"), "carol.password = secret\ncarol.totp = 424242\ncarol.roles = designer\n")
    val server = new StandInServer(dir.toFile, 0)
    server.start()
    try {
      val url = s"http://localhost:${server.port}"
      val dialog = new ConnectionDialog
      try {
        dialog.tryA2021(RemoteConnectionInfo(url, UserPassword("carol", "secret", "424242"))) match {
          case Some(c: A2021Connection) =>
            assertEquals("carol", c.response.username.value)
            assertEquals(Set("designer"), c.response.roles.values)
          case other => fail(s"not connected: $other")
        }
        // The successful login must not have reported any error.
        assertTrue(errors.isEmpty)
        assertEquals(None, dialog.tryA2021(RemoteConnectionInfo(url, UserPassword("carol", "wrong", "424242"))))
        assertEquals(None, dialog.tryA2021(RemoteConnectionInfo(url, UserPassword("carol", "secret", ""))))
        // Two failed attempts, each reported once with the same message.
        assertEquals(List.fill(2)("Invalid credentials"), errors.toList)
      } finally dialog.dispose()
    } finally server.stop()
  }
}
