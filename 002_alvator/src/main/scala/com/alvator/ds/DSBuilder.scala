package com.alvator.ds

import com.alvator.arch._
import com.alvator.ds.DSBuilder._
import com.alvator.data2._

/**
 * Abstract class that defines the builder interface for using wizard to create data sources.
 * There is a specific builder type for every data source type.
 *
 */
abstract class DSBuilder {
  /** Method to get the data source type associated with this builder. */
  def getType: String

  /**
   * Method to get the name associated with the data source to be built.
   *
   * @return data source name
   */
  def getName: String = name

  /**
   * Method to set the name associated with the data source to be built.
   *
   * @param name data source name
   */
  def setName(name: String): Unit = this.name = name

  /**
   * Method to get the optional description associated with the data source to be built.
   *
   * @return data source description
   */
  def getDescription: String = description

  /**
   * Method to set the optional description associated with the data source to be built.
   *
   * @param desc data source description
   */
  def setDescription(desc: String): Unit = this.description = desc

  /**
   * Method to determine whether data source to be built should be encrypted.
   *
   * @return true if encrypted
   */
  def isEncrypted: Boolean = encryptedFlag

  /**
   * Method to set whether data source to be built should be encrypted.
   *
   * @param b whether encrypted
   */
  def setEncrypted(b: Boolean): Unit = encryptedFlag = b

  /**
   * Method to determine whether data source to be built should be read-only.
   *
   * @return true if read-only
   */
  def isReadOnly: Boolean = readOnlyFlag

  /**
   * Method to set whether data source to be built should be read-only.
   *
   * @param b whether read-only
   */
  def setReadOnly(b: Boolean): Unit = readOnlyFlag = b

  /**
   * Method to determine whether data source to be built hide its internal files.
   *
   * @return true if hiding internal files
   */
  def isHideInternals: Boolean = hideInternalsFlag

  /**
   * Method to set whether data source to be built should hide its internal files.
   *
   * @param b whether hide internal files
   */
  def setHideInternals(b: Boolean): Unit = hideInternalsFlag = b

  /**
   * Method to get the password associated with the data source to be built.
   *
   * @return data source password
   */
  def getPassword: String = password

  /**
   * Method to set the password associated with the data source to be built.
   *
   * @param pass data source password
   */
  def setPassword(pass: String): Unit = this.password = pass

  /**
   * Method to set the security settings for the data source to be built.
   *
   * @param sec security settings
   */
  def setSecurity(sec: ISecurity): Unit = {
    // The name is not taken from sec, so the builder keeps its own name. Everything else is copied
    // as given.
    setEncrypted(sec.isEncrypted)
    setReadOnly(sec.isReadOnly)
    setHideInternals(sec.isHideInternals)
    setPassword(sec.getPassword)
  }

  /**
   * Method to get the security settings for the data source to be built.
   *
   * @return security settings
   */
  def getSecurity: ISecurity = {
    // This is a snapshot of the current values. Later setter calls on the builder do not change
    // it. The description and cached files are not part of it. Any setter called on the result
    // throws.
    new ReadOnlySecurity(name, isEncrypted, isReadOnly, isHideInternals, password)
  }

  /**
   * Method to set the ICachedFile data structure of cached files for this data source.
   *
   * @param icf optional ICachedFile data structure of cached files
   */
  def setICachedFile(icf: Option[ICachedFile]): Unit = iCachedFile = icf

  /**
   * Method to get the ICachedFile data structure of cached files for this data source.
   *
   * @return ICachedFile data structure of cached files
   */
  def getICachedFile: Option[ICachedFile] = iCachedFile

  /** Method to apply the cached files for this data source to the given data source object. */
  def applyICachedFile(ds: IDataSource): Unit = iCachedFile.foreach(DSHelper.applyICachedFile(ds, _))

  /**
   * Method to build the data source.
   *
   * @return data source object
   */
  def build(): IDataSource

  /** Name of data source */
  protected var name           = ""

  /** Description of data source */
  protected var description    = ""

  /** Flag to indicate whether data source should be encrypted */
  protected var encryptedFlag    : Boolean = _

  /** Flag to indicate whether data source should be read-only */
  protected var readOnlyFlag     : Boolean = _

  /** Flag to indicate whether data source should hide internal files */
  protected var hideInternalsFlag: Boolean = _

  /** Password used to access data source */
  protected var password       = ""

  /** Cached files for data source */
  protected var iCachedFile: Option[ICachedFile] = None

}

/**
 * Companion object that defines a security wrapper that does not allow settings to change.
 */
object DSBuilder {

  /**
   * Class that defines a security wrapper that does not allow settings to change.
   *
   * @param name data source name
   * @param isEncryptedFlag whether data source is encrypted
   * @param isReadOnlyFlag whether data source is read-only
   * @param isHideInternalsFlag whether data source hides internals
   * @param password data source password
   */
  class ReadOnlySecurity(name: String, isEncryptedFlag: Boolean, isReadOnlyFlag: Boolean, isHideInternalsFlag: Boolean, password: String) extends ISecurity {
    /**
     * "ReadOnlySecurity" means these settings cannot change after construction. It is unrelated to
     * the read-only flag. Every setter throws RuntimeException, and the getters only return the
     * constructor arguments.
     */
    def setName(name: String): Unit                = throw new RuntimeException("ReadOnlySecurity")

    def getName: String                            = name

    /**
     * The flag names end in "Flag" so they do not clash with the ISecurity methods they back.
     */
    def isEncrypted: Boolean                       = isEncryptedFlag

    def setEncrypted(b: Boolean): Unit             = throw new RuntimeException("ReadOnlySecurity")

    def isReadOnly: Boolean                        = isReadOnlyFlag

    def setReadOnly(b: Boolean): Unit              = throw new RuntimeException("ReadOnlySecurity")

    def isHideInternals: Boolean                   = isHideInternalsFlag

    def setHideInternals(b: Boolean): Unit         = throw new RuntimeException("ReadOnlySecurity")

    def getPassword: String                        = password

    def setPassword(pass: String): Unit            = throw new RuntimeException("ReadOnlySecurity")
  }

}
