/*
 * Holds a list of integer conditions and tests whether a value matches any one of them. A
 * condition is an exact value, an "at least" bound, an "at most" bound, or a closed interval. The
 * string constructor parses comma-separated terms into these conditions, and the add methods
 * append more. Nothing merges, orders or removes duplicates.
 */
package com.alvator.util;

import java.util.ArrayList;
import java.util.List;

public class IntRange
{
	public IntRange()
	{
	}

	/**
	 * Each trimmed term is classified by where its first '-' sits: "5" is a value, "-5" means at
	 * most 5, "5-" means at least 5, and "3-7" is the interval 3 to 7. A blank string gives a
	 * range that contains nothing. A term that is not an integer throws NumberFormatException.
	 */
	public IntRange(String str)
	{
		str = str.trim();
		if (str.length() > 0) {
			String[] range = str.split(",");
			for (int i = 0; i < range.length; i++) {
				range[i] = range[i].trim();
				int dash = range[i].indexOf("-");
				if (dash >= 0) {
					if (dash == 0) {
						range[i] = range[i].substring(1).trim();
						addLTE(Integer.parseInt(range[i]));
					}
					else if (dash == (range[i].length() - 1)) {
						range[i] = range[i].substring(0, range[i].length() - 1).trim();
						addGTE(Integer.parseInt(range[i]));
					}
					else {
						int dash1 = range[i].indexOf('-');
						int low = Integer.parseInt(range[i].substring(0, dash1).trim());
						int high = Integer.parseInt(range[i].substring(dash1 + 1).trim());
						addRange(low, high);
					}
				}
				else {
					add(Integer.parseInt(range[i]));
				}
			}
		}
	}

	/**
	 * Scans the conditions in insertion order and stops at the first match; with no conditions it
	 * returns false.
	 */
	public boolean contains(int value)
	{
		for (IRange check: m_Ranges) {
			if (check.contains(value)) {
				return true;
			}
		}
		return false;
	}

	public void add(int value)
	{
		m_Ranges.add(new Value(value));
	}

	public void addGTE(int value)
	{
		m_Ranges.add(new GTE(value));
	}

	public void addLTE(int value)
	{
		m_Ranges.add(new LTE(value));
	}

	/**
	 * Both bounds are inclusive. If min is greater than max, the interval contains nothing.
	 */
	public void addRange(int min, int max)
	{
		m_Ranges.add(new Range(min, max));
	}

	private List<IRange> m_Ranges = new ArrayList<IRange>();

	private interface IRange
	{
		boolean contains(int value);
	}

	private static class Value
	implements IRange
	{
		private final int m_Value;

		public Value(int value)
		{
			m_Value = value;
		}

		public boolean contains(int value)
		{
			return (value == m_Value);
		}
	}

	private static class GTE
	implements IRange
	{
		private final int m_Value;

		public GTE(int value)
		{
			m_Value = value;
		}

		public boolean contains(int value)
		{
			return (value >= m_Value);
		}
	}

	private static class LTE
	implements IRange
	{
		private final int m_Value;

		public LTE(int value)
		{
			m_Value = value;
		}

		public boolean contains(int value)
		{
			return (value <= m_Value);
		}
	}

	private static class Range
	implements IRange
	{
		private final int m_Min;
		private final int m_Max;

		public Range(int min, int max)
		{
			m_Min = min;
			m_Max = max;
		}

		public boolean contains(int value)
		{
			return ((value >= m_Min) && (value <= m_Max));
		}
	}
}
