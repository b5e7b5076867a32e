/*
 * Text document that accepts an edit only if the resulting text parses completely as a number in
 * the default locale's format, and keeps the parsed value in currentValue. Insert and remove each
 * build the proposed text first and validate it before applying it. A rejected edit therefore
 * throws BadLocationException and leaves both the content and the stored value unchanged.
 */
package com.alvator.ui;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberDocument
	extends PlainDocument
{
	public NumberDocument()
	{
		// Do nothing
	}

	public double getValue()
	{
		return currentValue;
	}

	public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
	{
		if (str == null)
		{
			return;
		}

		String newValue;
		int length = getLength();

		if (length == 0)
		{
			newValue = str;
		}
		else
		{
			String currentContent = getText(0, length);
			StringBuffer currentBuffer = new StringBuffer(currentContent);
			currentBuffer.insert(offset, str);
			newValue = currentBuffer.toString();
		}

		// Validation comes before super.insertString so that a throw stops the insert.
		currentValue = checkInput(newValue, offset);
		super.insertString(offset, str, attr);
	}

	public void remove(int offset, int len)
		throws BadLocationException
	{
		int length = getLength();
		String currentContent = getText(0,length);
		String before = currentContent.substring(0, offset);
		// after is the text beyond the removed range offset to offset + len.
		String after =
			currentContent.substring(len + offset, length);
		String newValue = before + after;
		currentValue = checkInput(newValue, offset);
		super.remove(offset, len);
	}

	public double checkInput(String proposedValue, int offset)
		throws BadLocationException
	{
		if (proposedValue.length() > 0)
		{
			// A lone minus sign is accepted as the start of a negative number and counts as 0.
			if ("-".equals(proposedValue))
			{
				return 0;
			}

			try
			{
				ParsePosition pos = new ParsePosition(0);
			    Number number = FORMATTER.parse(proposedValue, pos);
			    
			    // parse stops at the first character it can't use, so for "12a" the index ends at
			    // 2 and the text is rejected.
			    if (pos.getIndex() != proposedValue.length())
			    {
			    	throw new BadLocationException(proposedValue, offset);
			    }
				
				return number.doubleValue();
			}
			catch (Exception e)
			{
				throw new BadLocationException(proposedValue, offset);
			}
		}
		
		// Empty text counts as 0.
		return 0;
	}
	
	private static NumberFormat FORMATTER = NumberFormat.getNumberInstance();	
	double currentValue = 0;
}
