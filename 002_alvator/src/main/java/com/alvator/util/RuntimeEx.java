/*
 * Starts an external command without waiting for it or reading its output. On Windows the whole
 * string goes to Runtime.exec; elsewhere it is first split into arguments.
 */
package com.alvator.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuntimeEx
{

	public static void exec(String command)
	throws IOException
	{
		if (isWindows()) {
			Runtime.getRuntime().exec(command);
		}
		else {
			Runtime.getRuntime().exec(splitCommand(command));
		}
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name").contains("Windows");
	}

	/**
	 * Splits on double quotes only, not on spaces. So 'run "a b" c' gives run, a b and c, while
	 * 'cmd x y' stays one element. Pieces that StringUtil.notEmpty rejects are dropped.
	 */
	public static String[] splitCommand(String command)
	{
		List<String> parts = new ArrayList<String>();

		String[] all = command.split("\"");
		for (String check : all) {
			if (StringUtil.notEmpty(check)) {
				parts.add(check.trim());
			}
		}
		return parts.toArray(new String[parts.size()]);
	}
}
