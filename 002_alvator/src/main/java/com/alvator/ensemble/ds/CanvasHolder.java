package com.alvator.ensemble.ds;

import com.alvator.ensemble.canvas.ICanvasPanel;
import com.alvator.ui.CurrentTab;

import java.awt.BorderLayout;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JPanel;

/**
 * The Designer tab: a stack of canvas panels of which only the top one shows. Opening a sub-flow
 * pushes its panel; closing it pops back to the diagram below.
 */
public class CanvasHolder extends JPanel implements CurrentTab {
	public CanvasHolder() {
		super(new BorderLayout());
	}

	public void pushCanvas(ICanvasPanel cp) {
		m_Stack.push(cp);
		show(cp);
	}

	/** The bottom panel, the data source's own diagram, is never popped. */
	public void popCanvas() {
		if (m_Stack.size() > 1) {
			m_Stack.pop();
			show(m_Stack.peek());
		}
	}

	/** The canvas shown takes the keyboard when the tab becomes current. */
	public void setCurrent(boolean current) {
		if (current && !m_Stack.isEmpty())
			m_Stack.peek().getComponent().requestFocusInWindow();
	}

	private void show(ICanvasPanel cp) {
		removeAll();
		add(cp.getComponent(), BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	private final Deque<ICanvasPanel> m_Stack = new ArrayDeque<ICanvasPanel>();
}
