/*
 * Implements IErrorHandler by passing each call unchanged to a DesignerFrame, which logs and shows
 * the message.
 */
package com.alvator.arch;

// Error handler that forwards all messages to the designer frame.

public class DesignerFrameErrorHandler implements IErrorHandler
{
	private DesignerFrame m_ElixirFrame;
	
	// Constructors
	
	public DesignerFrameErrorHandler(ElixirFrame frame)
	{
		// The cast requires a DesignerFrame; any other ElixirFrame fails here with
		// ClassCastException.
		m_ElixirFrame  = (DesignerFrame)frame;
	}
	
	@Override
	public void error(String message)
	{
		m_ElixirFrame.error(message);
	}
	
	@Override
	public void userError(String message)
	{
		m_ElixirFrame.userError(message);
	}
	
	@Override
	public void warn(String message)
	{
		m_ElixirFrame.warn(message);
	}
	
	public void info(String message)
	{
		m_ElixirFrame.info(message);
	}
	
	@Override
	public void error(String message, Throwable t)
	{
		m_ElixirFrame.error(message, t);
	}

	@Override
	public void setProgress(String cmd)
	{
		m_ElixirFrame.setProgress(cmd);
	}
}
