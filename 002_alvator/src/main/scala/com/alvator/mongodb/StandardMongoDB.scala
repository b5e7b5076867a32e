/*
 * Builds a MongoDB client from an MDBConfig and exposes one main database plus admin, logs and
 * temp databases, all named from configuration. The companion object turns the config into client
 * settings: the connection string is applied first, then TLS with a client keystore is added only
 * when a keystore file is set. The class builds its client while it is being constructed, and
 * opens each database lazily on first access. isValid and ping both probe the server by listing
 * database names; close shuts the shared client.
 */
package com.alvator.mongodb

import java.io.{ByteArrayInputStream, File}
import java.nio.file.Files
import java.security.{KeyStore, SecureRandom}

import com.alvator.arch.NamedLogger
import com.mongodb.{ConnectionString, MongoClientSettings}
import com.mongodb.connection.SslSettings
import javax.net.ssl.{KeyManagerFactory, SSLContext}
import nucleus.extensions._
import nucleus.{Crypt, ELX, FromReactivePublisher, LoggingHelper, Task}
import org.mongodb.scala.bson.collection.immutable.Document
import org.mongodb.scala.{MongoClient, MongoDatabase, ObservableFuture}

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.matching.Regex
import scala.util.{Failure, Success, Try}

object StandardMongoDB {

	def buildMongoClient(mdb: MDBConfig): MongoClient = {

		val b1 =
			org.mongodb.scala.MongoClientSettings.builder()
							   .codecRegistry(MongoClient.DEFAULT_CODEC_REGISTRY)
							   .applyConnectionString(new ConnectionString(mdb.connectionString))
		val b2 = withX509(mdb, b1)
		MongoClient(b2.build())
	}

	def withX509(mdb: MDBConfig, builder: MongoClientSettings.Builder): MongoClientSettings.Builder =
		if (mdb.keystoreFile.nonEmpty) {
			// The keystore is read and the SSL context is built here, so any file or password
			// error surfaces while the client is being built.
			builder.applyToSslSettings((b: SslSettings.Builder) => b.enabled(true).context(ssl(mdb)))
		}
		else builder

	def ssl(mdb: MDBConfig): SSLContext = {
		val sslContext = SSLContext.getInstance("TLS")
		// Passing null trust managers keeps the JSSE default trust store for verifying the server;
		// the keystore only supplies the client certificate.
		sslContext.init(keyManagerFactory(mdb).getKeyManagers, null, new SecureRandom())
		sslContext
	}

	def keyManagerFactory(mdb: MDBConfig): KeyManagerFactory = {
		val kmf = KeyManagerFactory.getInstance("SunX509")
		// The keystore password also unlocks the private key, so both must match.
		kmf.init(keyStore(mdb), mdb.keystorePassword.toCharArray)
		kmf
	}

	def keyStore(mdb: MDBConfig): KeyStore = {
		val ks = KeyStore.getInstance(mdb.keystoreFileType)
		val bytes = Files.readAllBytes(new File(mdb.keystoreFile).toPath)
		ks.load(new ByteArrayInputStream(bytes), mdb.keystorePassword.toArray)
		ks
	}

	val ConnectionRegEx: Regex = """mongodb:\/\/([^:]+):([^@]+)@(.*)""".r
}

class StandardMongoDB(val config: nucleus.Config) extends MongoDB with LoggingHelper {

	val log: NamedLogger = new NamedLogger(logName)

	import MongoDB._

	/**
	 * Each instance takes the next value of the shared counter, so log lines can tell clients
	 * apart.
	 */
	val mongoSerial: Long = serialId.incrementAndGet()

	protected val mongoDatabase: String = config.getString("elixir.mongo.database")

	log.info(s"MongoDB $mongoDatabase Serial=$mongoSerial")

	protected val mongoAdminDatabase: String = {
		val adminDatabase = config.getString("elixir.mongo.adminDatabase")
		// An empty setting falls back to the main database name, e.g. "app" for both.
		if (adminDatabase.isEmpty) mongoDatabase else adminDatabase
	}
	protected val mongoLogsDatabase: String = {
		val logsDatabase = config.getString("elixir.mongo.logsDatabase")
		// Empty means derived: database "app" gives logs database "app-logs".
		if (logsDatabase.isEmpty) mongoDatabase + "-logs" else logsDatabase
	}
	protected val mongoTempDatabase: String = {
		val tempDatabase = config.getString("elixir.mongo.tempDatabase")
		if (tempDatabase.isEmpty) mongoDatabase + "-temp" else tempDatabase
	}

	def encPrefixDecrypt(s: String): String = Crypt.default.encPrefixDecrypt(config.getString(s))

	/**
	 * Built eagerly, so constructing this class fails if the keystore or connection string is bad.
	 */
	val mongoClient: MongoClient = buildMongoClient()

	def logUsefulConnectionInfo(cs: String): Unit =
		ELX.info(s"MongoDB connection information: ${ConnectionStringInfo.extractUsefulConnectionInfo(cs)}")

	protected def buildMongoClient(): MongoClient = {
		val mdb: MDBConfig = MDBConfig.load(config, "elixir.mongo")
		logUsefulConnectionInfo(mdb.connectionString)
		StandardMongoDB.buildMongoClient(mdb)
	}

	/**
	 * Blocks up to 15 seconds; a timeout or connection error is logged and returns false.
	 */
	def isValid: Boolean = Try(
		Await.result(mongoClient.listDatabaseNames().toFuture(), FiniteDuration(15, SECONDS))
	) match {
		case Success(_) => true
		case Failure(ex) =>
			ELX.error(s"Error connecting to MongoDB $ex")
			false
	}

	def ping: Task[Unit] = FromReactivePublisher(mongoClient.listDatabaseNames()).completedL

	/**
	 * Lazy, so the opening message is logged only once, on first use.
	 */
	lazy val database: MongoDatabase = {
		ELX.info(s"Opening database: $mongoDatabase")
		mongoClient.getDatabase(mongoDatabase)
	}
	lazy val admin: MongoDatabase = {
		ELX.info(s"Opening admin database: $mongoAdminDatabase")
		mongoClient.getDatabase(mongoAdminDatabase)
	}
	lazy val logs: MongoDatabase = {
		ELX.info(s"Opening logs database: $mongoLogsDatabase")
		mongoClient.getDatabase(mongoLogsDatabase)
	}
	lazy val temp: MongoDatabase = {
		ELX.info(s"Opening temp database: $mongoTempDatabase")
		mongoClient.getDatabase(mongoTempDatabase)
	}

	def compact(collection: String): Task[Unit] =
		// Always runs against the main database, never admin, logs or temp.
		FromReactivePublisher(database.runCommand(Document("compact" -> collection))).completedL

	def close(): Unit = {
		ELX.info("Closing MongoDB Client")
		// The lazily opened databases share this client and stop working once it is closed.
		mongoClient.close()
	}
}
