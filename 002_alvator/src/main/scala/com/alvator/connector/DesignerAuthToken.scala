/*
 * Wraps a single value string as a RemoteMode case.
 */
package com.alvator.connector

case class DesignerAuthToken(value: String) extends RemoteMode
