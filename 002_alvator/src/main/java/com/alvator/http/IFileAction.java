/*
 * Describes one action on a file: its label, request URL, parameters and HTTP method.
 */
package com.alvator.http;

import java.util.Map;

public interface IFileAction
{
	public String getName();
	public String getDescription();
	public String getImageURL();
	public String getActionURL();
	public Map<String,String> getActionParameters();
	public String getActionMethod();
}
