/*
 * Document that lets only numeric text into a field. A NumberRule chosen at construction examines
 * each inserted string and throws NumberFormatException on a disallowed character. The override
 * catches that and drops the insertion without inserting anything.
 */
package com.alvator.wizard.datasource.ldap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class NumberDoc
    extends PlainDocument {
    /**
     * Defaults to the float rule, which allows digits and dots.
     */
    public NumberDoc() {
        m_NumberRule = new FloatRule();
    }

    public NumberDoc(int format) {
        if (format == FLOAT)
            m_NumberRule = new FloatRule();
        else {
            if (format == INTEGER)
                m_NumberRule = new IntegerRule();
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
        try {
            // The insertion is all or nothing: "7x" inserts neither character. Only the inserted
            // text is checked, never the text already present.
            m_NumberRule.insertString(offs, str, a);
        }
        catch (NumberFormatException e) {
            return;
        }

        super.insertString(offs, str, a);
    }

    interface NumberRule {
        void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException, NumberFormatException;
    }

    private static final class IntegerRule
        implements NumberRule {
        public void insertString(
            int offs, String str, AttributeSet a)
            throws BadLocationException, NumberFormatException {
            int len = str.length();

            // Any Unicode digit passes Character.isDigit, not only 0 to 9.
            for (int i = 0; i < len; i++) {
                if (!Character.isDigit(str.charAt(i))) throw new NumberFormatException(
                );
            }
        }
    }

    private static final class FloatRule
        implements NumberRule {
        public void insertString(
            int offs, String str, AttributeSet a)
            throws BadLocationException, NumberFormatException {
            int len = str.length();

            for (int i = 0; i < len; i++) {
                char c = str.charAt(i);

                // A dot is the only non-digit allowed, so "0.25" passes.
                if (!Character.isDigit(c) && (c != '.')) {
                    throw new NumberFormatException();
                }
            }
        }
    }

    private NumberRule m_NumberRule;

    /**
     * Values compared in the int constructor.
     */
    public static final int INTEGER = 0x0;
    public static final int FLOAT = 0x2;
}
