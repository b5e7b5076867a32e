/*
 * Creates the class logger and reports whether a log configuration file exists. The file is the
 * one named by the elixir.log.config property if it exists, otherwise log-config.xml in ElixirJ's
 * config directory. A missing file only logs a warning, but an exception thrown during the lookup
 * ends the process with status -1.
 */
package com.alvator.util;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;

import java.io.File;

public class Logging
{
	public static void initLogger()
	{
		initLogger(false);
	}

	public static void initLogger(boolean checkMasterConfig)
	{
		File config = null;
		try {
			config = getLogConfigFile();
		}
		catch (Exception ex) {
			System.out.println("main Exception: " + ex);
			ex.printStackTrace();
			System.exit(-1);
		}
		m_Log = ElxLoggerJ.getLogger(Logging.class);
		m_Log.info("Logging enabled");
		if (config == null) {
			m_Log.warn("No log configuration found, using defaults");
		}
	}

	private static File getLogConfigFile()
	{
		try {
			String config = System.getProperty(LOG_CONFIG);
			if (StringUtil.notEmpty(config)) {
				File file = new File(config);
				if (file.exists()) {
					return file;
				}
			}
		}
		catch (Exception ex) {
			// Ignore and fall through:
		}

		File file = new File(ElixirJ.getConfigDir(), "log-config.xml");
		if (file.exists()) {
			return file;
		}
		return null;
	}

	private static ElxLoggerJ m_Log;
	public static final String LOG_CONFIG = "elixir.log.config";
}
