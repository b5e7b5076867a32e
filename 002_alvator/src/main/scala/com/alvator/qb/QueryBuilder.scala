//-------------------------------------------------------------------------------
// Public interface
//-------------------------------------------------------------------------------
package com.alvator.qb

import com.alvator.arch._
import com.alvator.data2._
import com.alvator.qb.model._
import com.alvator.qb.ui._

import nucleus.Elixir

object QueryBuilder extends IQueryBuilder {
  def show(host: IQueryBuilder.IQBHost): Unit = {
    // A null host model means a new query: a fresh QBModel gets just the connector and needs a
    // full extract. Otherwise a QBModel is rebuilt from the connector and the host's model.
    val (model, needsExtract) = Option(host.getModel) match {
      case Some(m) => (new QBModel(host.getConnector, m), false)
      case None =>
        val m = new QBModel
        m.setJDBCConnector(host.getConnector)
        (m, true)
    }
    val qbf = new QBFrame(host.getOwner, qbHost(host), model, true)
    // Existing models are extracted keeping the current selection.
    if (needsExtract) qbf.extract
    else qbf.extractPreservingSelection //if model isn't empty
    Elixir.get(classOf[ElixirFrame]).showModal(qbf.getDialog)
  }

   // Adapts the public host to the internal IQBHost, turning the built model into XML before
   // passing it back with the SQL.
   private def qbHost(host: IQueryBuilder.IQBHost) : IQBHost = new IQBHost {
      def showFileOperations = host.showFileOperations
      def queryBuilt(model: QBModel, sql: String) = host.queryBuilt(model.toXML, sql)
      def queryCancelled() = host.queryCancelled()
  }
}
