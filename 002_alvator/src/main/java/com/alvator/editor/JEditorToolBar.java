/*
 * Builds a fixed (non-floating) toolbar for a JEditor. It holds undo/redo, cut/copy/paste, a
 * font-size spinner, and a find field with next and previous buttons. The toolbar listens to the
 * editor's caret, so each caret move re-checks which edit actions are enabled and repaints the
 * line/column readout drawn at its right edge. The spinner pushes its value to the editor whenever
 * it changes. registerActions binds Ctrl+F, Ctrl+K and Ctrl+Shift+K in the editor's own action and
 * input maps, and dispose detaches the toolbar from the spinner.
 */
package com.alvator.editor;

import com.alvator.arch.EditorPreferences;
import com.alvator.editor.action.FindNextAction;
import com.alvator.editor.action.FindPreviousAction;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.EventWatcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JEditorToolBar extends JToolBar implements CaretListener,
		ChangeListener {
	private static final long serialVersionUID = 1L;
	JEditor m_Editor;

	public JEditorToolBar(JEditor editor) {
		m_Editor = editor;
		m_Editor.addCaretListener(this);
		setRollover(true);
		setFloatable(false);
		add(m_Editor.getUndoAction());
		add(m_Editor.getRedoAction());

		addSeparator();
		add(m_Editor.getCutAction());
		add(m_Editor.getCopyAction());
		add(m_Editor.getPasteAction());

		addSeparator();
		JLabel label = new JLabel(Bundle.ARCH.getString("JSToolBar.FONT_SIZE"));
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.add(label);
		// The spinner's model comes from EditorPreferences, and its current value is pushed to the
		// editor once here, because stateChanged only fires on later changes.
		m_FontSize = new JSpinner(EditorPreferences.getFontSize());
		Dimension dim = m_FontSize.getPreferredSize();
		// The width is fixed at 80 pixels and also used as the maximum, so the toolbar layout
		// cannot stretch the spinner.
		dim.width = 80;
		m_FontSize.setPreferredSize(dim);
		m_FontSize.setMaximumSize(dim);
		m_FontSize.addChangeListener(this);
		m_Editor.setFontSize(((Number) m_FontSize.getValue()).intValue());
		add(m_FontSize);

		addSeparator();
		label = new JLabel(Bundle.ARCH.getString("JSToolBar.FIND"));
		label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.add(label);
		m_FindField = new JTextField(20);
		add(m_FindField);
		// Every edit of the search text re-checks the find buttons, so an empty field leaves both
		// disabled.
		m_FindField.getDocument().addDocumentListener(new EventWatcher() {
			public void update() {
				checkFindEnabled();
			}
		});
		m_FindNextAction = new FindNextAction(editor, m_FindField);
		m_FindPreviousAction = new FindPreviousAction(editor, m_FindField);
		add(new JButton(m_FindNextAction));
		add(new JButton(m_FindPreviousAction));

		// Pressing Enter in the find field runs find-next, the same action as the button.
		m_FindField.addActionListener(m_FindNextAction);

		registerActions();
		checkEnabled();
	}

	/**
	 * Copy needs a non-empty selection, cut needs that plus an editable editor, and paste only
	 * needs an editable editor; a null selection counts as empty.
	 */
	public void checkEnabled() {
		String text = m_Editor.getSelectedText();
		boolean enable = text != null && text.length() > 0;
		m_Editor.getCutAction().setEnabled(enable && m_Editor.isEditable());
		m_Editor.getCopyAction().setEnabled(enable);
		m_Editor.getPasteAction().setEnabled(m_Editor.isEditable());
	}

	public void checkFindEnabled() {
		boolean enable = m_FindField.getText().length() > 0;
		m_FindNextAction.setEnabled(enable);
		m_FindPreviousAction.setEnabled(enable);
	}

	public void caretUpdate(CaretEvent e) {
		repaint();
		checkEnabled();
	}

	protected void registerActions() {
		ActionMap actionMap = m_Editor.getActionMap();
		actionMap.put("find", new StartFind());
		actionMap.put("find-next", m_FindNextAction);
		actionMap.put("find-previous", m_FindPreviousAction);

		InputMap inputMap = m_Editor.getInputMap();
		// These go into the editor's default input map, so they work while the editor has focus;
		// the find binding only moves to the search field and does not search.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), "find");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK), "find-next");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK), "find-previous");
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Font font = UIManager.getFont("Tree.font");
		g2.setFont(font);
		g2.setColor(Color.BLACK);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The readout is right-aligned with a 10-pixel margin and drawn only when its left edge
		// lands beyond x=640. For a 900-pixel toolbar and 60-pixel text, right is 900 - 60 - 10 =
		// 830, so it is drawn; at a width of 700 it would be 630 and skipped.
		String s = I18NUtil.getString(Bundle.ARCH, "JSToolBar.LINECOLUMN", line(), column());
		FontMetrics fm = g2.getFontMetrics();
		int width = fm.stringWidth(s);
		int right = getSize().width - width - 10;
		if (right > 640) {
			g2.drawString(s, right, fm.getAscent() + 5);
		}
	}

	public void stateChanged(ChangeEvent event) {
		m_Editor.setFontSize(((Number) m_FontSize.getValue()).intValue());
	}
	
	/**
	 * Removes only the spinner listener; the caret listener added in the constructor stays on the
	 * editor.
	 */
	public void dispose()
	{
		m_FontSize.removeChangeListener(this);
	}

	protected int line() {
		return m_Editor.getCaretRow() + 1;
	}

	protected int column() {
		return m_Editor.getCaretColumn() + 1;
	}

	private FindNextAction m_FindNextAction;
	private FindPreviousAction m_FindPreviousAction;
	private JSpinner m_FontSize;
	private JTextField m_FindField;

	/**
	 * Bound to Ctrl+F: selects the current search text and focuses the field, so typing replaces
	 * it.
	 */
	private class StartFind extends AbstractAction {
		public void actionPerformed(ActionEvent event) {
			m_FindField.selectAll();
			m_FindField.requestFocus();
		}
	}
}
