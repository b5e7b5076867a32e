/*
 * Paired getters and setters for a document's encryption, read-only and hide-internals flags and
 * its password.
 */
package com.alvator.arch;

/**
 * Security settings stored with a document.
 */
public interface ISecurity
{
	boolean isEncrypted();

	void setEncrypted(boolean encrypted);

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	boolean isHideInternals();

	void setHideInternals(boolean hideInternals);

	String getPassword();

	void setPassword(String password);
}
