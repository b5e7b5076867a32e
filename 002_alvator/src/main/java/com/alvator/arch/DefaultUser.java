/*
 * Stores per-user UI settings in the Java Preferences tree under the node for the application
 * class's package: frame/<key>, dialog/<key> and window/<key> hold window bounds, splits holds
 * divider positions, tables holds table layout strings and preferences holds plain int and string
 * values. Each write flushes its node and logs a BackingStoreException instead of throwing it;
 * reads fall back to the caller's default when a key is missing. loadFrameData clamps restored
 * bounds to the screen size.
 */
package com.alvator.arch;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Supports user specific configuration information via {@link Preferences}.
 */
public class DefaultUser implements IUser {

	/**
	 * Removes user configuration information.
	 * 
	 * @param clazz a class
	 */
	public static void resetState(Class<?> clazz)
	{
		// Removes the whole package node of clazz, subnodes included; a failure is only logged.
		Preferences prefs = Preferences.userNodeForPackage(clazz);
		if (prefs != null) {
			try {
				prefs.removeNode();
			} catch (BackingStoreException e) {
				m_Log.error("Unable to reset state: " + e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Construct a user.
	 * 
	 * @param app a reference to the invoking application
	 */
	public DefaultUser(IApplication app)
	{
		m_App = app;
	}

	/**
	 * @see com.alvator.arch.IUser#loadFrameData(java.lang.String, java.awt.Window)
	 */
	@Override
	public void loadFrameData(String key, Window window)
	{
		Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
		Preferences node = null;
		if (window instanceof JFrame)
			node = prefs.node("frame/" + key); //$NON-NLS-1$
		else if (window instanceof JDialog)
			node = prefs.node("dialog/" + key); //$NON-NLS-1$
		else
			node = prefs.node("window/" + key); //$NON-NLS-1$

		// Missing values default to NORMAL and to the window's current bounds, so with nothing
		// stored the window stays where it is.
		int state = node.getInt("state", JFrame.NORMAL); //$NON-NLS-1$
		Rectangle bnd = window.getBounds();

		int left = node.getInt("left", bnd.x); //$NON-NLS-1$
		int top = node.getInt("top", bnd.y); //$NON-NLS-1$
		int width = node.getInt("width", bnd.width); //$NON-NLS-1$
		int height = node.getInt("height", bnd.height); //$NON-NLS-1$

		// Verify frame within bounds
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Negative origins move to 0, oversized sides shrink to the screen, then the window is
		// pushed left or up until it fits. On a 1920x1080 screen, left 1800 with width 400 reaches
		// 2200, so left becomes 1800 - 280 = 1520.
		if (left < 0) left = 0;
		if (top < 0) top = 0;
		if (width > dim.width) width = dim.width;
		if (height > dim.height) height = dim.height;
		if (left + width > dim.width) left -= left + width - dim.width;
		if (top + height > dim.height) top -= top + height - dim.height;

		window.setBounds(left, top, width, height);
		// The state is applied after setBounds, so the stored bounds are set first as the frame's
		// normal bounds.
		if (window instanceof JFrame)
			((JFrame) window).setExtendedState(state);
	}

	/**
	 * @see com.alvator.arch.IUser#saveFrameData(java.lang.String, java.awt.Window)
	 */
	@Override
	public void saveFrameData(String key, Window window)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			Preferences node = null;
			// Only JFrame and JDialog are accepted; any other window gets an
			// IllegalArgumentException that leaves this method, unlike store failures, which are
			// logged.
			if (window instanceof JFrame) {
				node = prefs.node("frame/" + key); //$NON-NLS-1$
				// The frame is forced to NORMAL after its state is saved, so the bounds read below
				// are the unmaximized ones; this leaves a maximized frame restored on screen.
				node.putInt("state", ((JFrame) window).getExtendedState()); //$NON-NLS-1$
				((JFrame) window).setExtendedState(JFrame.NORMAL);
			} else if (window instanceof JDialog)
				node = prefs.node("dialog/" + key); //$NON-NLS-1$
			else
				throw new IllegalArgumentException(
						"Window type " + window.getClass() + " not supported"); //$NON-NLS-1$ //$NON-NLS-2$
			Rectangle bnd = window.getBounds();
			node.putInt("left", bnd.x); //$NON-NLS-1$
			node.putInt("top", bnd.y); //$NON-NLS-1$
			node.putInt("width", bnd.width); //$NON-NLS-1$
			node.putInt("height", bnd.height); //$NON-NLS-1$
			// flush pushes the values to the backing store now.
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to save frame configuration: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * @param key an identifier for a frame.
	 */
	public void clearFrameData(String key)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			Preferences node = prefs.node("frame/" + key); //$NON-NLS-1$
			// Removes only the keys of frame/<key>; the node itself and any dialog/<key> node
			// remain.
			node.clear();
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to clear frame configuration: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * @see com.alvator.arch.IUser#getSplit(java.lang.String, int)
	 */
	@Override
	public int getSplit(String key, int dflt)
	{
		Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
		Preferences node = prefs.node("splits"); //$NON-NLS-1$
		// Preferences.getInt returns dflt when the key is absent or its value does not parse as an
		// int.
		return (node.getInt(key, dflt));
	}

	/**
	 * @see com.alvator.arch.IUser#setSplit(java.lang.String, int)
	 */
	@Override
	public void setSplit(String key, int val)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			Preferences node = prefs.node("splits"); //$NON-NLS-1$
			node.putInt(key, val);
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to save split configuration: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * @see com.alvator.arch.IUser#loadTableData(java.lang.String, javax.swing.JTable)
	 */
	@Override
	public void loadTableData(String key, JTable table)
	{
		Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
		Preferences node = prefs.node("tables"); //$NON-NLS-1$
		// data is null when nothing was saved under key, and is passed on to
		// ManagedTable.setTableString as it is.
		String data = node.get(key, null);
		ManagedTable.setTableString(table, data);
	}

	/**
	 * @see com.alvator.arch.IUser#saveTableData(java.lang.String, javax.swing.JTable)
	 */
	@Override
	public void saveTableData(String key, JTable table)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			Preferences node = prefs.node("tables"); //$NON-NLS-1$
			String data = ManagedTable.getTableString(table);
			node.put(key, data);
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to save table configuration: " + e); //$NON-NLS-1$
		}
	}

	@Override
	public void setInt(String key, int val)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			// Shares the preferences node with setString and getString, so an int and a string
			// stored under one key overwrite each other.
			Preferences node = prefs.node("preferences"); //$NON-NLS-1$
			node.putInt(key, val);
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to save int " + key + ": " + e); //$NON-NLS-1$
		}
	}

	@Override
	public int getInt(String key, int dflt)
	{
		Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
		Preferences node = prefs.node("preferences");
		return (node.getInt(key, dflt));
	}

	@Override
	public void setString(String key, String val)
	{
		try {
			Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
			Preferences node = prefs.node("preferences"); //$NON-NLS-1$
			node.put(key, val);
			node.flush();
		} catch (BackingStoreException e) {
			m_Log.warn("Unable to save " + key + ": " + e); //$NON-NLS-1$
		}
	}

	@Override
	public String getString(String key, String dflt)
	{
		Preferences prefs = Preferences.userNodeForPackage(m_App.getClass());
		Preferences node = prefs.node("preferences");
		return (node.get(key, dflt));
	}

	/**
	 * The class of this application selects the Preferences package node that every instance
	 * method reads and writes.
	 */
	private IApplication m_App;

	/**
	 * Static logger shared by resetState and all instances.
	 */
	private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DefaultUser.class);
}
