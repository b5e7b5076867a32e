package com.alvator.ui;

/**
 * Document that only holds digits: a whole number that is not negative.
 */
public class NonNegativeIntegerDocument extends IntegerDocument {
    public NonNegativeIntegerDocument() {
        super(false);
    }
}
