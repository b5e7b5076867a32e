package com.alvator.mongodb

object ConnectionStringInfo {
  /**
   * The connection string with its password masked, fit for a log line.
   */
  def extractUsefulConnectionInfo(cs: String): String = cs match {
    case StandardMongoDB.ConnectionRegEx(user, _, rest) => s"mongodb://$user:****@$rest"
    case other                                          => other
  }
}
