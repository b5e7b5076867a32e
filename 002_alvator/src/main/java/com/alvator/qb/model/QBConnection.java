/*
 * Carries the settings for reaching a data source: datasource type, driver key, URL, connection
 * properties, and an optional connection pool name with a timeout. Apart from plain getters and
 * setters, copy builds a new instance whose Properties is a separate object, so property changes
 * on the copy leave the original unchanged.
 */
package com.alvator.qb.model;

import java.util.Properties;

public class QBConnection {
  public QBConnection() {
    m_Properties = new Properties();
  }

  /**
   * The given Properties object is stored as is, not copied. The pool name stays null and the
   * timeout stays 0 until they are set.
   */
  public QBConnection(String datasourceType, String driverKey, String url, Properties properties) {
    m_DatasourceType = datasourceType;
    m_DriverKey = driverKey;
    m_URL = url;
    m_Properties = properties;
  }

  public String getDatasourceType() {
    return m_DatasourceType;
  }

  public void setDatasourceType(String datasourceType) {
    m_DatasourceType = datasourceType;
  }

  public String getDriverKey() {
    return m_DriverKey;
  }

  public void setDriverKey(String driverKey) {
    m_DriverKey = driverKey;
  }

  public String getURL() {
    return m_URL;
  }

  public void setURL(String url) {
    m_URL = url;
  }

  public Properties getProperties() {
    return m_Properties;
  }

  public void setConnectionPool(String name) {
    m_ConnectionPoolName = name;
  }

  public String getConnectionPool() {
    return m_ConnectionPoolName;
  }

  public void setConnectionPoolTimeout(long timeout) {
    m_ConnectionPoolTimeout = timeout;
  }

  public long getConnectionPoolTimeout() {
    return m_ConnectionPoolTimeout;
  }

  public void setProperties(Properties properties) {
    m_Properties = properties;
  }

  /**
   * Properties.put throws NullPointerException for a null name or value, and also when the stored
   * Properties is null.
   */
  public void addProperty(String name, String value) {
    m_Properties.put(name, value);
  }

  public QBConnection copy() {
    QBConnection newConnection = new QBConnection();
    newConnection.m_ConnectionPoolName = m_ConnectionPoolName;
    newConnection.m_ConnectionPoolTimeout = m_ConnectionPoolTimeout;
    newConnection.m_DatasourceType = m_DatasourceType;
    newConnection.m_DriverKey = m_DriverKey;
    newConnection.m_URL = m_URL;
    // A fresh Properties filled by putAll means a later addProperty on either connection does not
    // show in the other.
    newConnection.m_Properties = new Properties();
    newConnection.m_Properties.putAll(m_Properties);
    return newConnection;
  }

  // ---------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------
  private String m_DatasourceType;
  private String m_DriverKey;
  private String m_URL;
  private Properties m_Properties;

  private String m_ConnectionPoolName;
  private long m_ConnectionPoolTimeout;
}
