/*
 * Builds a MongoDB connection settings record from the Config section at path base. Missing keys
 * get defaults, and the connection string and keystore password pass through Crypt's
 * encPrefixDecrypt.
 */
package com.alvator.mongodb

import nucleus._

object MDBConfig {
  def load(fullConfig: Config, base: String): MDBConfig = {
    val crypt = Elixir.get[Crypt]
    val config = fullConfig.getConfig(base)
    val builder = getStringOrElse(config, "builder", "")
    val connectionString = crypt.encPrefixDecrypt(getStringOrElse(config, "connectionString", ""))
    val keystoreFile = getStringOrElse(config, "keystoreFile", "")
    // Only the keystore type has a non-empty default, PKCS12. Every other absent key becomes an
    // empty string.
    val keystoreFileType = getStringOrElse(config, "keystoreFileType", "PKCS12")
    val keystorePassword = crypt.encPrefixDecrypt(getStringOrElse(config, "keystorePassword", ""))
    MDBConfig(fullConfig, base, builder, connectionString, keystoreFile, keystoreFileType, keystorePassword)
  }

  /**
   * Calls getString only after hasPath confirms the key exists, and returns default otherwise.
   */
  def getStringOrElse(config: Config, key: String, default: String) =
    if (config.hasPath(key)) config.getString(key) else default
}

final case class MDBConfig(
    config: Config,
    base: String,
    builder: String, 
    connectionString: String,
    keystoreFile: String,
    keystoreFileType: String,
    keystorePassword: String) 
{   
}
