/*
 * RemoteMode case carrying userName, password and totp strings together.
 */
package com.alvator.connector

case class UserPassword(userName: String, password: String, totp: String) extends RemoteMode
