package com.alvator.guiapi

import _root_.ambience.api.DSBridge
import com.alvator.guiapi.local.LocalAdapter

/**
 * The adapter of the current connection; the local one while no server is connected.
 */
object DynamicAdapter {

  @volatile private var current: Adapter = new LocalAdapter

  def connect(adapter: Adapter): Unit = current = adapter

  def disconnect(): Unit = current = new LocalAdapter

  def dsbridge: DSBridge = current.dsbridge

}
