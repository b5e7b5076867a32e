package com.alvator.arch;

import java.lang.reflect.Method;

/** 
 * UI automation support class: invokes a method on a target object.
 * @see UINavigator
 */
public class UINavigatorRunnable implements Runnable {

	/**
	 * Constructor.
	 * @param receiver Target object.
	 * @param m Reflection method on the target.
	 * @param args Method parameters.
	 */
	public UINavigatorRunnable(Object receiver,Method m,Object[] args) {
		m_Receiver = receiver;
		m_Method = m;
		m_Args = args;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		try {
			m_Method.invoke(m_Receiver,m_Args);
		} catch (Throwable t) {
			m_Log.error("Error caught by UINavigatorRunnable: " + t,t);
		}
	}

	private Object m_Receiver;
	private Method m_Method;
	private Object[] m_Args;
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(UINavigatorRunnable.class);
}
