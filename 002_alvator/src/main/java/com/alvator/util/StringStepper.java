/*
 * Steps a single cursor through a copied character array, for hand-written parsing. Once the
 * cursor reaches the end, getChar returns '\0', and eatWhite, upTo and skipTo stop on that.
 * advance(int) clamps the cursor at the end but advance() does not.
 */
package com.alvator.util;

/**
 * This class is used to step through the characters in a string.
 */
public final class StringStepper
{
	public StringStepper(String string)
	{
		m_String = string.toCharArray();
	}

	public char getChar()
	{
		if (m_Index >= m_String.length) {
			return '\0';
		}
		return m_String[m_Index];
	}

	public boolean atEnd()
	{
		return (m_Index >= m_String.length);
	}

	public void advance()
	{
		++m_Index;
	}

	public void advance(int count)
	{
		m_Index += count;
		if (m_Index > m_String.length) {
			m_Index = m_String.length;
		}
	}

	public String getString()
	{
		return new String(m_String);
	}

	/**
	 * Uses absolute indexes that do not depend on the cursor, and end is exclusive.
	 */
	public String substring(int start, int end)
	{
		return new String(m_String, start, end - start);
	}

	public char charAt(int index)
	{
		return m_String[index];
	}

	public int getIndex()
	{
		return m_Index;
	}

	public void eatWhite()
	{
		char ch = getChar();
		while ((ch == '\r') || (ch == '\n') || (ch == ' ') || (ch == '\t')) {
			advance();
			ch = getChar();
		}
	}

	/**
	 * Returns the characters before end and leaves the cursor on end itself, not past it. Example:
	 * on "key=val", upTo('=') returns "key" and getChar then gives '='. A '\0' inside the string
	 * also stops the scan.
	 */
	public String upTo(char end)
	{
		StringBuffer buff = new StringBuffer();
		char ch = getChar();
		while ((ch != end) && (ch != '\0')) {
			buff.append(ch);
			advance();
			ch = getChar();
		}
		return buff.toString();
	}

	public void skipTo(char end)
	{
		char ch = getChar();
		while ((ch != end) && (ch != '\0')) {
			advance();
			ch = getChar();
		}
	}

	/**
	 * Returns the text from the cursor to the end, or "" when the cursor is exactly at the end.
	 */
	public String remainder()
	{
		return new String(m_String, m_Index, m_String.length - m_Index);
	}

	private char[] m_String;
	private int m_Index;
}
