package com.alvator.glint.viewer;

/** A view that prints its content itself. */
public interface PrintHandler
{
	boolean canPrint();

	void doPrint();
}
