package com.alvator.arch;

/**
 * An IServer represents the repository server. It also gives access to
 * the logged in user and their groups.
 */

public interface IServer
{
	int getUserId();
	String getUserName();
	
	String[] getGroupNames();
	int[] getGroupIds();

	/**
	 * True if the logged-in user is an administrator.
	 */
	boolean isAdmin();
	
	String getDBSystemURL();
	
	String getHost();
	/**
	 * Changes the host used to reach the repository server.
	 */
	void setHost(String newHost);
	
	void refreshRepository();
	
	String getRepositoryUserHome();
	String[] getAllUserNames();
	String[] getAllGroupNames();
}
