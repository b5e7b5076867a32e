package com.alvator.data2.datasource;

import com.alvator.arch.ISecurity;

/**
 * The security settings of a data source: encryption of its file, read-only, hidden internals
 * and password. The name is the repository path the settings were saved for.
 */
public class Security implements ISecurity {
	private String m_Name = "";
	private boolean m_Encrypted;
	private boolean m_ReadOnly;
	private boolean m_HideInternals;
	private String m_Password = "";

	public Security() {
	}

	/** A copy of the given settings. */
	public Security(ISecurity other) {
		if (other != null) {
			m_Encrypted = other.isEncrypted();
			m_ReadOnly = other.isReadOnly();
			m_HideInternals = other.isHideInternals();
			m_Password = other.getPassword();
		}
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	public boolean isEncrypted() {
		return m_Encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		m_Encrypted = encrypted;
	}

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		m_ReadOnly = readOnly;
	}

	public boolean isHideInternals() {
		return m_HideInternals;
	}

	public void setHideInternals(boolean hideInternals) {
		m_HideInternals = hideInternals;
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String password) {
		m_Password = password;
	}
}
