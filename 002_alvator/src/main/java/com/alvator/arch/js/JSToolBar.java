/*
 * Toolbar attached to a JEditor that offers cut, copy and paste actions, a font-size spinner and a
 * caret line/column label. As a caret listener it refreshes the position text and enables the
 * actions from the current selection and editability. As the spinner's change listener it pushes
 * each new size to the editor. dispose() detaches only the spinner listener.
 */
package com.alvator.arch.js;

import com.alvator.arch.ArchAction;
import com.alvator.arch.EditorPreferences;
import com.alvator.arch.ElixirAction;
import com.alvator.editor.JEditor;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JSToolBar extends JToolBar implements CaretListener,
		ChangeListener {

	private static final long serialVersionUID = 1L;

	public JSToolBar(JEditor editor) {
		m_Editor = editor;
		m_Editor.addCaretListener(this);

		setRollover(true);
		setFloatable(false);
		// The action fields are created by their initializers, which run before this constructor
		// body, so they are ready to add here.
		add(m_Cut);
		add(m_Copy);
		add(m_Paste);

		addSeparator();
		JLabel fsLabel = new JLabel(Bundle.ARCH.getString("JSToolBar.FONT_SIZE"));
		fsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(fsLabel);

		m_FontSize = new JSpinner(EditorPreferences.getFontSize());
		Dimension msize = m_FontSize.getPreferredSize();
		// Fixing both the preferred and the maximum width at 80 stops the toolbar's box layout
		// from stretching the spinner, and the glue added next pushes the position label to the
		// right edge.
		msize.width = 80;
		m_FontSize.setPreferredSize(msize);
		m_FontSize.setMaximumSize(msize);
		m_FontSize.addChangeListener(this);
		// Applies the initial spinner value at once, because the change listener fires only on
		// later changes.
		m_Editor.setFontSize(((Number) m_FontSize.getValue()).intValue());
		add(m_FontSize);
		add(Box.createHorizontalGlue());
		m_LineInfo = new JLabel();
		m_LineInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		m_LineInfo.setFont(UIManager.getFont("Tree.font"));
		msize = m_LineInfo.getPreferredSize();
		// A fixed 150-pixel width keeps the label from resizing as the numbers change; its text
		// stays empty until the first caret update.
		msize.width = 150;
		m_LineInfo.setPreferredSize(msize);
		add(m_LineInfo);
		checkEnabled();
	}

	public void checkEnabled() {
		String text = m_Editor.getSelectedText();
		// Cut needs a non-empty selection in an editable editor, copy needs only a selection, and
		// paste needs only editability.
		boolean textValid = text != null && text.length() > 0;
		m_Cut.setEnabled(textValid && m_Editor.isEditable());
		m_Copy.setEnabled(textValid);
		m_Paste.setEnabled(m_Editor.isEditable());
	}

	// - CaretListener ......................................................

	public void caretUpdate(CaretEvent e) {
		updateLineCol();
		checkEnabled();
	}

	// - ChangeListener ......................................................

	public void stateChanged(ChangeEvent e) {
		m_Editor.setFontSize(((Number) m_FontSize.getValue()).intValue());
	}

	public void dispose() {
		m_FontSize.removeChangeListener(this);
	}

	// - Internal ......................................................

	protected void updateLineCol() {
		// The bundle pattern receives the one-based line and column as arguments.
		String lineCol = I18NUtil.getString(Bundle.ARCH,
				"JSToolBar.LINECOLUMN", line(), column());
		m_LineInfo.setText(lineCol);
	}

	protected int line() {
		return m_Editor.getCaretRow() + 1;
	}

	protected int column() {
		return m_Editor.getCaretColumn() + 1;
	}

	private class CutAction extends ArchAction {
		private static final long serialVersionUID = 1L;

		public CutAction() {
			super("Editor.Cut");
		}

		public void actionPerformed(ActionEvent e) {
			m_Editor.cut();
		}
	}

	private class CopyAction extends ArchAction {
		private static final long serialVersionUID = 1L;

		public CopyAction() {
			super("Editor.Copy");
		}

		public void actionPerformed(ActionEvent e) {
			m_Editor.copy();
		}
	}

	private class PasteAction extends ArchAction {
		private static final long serialVersionUID = 1L;

		public PasteAction() {
			super("Editor.Paste");
		}

		public void actionPerformed(ActionEvent e) {
			m_Editor.paste();
		}
	}

	// - State ......................................................

	JEditor m_Editor;

	private ElixirAction m_Cut = new CutAction();
	private ElixirAction m_Copy = new CopyAction();
	private ElixirAction m_Paste = new PasteAction();

	private JLabel m_LineInfo;
	private JSpinner m_FontSize;
}
