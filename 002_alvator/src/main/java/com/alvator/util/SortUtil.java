package com.alvator.util;

import java.text.Collator;
import java.util.Arrays;

/**
 * Basic sort utilities.
 */
public class SortUtil
{
	/**
	 * Uses the order of the default-locale Collator, not String.compareTo.
	 */
	public static void sort(String[] strings)
	{
		Arrays.sort(strings, Collator.getInstance());
	}

	/**
	 * Sorts the specified array of objects into ascending order, according to
	 * the provided comparator.
	 *
	 * @param objs the objects to be sorted
	 * @param cmptr the comparator
	 */
	public static void sort(Object[] objs, Comparator cmptr)
	{
		if (objs.length > 1) {
			sort(objs, 0, objs.length-1, cmptr);
		}
	}

	/**
	 * Sorts the specified range of the specified array of objects into ascending
	 * order, according to the provided comparator.
	 *
	 * @param objs the objects to be sorted
	 * @param lo the index of the first element, inclusive, to be sorted
	 * @param hi the index of the last element, inclusive, to be sorted
	 * @param cmptr the comparator
	 */
	public static void sort(Object[] objs, int lo, int hi, Comparator cmptr)
	{
		// hi is inclusive, so hi + 1 is passed as the exclusive end. A range of lo >= hi is left
		// untouched.
		if ((hi - lo) < 1) {
			return;
		}

		Arrays.sort(objs, lo, hi + 1, new ComparatorWrapper(cmptr));
	}

	/**
	 * Adapts a <tt>SortUtil.Comparator</tt> to the
	 * <tt>java.util.Comparator</tt> interface.
	 */
	public static class ComparatorWrapper
	implements java.util.Comparator<Object>
	{
		private Comparator m_Comparator;

		public ComparatorWrapper(Comparator comparator)
		{
			m_Comparator = comparator;
		}

		/**
		 * Builds a three-way result from two lessThan calls, and treats neither-less as equal.
		 * lessThan must be a consistent strict ordering, or Arrays.sort may throw
		 * IllegalArgumentException. Equal elements keep their relative order.
		 */
		public int compare(Object o1, Object o2)
		{
			if (m_Comparator.lessThan(o1, o2)) {
				return -1;
			}
			if (m_Comparator.lessThan(o2, o1)) {
				return 1;
			}
			return 0;
		}

		/**
		 * Equality and hashCode both delegate to the wrapped comparator, so the two stay
		 * consistent.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof ComparatorWrapper) {
				return m_Comparator.equals(((ComparatorWrapper)obj).m_Comparator);
			}
			return false;
		}

		public int hashCode()
		{
			return 1 ^ m_Comparator.hashCode();
		}
	}

	public static interface Comparator
	{
		/**
		 * Returns true if its first argument is less than its second
		 * argument.
		 *
		 * @param a the first argument
		 * @param b the second argument
		 * @return true if the first argument is less than the second
		 */
		public boolean lessThan(Object a, Object b);
	}
}
