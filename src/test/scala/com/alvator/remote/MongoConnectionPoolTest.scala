/*
 * Runs an in-memory Mongo server on a free port and configures two pools against it, one of which
 * has a connection string that can't be parsed. The test checks that prestarting keeps only the
 * valid pool, listed under its database alias rather than its block name. It then creates a
 * collection through the reactive driver and reads it back through the pool's collection listing.
 */
package com.alvator.remote

import cats.effect.unsafe.implicits.global
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import nucleus.{Config, ConfigFactory, Crypt, Elixir, FromReactivePublisher}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class MongoConnectionPoolTest {

  @Test def listsPoolsAndCollections(): Unit = {
    val server = new MongoServer(new MemoryBackend())
    // bind() takes a free port, which is spliced into the connection string so the client reaches
    // this server.
    val port = server.bind().getPort
    try {
      Elixir.reset()
      Elixir.registerInstance(classOf[Crypt], Crypt.default)
      Elixir.registerInstance(classOf[Config], ConfigFactory.parseString(Crypt.default,
        s"""elixir.data.mongodb {
           |  local {
           |    connectionString = "mongodb://localhost:$port"
           |    database { designs = "repertoire" }
           |  }
           |  broken {
           |    connectionString = "not-a-connection-string"
           |    database { other = "repertoire" }
           |  }
           |}""".stripMargin))

      // a pool whose client can't be built is logged and left out; the others still load
      MongoConnectionPool.prestartPools()
      // Pools are keyed by the alias inside database (designs), not by the block name (local).
      assertEquals(Set("designs"), MongoConnectionPool.list())

      val db = MongoConnectionPool.getPool("designs").get
      // createCollection gives a reactive publisher; it is turned into a stream and drained so the
      // collection exists before it is listed.
      FromReactivePublisher(db.createCollection("reports")).compile.drain.unsafeRunSync()
      assertEquals(Set("reports"), MongoConnectionPool.getCollectionNames("designs").unsafeRunSync())

      assertTrue(MongoConnectionPool.getDatabase("designs").isDefined)
      assertEquals(None, MongoConnectionPool.getDatabase("other"))
      // For an alias with no pool, getDatabase gives None and getCollectionNames an empty set
      // instead of failing.
      assertEquals(Set(), MongoConnectionPool.getCollectionNames("other").unsafeRunSync())
    } finally server.shutdownNow()
  }
}
