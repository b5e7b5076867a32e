/*
 * Counts the objects reachable from a root by reflection, following array elements and the
 * non-static reference fields declared on each object's own class. An IdentityHashMap records
 * every object visited, so shared references and cycles are counted once.
 */
package com.alvator.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

public class Measurements
{
	public static long deepCount(Object obj)
	{
		IdentityHashMap<Object, Object> map = new IdentityHashMap<Object, Object>();
		return deepCountOf(obj, map, 0);
	}

	/**
	 * Returns 0 for null or an object already seen, and otherwise 1 plus the counts of its
	 * children. Example: an Object[] holding the same object twice gives 1 plus that object's
	 * count, because the second visit returns 0. Inherited fields are not read, primitive arrays
	 * count as 1, and a failing field read is rethrown as RuntimeException.
	 */
	private static long deepCountOf(Object obj, Map<Object, Object> map, int depth)
	{
		long count = 0;
		if (obj == null) {
			return 0;
		}
		if (map.containsKey(obj)) {
			return 0;
		}
		map.put(obj, null);
		count++;
		if (obj instanceof Object[]) {
			Object[] objlist = (Object[])obj;
			for (Object o: objlist) {
				count += deepCountOf(o, map, depth + 1);
			}
		}
		else {
			Field[] fields = obj.getClass().getDeclaredFields();
			for (Field f: fields) {
				f.setAccessible(true);
				Object o;
				try {
					o = f.get(obj);
				}
				catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				if (isComputable(f)) {
					count += deepCountOf(o, map, depth + 1);
				}
			}
		}
		return count;
	}

	private static boolean isAPrimitiveType(Class<?> cls)
	{
		if (cls == Boolean.TYPE) {
			return true;
		}
		if (cls == Character.TYPE) {
			return true;
		}
		if (cls == Byte.TYPE) {
			return true;
		}
		if (cls == Short.TYPE) {
			return true;
		}
		if (cls == Integer.TYPE) {
			return true;
		}
		if (cls == Long.TYPE) {
			return true;
		}
		if (cls == Float.TYPE) {
			return true;
		}
		if (cls == Double.TYPE) {
			return true;
		}
		return false;
	}

	/**
	 * Primitive and static fields are excluded, so only per-instance references are followed.
	 */
	private static boolean isComputable(Field f)
	{
		if (isAPrimitiveType(f.getType())) {
			return false;
		}
		if (Modifier.isStatic(f.getModifiers())) {
			return false;
		}
		return true;
	}
}
