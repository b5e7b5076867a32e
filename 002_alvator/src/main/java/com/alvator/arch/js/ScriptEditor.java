/*
 * A Swing panel for editing JavaScript: a text editor, a grid of operator buttons that type
 * symbols at the caret, a Validate button, and three linked help lists. Validate parses the text
 * with a local engine. On success its button shows a tick; on a parse error it reports the error
 * and moves the caret to the first reported location. Any document edit goes through textChanged,
 * which restores the plain Validate label. Picking a category fills the subcategory list, and
 * picking a subcategory fills the feature list. Double-clicking an inserting item in either of the
 * last two lists puts its snippet into the editor. Every field is created in buildUI, which the
 * constructor runs before anything else can use them.
 */
package com.alvator.arch.js;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.js.help.IInserter;
import com.alvator.arch.js.help.INode;
import com.alvator.arch.js.help.JSHelpUtil;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NBypass;
import com.alvator.i18n.I18NUtil;
import com.alvator.icons.StandardIcons;
import com.alvator.js.LocalJavaScriptEngine;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.util.CodeBlock;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringStepper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class ScriptEditor
{

    /***************************************************************/
    /*                                                             */
    /*                      Public Methods                         */
    /*                                                             */
    /***************************************************************/

    public ScriptEditor() {
    	// buildUI ends with refresh, so the category list is already filled when the constructor
    	// returns.
    	buildUI();
    }
    
    public JComponent getComponent() {
        return m_Panel;
    }

    /**
     * Only the editor and the operator grid are toggled; the Validate button and the help lists
     * sit outside m_Operations and keep their state.
     */
    public void setEnabled(boolean state) {
        m_Editor.setEnabled(state);
        SwingUtil.setEnabled(m_Operations, state);
    }

    public JEditor getEditor() {
        return m_Editor;
    }

    /**
     * buildUI registers this method by name as the editor's document listener, so any insert or
     * removal clears the tick.
     */
    public void textChanged() {
        hideGreenTick();
    }

    /**
     * The reporter gathers every message and the first location reported. The caret is moved only
     * when the engine ends with an EvaluatorException.
     */
    public void validate() {

        String content = m_Editor.getText();
        LocalJavaScriptEngine engine = new LocalJavaScriptEngine();
        ValidateReporter errorReporter = new ValidateReporter();
        try {
            engine.setErrorReporter(errorReporter);
            engine.validate("validate", content);
            showGreenTick();
        }
        catch (EvaluatorException xcp) {
        	// If the reporter was never called, both values stay 0. findPos(content, 0, 0) then
        	// turns line into -1 and skips the loop, so pos + column = -1 and the caret does not
        	// move.
        	int column = errorReporter.getColumn();
            int row = errorReporter.getRow();
            ElxLoggerJ.getLogger("JavaScript").warn(xcp.details());
            ElixirJ.userError(xcp.details());
            int pos = findPos(content, row, column);
            // A failed lookup (-1) leaves the caret where it is.
            if (pos >= 0) {
                m_Editor.setCaretPosition(pos);
            }
        }
        catch (Exception xcp) {
        	// Any other failure is only logged; the tick is not shown and the caret stays put.
        	m_Log.warn("Unknown exception: " + xcp, xcp);
        }
        finally {
        	// Disposing in finally releases the engine on success, on a parse error and on any
        	// other exception.
        	engine.dispose();
        }
        // Focus goes back to the editor on every outcome, because the button click took it away.
        m_Editor.requestFocus();
    }

    /***************************************************************/
    /*                                                             */
    /*                       Implementation                        */
    /*                                                             */
    /***************************************************************/

    protected void showGreenTick() {
        // VALID and the tick icon mark success until the next edit calls hideGreenTick.
        m_Validate.setText(VALID);
        m_Validate.setIcon(StandardIcons.GREEN_TICK);
    }

    protected void hideGreenTick() {
        // The icon check makes this a no-op unless the last validation succeeded, so ordinary
        // typing does not reset the label on every keystroke.
        if (m_Validate.getIcon() != null) {
            m_Validate.setIcon(null);
            m_Validate.setText(VALIDATE);
        }
    }

    /**
     * Maps a 1-based line and a column offset to a document index, or -1. The loop leaves pos on
     * the newline that ends the previous line, so for "ab\ncd", line 2, column 1 gives 2 + 1 = 3.
     * On line 1 pos stays -1, so the column maps from the document start. A line past the last
     * newline yields -1.
     */
    protected int findPos(String doc, int line, int column) {
        
        int pos = -1;
        line -= 1; 
        for (int i = 0 ; i < line ; i++) {
            pos = doc.indexOf('\n', pos + 1);
            if (pos < 0) {
                return -1;
            }
        }
        if (pos + column >= 0 && pos + column <= doc.length()) {
            return pos + column;
        }
        return -1;
    }

    protected void buildUI() {
        
        m_Panel = new JPanel(new BorderLayout());

        JPanel ePanel = new JPanel(new BorderLayout());

        m_Editor = new JEditor("", REJavaScriptTypes.kit());
        m_Editor.getDocument().addDocumentListener(
            new CodeBlock(this, "textChanged"));
        ePanel.add(new JScrollPane(m_Editor), BorderLayout.CENTER);

        JPanel opPanel = new JPanel(new BorderLayout());
        JPanel rPanel = new JPanel(new BorderLayout());
        rPanel.setBorder(new TitledBorder(new JLabel(
            Bundle.ARCH.getString("ScriptEditor.Operations"))));

        // Five rows of three cells match the fifteen operator buttons added below, three per row
        // in order.
        m_Operations = new JPanel(new GridLayout(5, 3, 6, 4));
        m_Operations.setBorder(
            BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        m_Operations.add(button("+"));
        m_Operations.add(button("="));
        m_Operations.add(button("("));
        
        m_Operations.add(button("-"));
        m_Operations.add(button("<"));
        m_Operations.add(button(")"));

        m_Operations.add(button("*"));
        m_Operations.add(button(">"));
        m_Operations.add(button("&"));

        m_Operations.add(button("/"));
        m_Operations.add(button("!"));
        m_Operations.add(button("|"));

        m_Operations.add(button("."));
        m_Operations.add(button(","));
        m_Operations.add(button("?"));

        rPanel.add(m_Operations, BorderLayout.CENTER);

        // The Validate button goes into rPanel, not m_Operations, so setEnabled never disables it.
        m_Validate = new JButton(VALIDATE);
        m_Validate.setMargin(new Insets(0, 0, 0, 0));
        m_Validate.addActionListener(new CodeBlock(this, "validate"));
        rPanel.add(m_Validate, BorderLayout.SOUTH);

        JPanel topR = new JPanel(new TopLeftLayoutManager());
        topR.add(rPanel);
        ePanel.add(topR, BorderLayout.EAST);
        
        // One row, three equal columns, holding the category, subcategory and feature lists from
        // left to right.
        JPanel hPanel = new JPanel(new GridLayout(1, 3, 2, 0));
        m_Category = buildList();
        m_SubCategory = buildList();
        m_Function = buildList();
        // Selection cascades only two steps. The feature list has no selection listener because
        // nothing lies below it.
        m_Category.addListSelectionListener(
            new SL(m_Category, m_SubCategory));
        m_SubCategory.addListSelectionListener(
            new SL(m_SubCategory, m_Function));
        // The category list gets no mouse listener, so double-clicking a category inserts nothing.
        m_SubCategory.addMouseListener(new ML(m_SubCategory));
        m_Function.addMouseListener(new ML(m_Function));

        hPanel.add(newPanel(
        	Bundle.ARCH.getString("ScriptEditor.Category"), 
        	m_Category));
        hPanel.add(newPanel(
        	Bundle.ARCH.getString("ScriptEditor.SubCategory"), 
        	m_SubCategory));
        hPanel.add(newPanel(
        	Bundle.ARCH.getString("ScriptEditor.Feature"), 
        	m_Function));
        opPanel.add(hPanel, BorderLayout.CENTER);

        m_SplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
            ePanel, opPanel);

        m_Panel.add(m_SplitPane);
        
        // Runs last because it needs m_Category to exist.
        refresh();
    }

    /**
     * Replaces only the category model; the other two lists change only through the selection
     * listeners.
     */
    public void refresh() {
        m_Category.setModel(listModel(JSHelpUtil.getCategories()));
    }
    
    protected JPanel newPanel(String name, JComponent content) {
    	JPanel panel = SwingFactory.newTitledPanel(
    		new BorderLayout(), new JLabel(name));
    	panel.add(new JScrollPane(content));
    	return panel;
    }

    protected JList buildList() {
        JList list = SwingFactory.newList();
        list.setCellRenderer(new LCellRenderer());
        return list;
    }

    protected JButton button(String text) {
        JButton button = I18NBypass.newButton(text);
        button.addActionListener(new Inserter(text));
        button.setMargin(new Insets(0, 2, 0, 2));
        return button;
    }

    /**
     * Keeps the array order, so the lists show nodes as JSHelpUtil or getChildren supplies them.
     * An empty array gives an empty list; the array itself must not be null.
     */
    protected ListModel listModel(INode[] nodes) {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0 ; i < nodes.length ; i++) {
            model.addElement(nodes[i]);
        }
        return model;
    }

    /**
     * Fills m_To with the children of whatever is selected in m_From.
     */
    private class SL implements ListSelectionListener
    {
        private JList m_From;
        private JList m_To;

        public SL(JList from, JList to) {
            m_From = from;
            m_To = to;
        }

        public void valueChanged(ListSelectionEvent event) {
            INode child = (INode)m_From.getSelectedValue();
            // A cleared selection installs an empty model, so m_To never keeps children of a node
            // that is no longer selected.
            if (child == null) {
                m_To.setModel(new DefaultListModel());
            }
            else {
                m_To.setModel(listModel(child.getChildren()));
            }
            m_Editor.requestFocus();
        }
    }

    /**
     * Types a fixed string at the caret and moves the caret past it. With the caret at 4,
     * inserting "(" leaves the caret at 5.
     */
    private class Inserter implements ActionListener
    {
        private String m_String;

        public Inserter(String string) {
            m_String = string;
        }

        public void actionPerformed(ActionEvent event) {
            // A read-only editor ignores the button and also keeps its focus unchanged.
            if (m_Editor.isEditable()) {
                int pos = m_Editor.getCaretPosition();
                m_Editor.insert(m_String, pos);
                m_Editor.setCaretPosition(pos + m_String.length());
                m_Editor.requestFocus();
            }
        }
    }

    /**
     * Handles double-clicks on a help list whose selected value is an IInserter.
     */
    private class ML extends MouseAdapter
    {

        private JList m_List;

        public ML(JList list) {
            m_List = list;
        }

        public void mouseClicked(MouseEvent e) {

            // A double-click also selects the clicked row first, so getSelectedValue refers to the
            // item just clicked.
            if (e.getClickCount() == 2 && m_Editor.isEnabled()) {
                Object selected = m_List.getSelectedValue();
                if (selected instanceof IInserter && m_Editor.isEditable()) {
                    
                    // for now, just replace if there is any selection

                    m_Editor.cut();
                    IInserter insert = (IInserter)selected;
                    int pos = m_Editor.getCaretPosition();
                    String ins = insert.getInsertion();
                    m_Editor.insert(ins, pos);
                    
                    // getCaretOffset is relative to the start of the insertion. The text from
                    // there up to the next stop character, as found by endPos, becomes the
                    // selection. Take "f(x, y)" with offset 2: endPos stops at ',' and returns 3,
                    // so "x" at pos+2..pos+3 is selected.
                    int caret = insert.getCaretOffset();
                    int end = pos + endPos(ins, caret);

                    int position = pos + caret;
                    // When the character at the offset is already a stop character, start and end
                    // match, so only the caret moves and no empty selection is made.
                    if (position == end) {
                        m_Editor.setCaretPosition(position);
                    }
                    else {
                        m_Editor.setSelectionStart(position);
                        m_Editor.setSelectionEnd(end);
                    }
                }
            }
            m_Editor.requestFocus();
        }

        /** Find end of selection.
        */

        private int endPos(String text, int cp) {
            // Returns cp plus the number of steps taken before reaching ')', ',', '[', '.' or the
            // end of the text. The character at cp itself is tested first.
            StringStepper stepper = new StringStepper(text);
            stepper.advance(cp);
            int pos = cp;
            char c = stepper.getChar();
            while (!stepper.atEnd() && 
            		c != ')' && c != ',' && c != '[' && c != '.') {
                stepper.advance();
                c = stepper.getChar();
                pos++;
            }
            return pos;
        }
    }

    /**
     * Rhino callback that turns warnings and errors into localized lines in one buffer and keeps
     * the first reported line and offset.
     */
    private static class ValidateReporter implements ErrorReporter
    {
        public ValidateReporter() {
        }

        public void warning(String message, String sourceName,
                            int line, String lineSource,
                            int lineOffset) {
            String warn = I18NUtil.getString(
            	Bundle.ARCH, "ScriptEditor.WARNING", message, line, lineSource);
            m_Buffer.append(warn);
            m_Buffer.append("\n");
            // Only the first location is stored, so validate moves the caret to the earliest
            // report, not the last.
            if (!m_LocationSet) {
                m_Row = line;
                m_Column = lineOffset;
                m_LocationSet = true;
            }
        }
        
        public void error(String message, String sourceName,
                          int line, String lineSource,
                          int lineOffset) {
            String error = I18NUtil.getString(
            	Bundle.ARCH, "ScriptEditor.ERROR", message, line, lineSource);
            m_Buffer.append(error);
            m_Buffer.append("\n");
            if (!m_LocationSet) {
                m_Row = line;
                m_Column = lineOffset;
                m_LocationSet = true;
            }
        }
        
        /**
         * Rhino throws the exception this returns. Its message holds every line gathered so far
         * plus this one, which is what validate shows through details().
         */
        public EvaluatorException runtimeError(String message,
                                               String sourceName,
                                               int line,
                                               String lineSource,
                                               int lineOffset) {
        	if (!m_LocationSet) {
        		m_Row = line;
        		m_Column = lineOffset;
        		m_LocationSet = true;
        	}
            m_Buffer.append(message + "\n");
            return new EvaluatorException(
                m_Buffer.toString(), sourceName, 
                line, lineSource, lineOffset);
        }
        
        public int getRow() {
            return m_Row;
        }
        
        public int getColumn() {
            return m_Column;
        }

        /**
         * m_Row and m_Column stay 0 until a callback sets them; validate relies on that.
         */
        private StrBuffer m_Buffer = new StrBuffer();
        private boolean   m_LocationSet;
        private int m_Row;
        private int m_Column;
    }

    /***************************************************************/
    /*                                                             */
    /*                      Member Data                            */
    /*                                                             */
    /***************************************************************/

    private static final String VALIDATE = 
    	Bundle.ARCH.getString("ScriptEditor.Validate");
    /**
     * VALIDATE and VALID are the two localized labels that hideGreenTick and showGreenTick swap on
     * the button.
     */
    private static final String VALID  = 
    	Bundle.ARCH.getString("ScriptEditor.Valid");
    
    private JPanel m_Panel;
    /**
     * Held only as a field; the divider position is left to the split pane's defaults.
     */
    private JSplitPane m_SplitPane;
    private JEditor m_Editor;
    private JList m_Category;
    private JList m_SubCategory;
    private JList m_Function;
    private JButton m_Validate;
    /**
     * Holds the fifteen operator buttons so setEnabled can toggle them as one group.
     */
    private JPanel m_Operations;
    
    /**
     * Gets only unexpected validation failures; parse errors are logged to the "JavaScript" logger
     * instead.
     */
    private static final ElxLoggerJ m_Log = 
    	ElxLoggerJ.getLogger(ScriptEditor.class);

}
