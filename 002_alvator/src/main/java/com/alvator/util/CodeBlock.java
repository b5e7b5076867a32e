/*
 * Turns one no-argument method of a target into several AWT and Swing listeners and a Runnable.
 * The constructor looks the method up once by reflection, and every listener callback ignores its
 * event and calls run, which invokes the method on the target.
 */
package com.alvator.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A listener that calls a no-argument method of the target, named when the block is made, on
 * every event it is told of.
 */
public class CodeBlock
	implements ActionListener, ItemListener, ChangeListener, DocumentListener,
		ListSelectionListener, TreeSelectionListener, Runnable
{
	public CodeBlock(Object target, String method)
	{
		m_Target = target;
		// The target must not be null, since getClass is called on it at once.
		m_Method = findMethod(target.getClass(), method);
	}

	private static Method findMethod(Class<?> cls, String name)
	{
		// Walks up from the target's own class, so private and inherited methods are both found.
		// The first class that declares the name wins, so a subclass's method shadows its
		// superclass's.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		// Failing here means a misspelt name shows up when the block is built, not at the first
		// event.
		throw new IllegalArgumentException("No method " + name + "() in " + cls.getName());
	}

	/**
	 * Calls the method; an exception it throws is passed on unchecked.
	 */
	@Override
	public void run()
	{
		try {
			m_Method.invoke(m_Target);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the method's own RuntimeException or
			// Error. Checked exceptions are wrapped in a RuntimeException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) { run(); }

	@Override
	public void itemStateChanged(ItemEvent e) { run(); }

	@Override
	public void stateChanged(ChangeEvent e) { run(); }

	/**
	 * All three document callbacks call run, so inserts, removals and attribute changes each
	 * trigger the method.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) { run(); }

	@Override
	public void removeUpdate(DocumentEvent e) { run(); }

	@Override
	public void changedUpdate(DocumentEvent e) { run(); }

	@Override
	public void valueChanged(ListSelectionEvent e) { run(); }

	@Override
	public void valueChanged(TreeSelectionEvent e) { run(); }

	private final Object m_Target;
	private final Method m_Method;
}
