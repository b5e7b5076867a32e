/*
 * Binds seven service interface types to concrete singleton objects through
 * Elixir.registerInstance, all in one init call.
 */
package com.alvator.repertoire

import ambience.api.{DSBridge, MongoDBConnectionPools, JDBCConnectionPools}
import com.alvator.data2.IQueryBuilder
import com.alvator.remote.JDBCConnectionPoolsAPI
import com.alvator.qb.QueryBuilder
import com.alvator.remote.MongoConnectionPool
import com.alvator.guiapi.GUIDSBridge
import com.alvator.report2.IRmlCallbackFactory
import com.alvator.report2.RmlCallbackFactory
import nucleus.{Clock, SystemClock, Elixir}

object Setup {
  def init(): Unit = {
    // The Clock type is served by the system clock object.
    Elixir.registerInstance[Clock](SystemClock)
    Elixir.registerInstance[JDBCConnectionPools](JDBCConnectionPoolsAPI)
    Elixir.registerInstance[IQueryBuilder](QueryBuilder)
    Elixir.registerInstance[MongoDBConnectionPools](MongoConnectionPool)
    Elixir.registerInstance[IRmlCallbackFactory](RmlCallbackFactory)
    Elixir.registerInstance[com.alvator.data2.output.RepositoryOutput](com.alvator.data2.output.DSRepositoryOutput)
    // DSBridge is passed as a Class object instead of a type parameter, unlike the other
    // registrations.
    Elixir.registerInstance(classOf[DSBridge], GUIDSBridge)
  }
}
