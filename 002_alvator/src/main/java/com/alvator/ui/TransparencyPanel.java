/*
 * Adds an alpha tab to a colour chooser. A 0-255 slider and a percent field both set the alpha of
 * the model's selected colour, keeping its red, green and blue. Slider moves and field entries
 * write a new colour into the model with m_LocalChange set, so ColorChange ignores the event they
 * cause. Colour changes from elsewhere have the slider's alpha reapplied by retainAlpha. m_Model
 * is only set in buildChooser, which the chooser calls when the panel is installed.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TransparencyPanel extends AbstractColorChooserPanel
    implements ChangeListener, ActionListener
{
    ColorSelectionModel m_Model;
    JSlider m_Scale;
    JTextField m_PercentField;
    /**
     * True while this panel writes to the model, so ColorChange skips the event that write
     * triggers.
     */
    boolean m_LocalChange;

    /**
     * Constructor
     */
    public TransparencyPanel (int initialAlpha) {
        setLayout(new GridLayout(0, 1));
        m_Scale = new JSlider(JSlider.HORIZONTAL, 0, 255, initialAlpha);
        m_Scale.addChangeListener(this);

        add(new JLabel(
                Bundle.ARCH.getString("TransparencyPanel.SELECT_AN_ALPHA_VALUE"), JLabel.CENTER));

        JPanel rangePanel = new JPanel();
        rangePanel.add(new JLabel(
                Bundle.ARCH.getString("TransparencyPanel.TRANSPARENT")));
        rangePanel.add(m_Scale);
        rangePanel.add(new JLabel(
                Bundle.ARCH.getString("TransparencyPanel.SOLID")));

        add(rangePanel);

        JPanel textPanel = new JPanel();
        m_PercentField = new JTextField(3);
        m_PercentField.setHorizontalAlignment(SwingConstants.RIGHT);
        m_PercentField.addActionListener(this);
        textPanel.add(m_PercentField);
        textPanel.add(new JLabel(
                Bundle.ARCH.getString("TransparencyPanel.PERCENT")));


        // The percent is alpha scaled to 0-100 and rounded: 128 gives 50.
        m_PercentField.setText(String.valueOf(
                Math.round(initialAlpha * 100.0d / 255.0d)));

        add(textPanel);
    }

    /**
     * Build the chooser
     */
    protected void buildChooser() {
        m_Model = getColorSelectionModel();
        // Applies the slider's alpha to the current colour before listening, so the model starts
        // with the panel's alpha.
        retainAlpha();
        m_Model.addChangeListener(new ColorChange());
    }

    /**
     * Update the chooser
     */
    public void updateChooser() {
    }

    /**
     * Return the display name
     */
    public String getDisplayName() {
        return Bundle.ARCH.getString("TransparencyPanel.TRANSPARENCY");
    }

    /**
     * Return the small display icon
     */
    public Icon getSmallDisplayIcon() {
        return null;
    }

    /**
     * Return the large display icon
     */
    public Icon getLargeDisplayIcon() {
        return null;
    }

    /**
     * ChangeListener interface
     */
    public void stateChanged(ChangeEvent e) {
        Color clr = m_Model.getSelectedColor();
        Color c = new Color(clr.getRed(), clr.getGreen(),
                            clr.getBlue(), m_Scale.getValue());

        m_LocalChange = true;
        m_Model.setSelectedColor(c);
        m_LocalChange = false;

        // The field follows the slider; for example, 191 shows 75.
        m_PercentField.setText(String.valueOf(
                Math.round(m_Scale.getValue() * 100.0d / 255.0d)));
    }

    /**
     * ActionListener interface
     */
    public void actionPerformed(ActionEvent e) {
        // The percent becomes a slider value by integer division: 50 gives 127. Values outside
        // 0-100 are clamped by the slider's range model. Changing the slider fires stateChanged,
        // which also updates the model and rewrites the field, e.g. 127 shows 50.
        int value = 100; // default value

        try {
            value = Integer.parseInt(e.getActionCommand().trim());
        } catch (NumberFormatException nfe) {
            // Input that is not a number resets the field to 100, so the colour becomes fully
            // solid.
            m_PercentField.setText("100");
        }

        // set the scale value based on the percentage
        m_Scale.setValue(value * 255 / 100);

        // set the correct alpha for the new color based on the
        // calculated value on the scale
        Color clr = m_Model.getSelectedColor();
        Color c = new Color(
            clr.getRed(), clr.getGreen(), clr.getBlue(),
            m_Scale.getValue());

        m_LocalChange = true;
        m_Model.setSelectedColor(c);
        m_LocalChange = false;
    }

    /**
     * Retains the alpha value
     */
    protected void retainAlpha() {
        Color clr = m_Model.getSelectedColor();
        // This equality check stops recursion. The set below fires ColorChange, which calls back
        // here and finds nothing to do.
        if (clr.getAlpha() != m_Scale.getValue()) {
            Color c = new Color(clr.getRed(), clr.getGreen(),
                    clr.getBlue(), m_Scale.getValue());

            m_Model.setSelectedColor(c);
        }
    }

    /**
     * Handle change in the selections
     */
    private class ColorChange implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (!m_LocalChange) {
                if (m_Scale.getValue() > 0) {
                    retainAlpha();
                } else {
                    // A zero slider is raised to 255. That slider change writes alpha 255 to the
                    // model through stateChanged.
                    m_Scale.setValue(255);
                }
            }
        }
    }
}
