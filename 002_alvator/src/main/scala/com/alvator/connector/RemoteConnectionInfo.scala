/*
 * Pairs the requested server string with the RemoteMode chosen for it.
 */
package com.alvator.connector

case class RemoteConnectionInfo(requestedServer: String, remoteMode: RemoteMode)
