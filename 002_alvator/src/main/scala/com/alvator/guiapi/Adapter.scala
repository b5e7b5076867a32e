package com.alvator.guiapi

import _root_.ambience.api.DSBridge

/**
 * What the designer reaches on the other side of a connection: its repository, its remote
 * operations and its data sets.
 */
trait Adapter {

  def label: String

  def username: String

  def repositoryInterface: RepositoryInterface

  def remoteInterface: RemoteInterface

  def dsbridge: DSBridge

}
