/*
 * Holds the editable settings of an LDAP data source for the data source wizard and converts
 * between them and an LDAPDataSource. Wizard pages read and write the fields through the getters
 * and setters. build() copies the settings onto a new LDAPDataSource, and the companion's apply
 * copies a data source back into a fresh builder, so editing an existing source is a round trip
 * through both. The companion also supplies the type name, icon info and three page factories, and
 * from() recovers the builder from a wizard only when it is of this type.
 */
package com.alvator.wizard.datasource.ldap

import com.alvator.arch.LoggingHelper2
import com.alvator.data2._
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry.DSInfo
import com.alvator.wizard.datasource.IDataSourceWizard

class LDAPDSBuilder extends DSBuilder {
  /**
   * Scope choices; the default scope below takes index 1, "One Level".
   */
  val SCOPES = Array[String]("Object", "One Level", "Subtree")

  protected var schema = new DataSchema
  protected var location : String = ""
  protected var m_BaseDN : String = ""
  protected var m_Scope : String = SCOPES(1)
  protected var m_Filter : String = ""
  /**
   * Defaults to 389, the standard LDAP port.
   */
  protected var m_Port : Int = 389
  protected var m_TimeOut : Int = 0
  protected var m_BatchSize : Int = 0
  protected var m_IsLDAPTrace : Boolean = false
  protected var m_UseConnectionPool : String = "false"
  protected var m_AuthenticationType : String = "none"
  protected var m_Principle : String = ""
  protected var m_Credentials : String = ""
  protected var m_Protocol: String = ""

  override def getType: String = LDAPDSBuilder.DSType

  def getSchema: DataSchema = schema
  def setSchema(s : DataSchema): Unit = schema = s

  def getLocation: String = location
  def setLocation(l : String): Unit = location = l

  def getBaseDN: String = m_BaseDN
  def setBaseDN(b : String): Unit = m_BaseDN = b

  def getScope: String = m_Scope
  def setScope(s : String): Unit = m_Scope = s

  def getFilter: String = m_Filter
  def setFilter(f : String): Unit = m_Filter = f

  def getPort: Int = m_Port
  def setPort(p : Int): Unit = m_Port = p

  def getTimeOut: Int = m_TimeOut
  def setTimeOut(t : Int): Unit = m_TimeOut = t

  def getBatchSize: Int = m_BatchSize
  def setBatchSize(b : Int): Unit = m_BatchSize = b

  def getLDAPTrace: Boolean = m_IsLDAPTrace
  def setLDAPTrace(t : Boolean): Unit = m_IsLDAPTrace = t

  def getAuthenticationType: String = m_AuthenticationType
  def setAuthenticationType(t : String): Unit = m_AuthenticationType = t

  def getPrinciple: String = m_Principle
  def setPrinciple(p : String): Unit = m_Principle = p

  def getCredentials: String = m_Credentials
  def setCredentials(c : String): Unit = m_Credentials = c

  def getProtocol: String = m_Protocol
  def setProtocol(p : String): Unit = m_Protocol = p

  /**
   * Name, description and security come from the inherited DSBuilder state; the cached file is
   * applied last, after all LDAP settings are set.
   */
  override def build() : LDAPDataSource = {
    val ds = new LDAPDataSource(name, schema)
    ds.setDescription(description)
    ds.setLocation(location)
    ds.setBaseDN(m_BaseDN)
    ds.setScope(m_Scope)
    ds.setFilter(m_Filter)
    ds.setPort(m_Port)
    ds.setTimeOut(m_TimeOut)
    ds.setBatchSize(m_BatchSize)
    ds.setLDAPTrace(m_IsLDAPTrace)
    ds.setAuthenticationType(m_AuthenticationType)
    ds.setPrinciple(m_Principle)
    ds.setCredentials(m_Credentials)
    ds.setProtocol(m_Protocol)
    ds.setSecurity(getSecurity)
    applyICachedFile(ds)
    ds
  }
}

object LDAPDSBuilder extends DSBuilderType with LoggingHelper2 {
  val DSType = "LDAP"
  val Info = DSInfo(DSType, "LDAP", "ds-ldap.png")
  /**
   * Factories rather than page instances, so each wizard that calls them gets its own pages.
   */
  val Pages: List[IDataSourceWizard => IWizardPage] = List(
    (wizard: IDataSourceWizard) => LDAPPage(wizard),
    (wizard: IDataSourceWizard) => LDAPDefinitionPage(wizard),
    (wizard: IDataSourceWizard) => LDAPSecurityPage(wizard)
  )

  def newInstance(): DSBuilder = new LDAPDSBuilder

  def apply(ds: LDAPDataSource): LDAPDSBuilder = {
    val builder = new LDAPDSBuilder
    builder.setName(ds.getName)
    builder.setDescription(ds.getDescription)
    builder.setSchema(ds.getSchema)
    builder.setLocation(ds.getLocation)
    builder.setBaseDN(ds.getBaseDN)
    builder.setScope(ds.getScope)
    builder.setFilter(ds.getFilter)
    builder.setPort(ds.getPort)
    builder.setTimeOut(ds.getTimeOut)
    builder.setBatchSize(ds.getBatchSize)
    builder.setLDAPTrace(ds.getLDAPTrace)
    builder.setAuthenticationType(ds.getAuthenticationType)
    builder.setPrinciple(ds.getPrinciple)
    builder.setCredentials(ds.getCredentials)
    builder.setProtocol(ds.getProtocol)
    builder.setSecurity(ds.getSecurity)
    // A null cached file on the data source becomes None here.
    builder.setICachedFile(Option(ds.getCachedFile))
    builder
  }

  /**
   * Logs a warning and returns None when the wizard holds a builder of another type, so callers
   * using foreach simply do nothing then.
   */
  def from(wiz: IDataSourceWizard): Option[LDAPDSBuilder] = {
    wiz.getBuilder match {
      case ds: LDAPDSBuilder => Some(ds)
      case x => log.warn(s"$x is not an LDAPDSBuilder")
        None
    }
  }
}
