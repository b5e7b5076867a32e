package com.alvator.arch.js.help;

/**
 * A help node that can insert script text into the editor.
 */
public interface IInserter
{
	String getInsertion();

	/**
	 * The caret position within the inserted text.
	 */
	int getCaretOffset();
}
