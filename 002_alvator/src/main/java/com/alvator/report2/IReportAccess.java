package com.alvator.report2;

//****************************************************************************
/**
 * The Report Access strategy interface.
 */
public interface IReportAccess
{

///////////////////////////////////////////////////////////////////////////////
							// Public methods
///////////////////////////////////////////////////////////////////////////////

	/** @return True if the given format is supported. */
	public boolean canRender(final String format);

//****************************************************************************
}
