/*
 * Adapter for the local machine: it reports the OS account name, serves repository files from disk
 * and uses LocalDSBridge.
 */
package com.alvator.guiapi.local

import ambience.api.{DSBridge, LocalDSBridge}
import com.alvator.guiapi.{Adapter, RemoteInterface, RepositoryInterface}

class LocalAdapter extends Adapter {
  def label = "Local Adapter"

  def username = "Local User [" + System.getProperty("user.name") + "]"

  def repositoryInterface: RepositoryInterface = new LocalRepositoryInterface

  /**
   * Calling this always throws, because there is no remote side.
   */
  def remoteInterface: RemoteInterface = throw new UnsupportedOperationException

  def dsbridge: DSBridge = LocalDSBridge
}
