/*
 * Builds a Swing editor for a regular-expression attribute: a text field for the expression, a
 * label reporting whether it compiles, a combo box of standard expressions from RegExpCatalog, and
 * a test field whose text is matched against the expression. Any edit to either text field calls
 * updateTest, which recompiles the pattern and refreshes the syntax and pass/fail labels. Picking
 * a catalog entry copies its expression into the text field, which in turn reruns the test.
 * setAttribute raises the m_InUpdate flag while it selects the matching catalog entry, so that
 * selection is not copied back into the text field.
 */
package com.alvator.data2.attributes.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.RegExp;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RegExpPanel
    implements IDataAttributePanel
{
    public
    RegExpPanel()
    {
        // buildUI creates and names the components that layoutContainer positions by name, so it
        // must run first.
        buildUI();
        layoutContainer();
    }

        public String
    getType()
    {
        return("RegExp");
    }

        public JComponent
    getComponent()
    {
        return(m_Panel);
    }

        public void
    setAttribute(DataAttribute attribute)
    {
        // The cast expects a RegExp; any other DataAttribute throws ClassCastException. A null
        // expression leaves the text field and catalog selection as they were.
        RegExp e = (RegExp)attribute;
        String expr = e.getExpression();
        if(expr != null) {
            // Setting the text fires the document listener, so the syntax and pass/fail labels are
            // refreshed before the catalog is searched.
            m_RegExpText.setText(expr);

            // While the flag is set, CatalogChoiceListener ignores selection changes, so selecting
            // the matching entry does not rewrite the text field; the finally block clears the
            // flag even if the loop throws.
            m_InUpdate = true;
            try {
	        // Linear search by value: the first entry whose expression equals expr is selected,
	        // and if none matches the previous selection is kept.
	        Iterator i = RegExpCatalog.getStandardRegExps().entrySet().iterator();
	        while(i.hasNext()) {
		    Map.Entry me = (Map.Entry)i.next();
		    if(expr.equals(me.getValue())) {
		        m_Catalog.setSelectedItem(me.getKey());
			break;
		    }
	        }
	    } finally {
                m_InUpdate = false;
            }
        }
    }

        public DataAttribute
    getAttribute()
    {
        // A new RegExp is built from the current text on each call, with no syntax check, so it
        // may hold an empty or uncompilable expression.
        String expression = m_RegExpText.getText();
        return(new RegExp(expression));
    }

        public void
    setEnabled(boolean enabled)
    {
        // setEditable keeps the expression text selectable but unchangeable; the test field is not
        // touched, so test input can still be typed.
        m_RegExpText.setEditable(enabled);
        m_Catalog.setEnabled(enabled);
    }

        protected void
    buildUI()
    {
        m_Layout = new ArchLayout();
        m_Panel = new JPanel(m_Layout);
        m_Panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        m_RegExpText = new JTextField();
        m_RegExpText.getDocument().addDocumentListener(new RegExpDL());
        m_Panel.add("regexp", m_RegExpText);

        m_RegExpSyntaxCheck = new JLabel(SYNTAX_PREFIX);
        m_Panel.add("syntax", m_RegExpSyntaxCheck);


        DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
	// A blank first item lets the combo show no catalog choice; the catalog names follow in the
	// map's key order.
	dcbm.addElement("");
        Map<String,String> exprs = RegExpCatalog.getStandardRegExps();
	for(String s: exprs.keySet())
	    dcbm.addElement(s);

	JLabel choice = new JLabel(I18N.ENSEMBLE.getString("RegExpPanel.OrChooseFrom"));
	m_Panel.add("catalog-label", choice);
        m_Catalog = SwingFactory.newComboBox("catalog", dcbm);
        m_Catalog.addItemListener(new CatalogChoiceListener());
	m_Panel.add(m_Catalog);

        m_RegExpTestField = new JTextField();
        // The test field gets its own listener of the same type, so typing test text also reruns
        // updateTest.
        m_RegExpTestField.getDocument().addDocumentListener(new RegExpDL());

        JLabel test = new JLabel(I18N.ENSEMBLE.getString("RegExpPanel.TestHere"));
	m_Panel.add("test-label", test);
        m_Panel.add("test", m_RegExpTestField);

        // The preferred size is measured with the PASS text, padded by 10 pixels and then fixed,
        // so later text changes do not resize the label.
        m_PassFail = new JLabel(PASS);
	Dimension d = m_PassFail.getPreferredSize();
	d.width += 10; // widen the label a little
	m_PassFail.setPreferredSize(d);
        m_Panel.add("passfail", m_PassFail);
    }

        private void
    layoutContainer()
    {
        // The expression field spans the full width at the top, and the syntax label sits 5 pixels
        // below it against the right edge.
        m_Layout.stickTop("regexp");
        m_Layout.stickLeft("regexp");
        m_Layout.stickRight("regexp");
        m_Layout.alignBelow("syntax", "regexp", 5);
        m_Layout.stickRight("syntax");

	m_Layout.stickLeft("catalog-label");
        m_Layout.putBelow("catalog", "syntax", 10);
        m_Layout.vCenter("catalog-label", "catalog");
        m_Layout.putRight("catalog", "catalog-label", 10);
        m_Layout.stickRight("catalog");

        // The test field's left edge sits 10 pixels right of its label and its right edge is tied
        // to the pass/fail label with a -5 offset, so it stretches between them.
        m_Layout.putBelow("test", "catalog", 20);
        m_Layout.putRight("test", "test-label", 10);
	m_Layout.stickRight("passfail");
        m_Layout.vCenter("passfail", "test");
        m_Layout.putLeft("test", "passfail", -5);

        m_Layout.stickLeft("test-label");
        m_Layout.vCenter("test-label", "test");
    }

        public void
    updateTest()
    {
        // A blank or whitespace-only expression is not compiled, leaving pass/fail blank and
        // syntax "Ok"; a blank test also leaves pass/fail blank. matches() needs the whole test
        // text to match, so "a+" passes "aaa" but fails "aab".
        try {
            m_PassFail.setText("");
            String expression = m_RegExpText.getText();
            String test = m_RegExpTestField.getText();

            if(expression.trim().length() > 0) {
                Pattern p = Pattern.compile(expression);

                if(test.trim().length() > 0) {
                    Matcher m = p.matcher(test);
                    if(m.matches())
                        m_PassFail.setText(PASS);
                    else
                        m_PassFail.setText(FAIL);
                }
            }
	    m_RegExpSyntaxCheck.setText(SYNTAX_PREFIX + "Ok");
        } catch(PatternSyntaxException pse) {
	    m_RegExpSyntaxCheck.setText(SYNTAX_PREFIX + pse.getMessage());
	    m_PassFail.setText(FAIL);
	}
    }

        private class
    RegExpDL
        implements DocumentListener
    {
            public void
        changedUpdate(DocumentEvent e)
        {
            updateTest();
        }

            public void
        insertUpdate(DocumentEvent e)
        {
            updateTest();
        }

            public void
        removeUpdate(DocumentEvent e)
        {
            updateTest();
        }
    }

        private class
    CatalogChoiceListener
        implements ItemListener
    {
            public void
        itemStateChanged(ItemEvent e)
        {
            if(!m_InUpdate) {
                JComboBox cb = (JComboBox)e.getSource();
                String prettyName = (String)cb.getSelectedItem();
                // The map is looked up by display name; the blank item or any name not in the
                // catalog gives null, and the typed expression is kept.
                String expression = RegExpCatalog.getStandardRegExps().get(prettyName);
                if(expression != null) {
                    m_RegExpText.setText(expression);
                }
            }
        }
    }

    private ArchLayout		m_Layout;
    private JPanel              m_Panel;
    private JTextField          m_RegExpText;
    private JLabel		m_RegExpSyntaxCheck;
    private JComboBox		m_Catalog;
    private JTextField          m_RegExpTestField;
    private JLabel		m_PassFail;
    /**
     * True only while setAttribute syncs the catalog selection.
     */
    private boolean		m_InUpdate;

    /**
     * Localized once, when the class loads.
     */
    private static final String SYNTAX_PREFIX = I18N.ENSEMBLE.getString("RegExpPanel.Syntax");
    private static final String PASS = I18N.ENSEMBLE.getString("RegExpPanel.Pass");
    private static final String FAIL = I18N.ENSEMBLE.getString("RegExpPanel.Fail");
}
