/*
 * Per-user settings stored by name: window geometry, table columns, split sizes, integers and
 * strings. Each load or get uses the same name as its save or set.
 */
package com.alvator.arch;

import java.awt.Window;

import javax.swing.JTable;

// Per-user settings for the Elixir program

public interface IUser
{
	// Frame and widget properties
	
	void loadFrameData(String name, Window window);
	void saveFrameData(String name, Window window);

	void loadTableData(String name, JTable table);
	void saveTableData(String name, JTable table);

	int getSplit(String name, int splitSize);
	void setSplit(String name, int splitSize);

	/**
	 * Callers pass the value to use when nothing is stored; EditorPreferences passes 12 for the
	 * font size.
	 */
	int getInt(String name, int defaultValue);
	void setInt(String name, int value);

	String getString(String name, String defaultValue);
	void setString(String name, String value);
}
