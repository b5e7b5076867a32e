/*
 * Filters edits by building the text an insert or removal would leave and committing the edit only
 * if that text is valid.
 */
package com.alvator.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that only holds an integer: digits, with a leading minus sign when negatives are
 * allowed. Edits that would leave anything else are refused.
 */
public class IntegerDocument extends PlainDocument {
    public IntegerDocument() {
        this(true);
    }

    protected IntegerDocument(boolean allowNegative) {
        m_AllowNegative = allowNegative;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str == null) return;
        String text = getText(0, getLength());
        // For example, with "12" and "-" inserted at offset 1, "1-2" is checked and refused, so
        // nothing changes.
        if (isValid(text.substring(0, offset) + str + text.substring(offset))) {
            super.insertString(offset, str, attr);
        }
    }

    @Override
    public void remove(int offset, int len) throws BadLocationException {
        String text = getText(0, getLength());
        if (isValid(text.substring(0, offset) + text.substring(offset + len))) {
            super.remove(offset, len);
        }
    }

    private boolean isValid(String text) {
        // An empty text and a lone "-" both pass, so the field can be cleared or a negative number
        // begun; no length or range check is made.
        int start = (m_AllowNegative && text.startsWith("-")) ? 1 : 0;
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    private final boolean m_AllowNegative;
}
