/*
 * Tightens NumberDocument's check by refusing any proposed text with a leading minus and any value
 * below zero, signalling refusal with BadLocationException.
 */
package com.alvator.ui;

import javax.swing.text.BadLocationException;

/**
 * NumberDocument that refuses negative numbers, including a lone minus sign.
 */
public class NonNegativeNumberDocument extends NumberDocument {
    public NonNegativeNumberDocument() {
    }

    @Override
    public double checkInput(String proposedValue, int offset) throws BadLocationException {
        // Checked before the parent runs, so a lone "-" is refused here.
        if (proposedValue.startsWith("-")) throw new BadLocationException(proposedValue, offset);
        double value = super.checkInput(proposedValue, offset);
        if (value < 0) throw new BadLocationException(proposedValue, offset);
        return value;
    }
}
