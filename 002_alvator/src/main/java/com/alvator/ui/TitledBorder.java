package com.alvator.ui;

import java.awt.Insets;

import javax.swing.JLabel;

/**
 * The inherent functionality is provided by the extended TitledBorder class,
 * the new constructor allows for a JLabel to be passed in to define the
 * TitledBorder name.
 */
public class TitledBorder extends javax.swing.border.TitledBorder {

    /**
     * <p>Creates a new javax.swing.border.TitledBorder instance with the
     * title text being taken from the JLabel label parameter</p>
     */
    public TitledBorder(JLabel label) {
        // The title is taken from the label text once; later label changes do not update the
        // border.
        super(label.getText());
    }

    /**
     * <p>Creates a new javax.swing.border.TitledBorder instance with the
     * title text being taken from the JLabel label parameter</p>
     */
    public TitledBorder(JLabel label, Insets insets) {
        super(label.getText());
    }

}
