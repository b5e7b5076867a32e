package com.alvator.util;

import org.slf4j.LoggerFactory;

/**
 * Loads classes by name.
 */
public class ClassUtil
{
	/**
	 * A new instance made with the no-argument constructor, or null (logged) when the class is
	 * missing or cannot be made.
	 */
	public static Object newInstance(String className)
	{
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Throwable t) {
			LoggerFactory.getLogger(ClassUtil.class).warn("Can't create " + className + ": " + t);
			return null;
		}
	}

	/**
	 * The class, or null when it is missing.
	 */
	public static Class<?> getClassSilent(String className)
	{
		try {
			return Class.forName(className);
		} catch (Throwable t) {
			return null;
		}
	}
}
