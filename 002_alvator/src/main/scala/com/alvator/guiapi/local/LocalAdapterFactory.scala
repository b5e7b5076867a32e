/*
 * Factory that needs no server URL or credentials and connects at once to a new LocalAdapter.
 */
package com.alvator.guiapi.local

import com.alvator.guiapi.{Adapter, AdapterFactory}
import com.alvator.guiapi.AdapterFactory.{Credentials, ServerInfo}
import nucleus.Task

class LocalAdapterFactory extends AdapterFactory {
  def label = "Local Adapter Factory"

  def needsServerUrl = false
  def needsAuthentication = false

  /**
   * Both arguments are ignored, and the result is always Right.
   */
  def connectT(server: ServerInfo, creds: Credentials): Task[Either[String, Adapter]] =
    Task.now(Right(new LocalAdapter))
}
