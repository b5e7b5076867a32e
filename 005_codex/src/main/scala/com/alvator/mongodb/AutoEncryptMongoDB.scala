/*
 * Builds MongoDB auto-encryption settings from the "encryption" section under the connection's
 * base path and attaches them to the client settings builder; if the flag is off, the builder is
 * returned unchanged. KMS providers and extra options come from string maps, the key expiry comes
 * from a duration with a default, and the schema map comes from AutoEncryptSchemaMapBuilder. The
 * kmip TLS context pairs key managers from StandardMongoDB with trust managers from an optional
 * "trust" keystore; if that keystore fails to load, the error is logged and default trust applies.
 */
package com.alvator.mongodb

import java.io.{ByteArrayInputStream, File}
import java.nio.file.Files
import java.security.{KeyStore, SecureRandom}
import java.util.concurrent.TimeUnit
import javax.net.ssl.{SSLContext, TrustManager, TrustManagerFactory}

import ambience.arch.SideEffect
import com.alvator.arch.NamedLogger
import nucleus.{Config, LoggingHelper}
import org.mongodb.scala.{AutoEncryptionSettings, MongoClientSettings}
import org.mongodb.scala.bson.BsonDocument

import scala.jdk.CollectionConverters.*
import scala.util.{Failure, Success, Try}

object AutoEncryptMongoDB extends LoggingHelper:

  def withAutoEncrypt(mdb: MDBConfig, builder: MongoClientSettings.Builder): MongoClientSettings.Builder =
    // A missing or non-boolean flag counts as disabled instead of throwing.
    val enabled = Try(mdb.config.getBoolean(s"${ mdb.base }.encryption.enabled")).toOption.getOrElse(false)
    if enabled then
      val encConfig = mdb.config.getConfig(s"${ mdb.base}.encryption")
      val ab = AutoEncryptionSettings.builder()
      ab.keyVaultNamespace(encConfig.getString("keyVaultNamespace"))
      ab.kmsProviders(getKmsProviders(encConfig))
      ab.extraOptions(getExtraOptions(encConfig))
      ab.keyExpiration(getKeyExpiration(encConfig), TimeUnit.SECONDS)
      // Only the provider named "kmip" is given this TLS context, and only with a client keystore.
      if mdb.keystoreFile.nonEmpty then
        SideEffect.run(ab.kmsProviderSslContextMap(Map("kmip" -> ssl(mdb)).asJava))
      // If the schema map is absent or decodes to nothing, the builder's schema map stays unset.
      val schemaMap = if encConfig.hasPath("schemaMap") then getSchemaMap(encConfig.getConfig("schemaMap")) else Map.empty
      if schemaMap.nonEmpty then
        SideEffect.run(ab.schemaMap(schemaMap.asJava))
      builder.autoEncryptionSettings(ab.build())
    else
      builder

  def getKmsProviders(config: Config): java.util.Map[String, java.util.Map[String, Object]] =
    // Each child section becomes one provider entry, e.g. kmsProviders.local.key = "k" gives
    // "local" -> {"key" -> "k"}; every value stays a string.
    config.getConfigMap("kmsProviders").map { case (k, v) => k -> v.getStringMap().toMap[String, Object].asJava }.toMap.asJava

  def ssl(mdb: MDBConfig): SSLContext =
    val sslContext = SSLContext.getInstance("TLS")
    // When getTrustManagers gives None, null is passed here, and SSLContext then falls back to the
    // default trust managers.
    sslContext.init(StandardMongoDB.keyManagerFactory(mdb).getKeyManagers, getTrustManagers(mdb).orNull, new SecureRandom())
    sslContext

  def getTrustManagers(mdb: MDBConfig): Option[Array[TrustManager]] =
    val instance = TrustManagerFactory.getInstance("SunX509")
    instance.init(createTrustStore(mdb).orNull)
    Option(instance.getTrustManagers)

  def createTrustStore(mdb: MDBConfig): Option[KeyStore] =
    val base = mdb.config.getConfig(mdb.base)
    // Without trust.path, or with an empty one, no custom trust store is built.
    if !base.hasPath("trust.path") then None
    else
      val security = base.getConfig("trust")
      val path = security.getString("path")
      if path.isEmpty then None
      else
        // A missing password or type, an unreadable file and a wrong password all land in the
        // Failure branch below.
        Try {
          val password = security.getString("password")
          val storeType = security.getString("type")
          val trustStore = KeyStore.getInstance(storeType)
          val bytes = Files.readAllBytes(new File(path).toPath)
          trustStore.load(new ByteArrayInputStream(bytes), password.toCharArray)
          trustStore
        } match
          case Success(ks) => Some(ks)
          case Failure(ex) =>
            NamedLogger(logName).error(s"Failed to create trust store: $ex", ex)
            None

  def getSchemaMap(config: Config): Map[String, BsonDocument] =
    AutoEncryptSchemaMapBuilder.build(config)

  def getExtraOptions(config: Config): java.util.Map[String, Object] =
    config.getStringMap("extraOptions").toMap.asInstanceOf[Map[String, Object]].asJava

  def getKeyExpiration(config: Config): Long =
    // A missing or malformed keyExpiration falls back to 60 seconds.
    Try(config.getDuration("keyExpiration").toSeconds).getOrElse(60L)
