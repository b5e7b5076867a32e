package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NComboBox;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A number field plus a unit combo; the value is held internally as seconds.
 */
public class TimeFieldPane extends JPanel implements ItemListener
{
    /**
     * Set up and initialize the time panel.
     */
    public TimeFieldPane () {
        this(10);
    }

    /**
     * Set up and initialize the time panel.
     */
    public TimeFieldPane (int columns) {
        // Selected before buildUI attaches the listener, so no itemStateChanged fires here.
        m_ListTimeType.setSelectedIndex(0);
        buildUI(columns);
        setDuration(0);
    }

    /****************************************
     ****************************************/
    private void buildUI (int columns)
    {
        setLayout(new BorderLayout());
        m_TextField = new JTextField(columns);
        this.add(m_TextField);
        // Only digits are inserted, and every insert recomputes m_Duration from the text.
        m_TextField.setDocument(new NumberDoc());

        this.add(m_ListTimeType, BorderLayout.EAST);
        m_ListTimeType.addItemListener(this);
    }

    /****************************************
     * ItemListener interface
     ****************************************/
    public void itemStateChanged (ItemEvent e) {
        // Guards the text change so NumberDoc does not write the shown value back into m_Duration.
        m_IsUpdating = true;
        m_TextField.setText(getConvertedDuration());
        m_IsUpdating = false;
    }

    /**
     * Return the current duration
     */
    public long getDuration() {
        // Rounds down to whole units of the selected type, e.g. 90 s with minutes selected gives
        // 60. "No Expiry" returns 0.
        int position = m_ListTimeType.getSelectedIndex();
        // don't modify the duration if position is "No Expiry"
        return
            DIVIDERS[position] == 0 ?
            0 :
            m_Duration / DIVIDERS[position] * DIVIDERS[position];
    }

    /**
     * Set the time panel to specified duration.
     */
    public void setDuration(long duration) {
        m_Duration  = duration;
        m_IsUpdating = true;

        // Zero maps to "No Expiry"; any other duration is shown in seconds.
        if (m_Duration == 0)
            m_ListTimeType.setSelectedIndex(TYPES.length - 1);
        else
            m_ListTimeType.setSelectedIndex(0);

        m_TextField.setText(getConvertedDuration());

        m_IsUpdating = false;
    }

    public Document getDocument() {
        return m_TextField.getDocument();
    }

    /**
     * Ensure both the textfield and combobox are enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_TextField.setEnabled(enabled);
        m_ListTimeType.setEnabled(enabled);
    }

    /**
     * Use the divider value to convert and format the text of the current duration
     */
    private String getConvertedDuration() {
        int position = m_ListTimeType.getSelectedIndex();

        // "No Expiry" shows an empty field.
        return
            DIVIDERS[position] == 0 ?
            "" :
            String.valueOf(m_Duration / DIVIDERS[position]);
    }

    /**
     * Compute the latest new number based on the default value of
     * seconds, then pass this to the duration.
     */
    void updateConvertedDuration() {
        if (m_IsUpdating)
            /**
             * Caught a case where this code is run as a result of
             * changing the document. If that is happening, abort
             */
            return;

        int position = m_ListTimeType.getSelectedIndex();
        String textfield = m_TextField.getText().trim();

        long number = textfield.length() > 0 ?
            Long.parseLong(textfield) :
            // allow users to remove the zero without updating duration
            0;

        // Typing a nonzero number while "No Expiry" is selected switches to seconds and takes the
        // number as seconds.
        if (DIVIDERS[position] == 0 && number != 0) {
            // removes exception when changing to "No Expiry" with
            // invalid division by 0
            position = 0;
            m_Duration = number;
            m_ListTimeType.setSelectedIndex(0);
        } else {
            // E.g. 3 with hours selected gives 10800 seconds.
            m_Duration = number * DIVIDERS[position];
        }
    }

    public interface NumberRule {
        public void insertString(
            int offset, String str, AttributeSet attSet) throws
            BadLocationException;
    }

    final class NumberDoc extends PlainDocument {
        public void insertString(
            int offset, String str, AttributeSet attrSet) throws
            BadLocationException
        {
            StrBuffer buf = new StrBuffer();

            for (int i = 0; i < str.length(); i++) {
                char digit = str.charAt(i);

                if (Character.isDigit(digit)) {
                    buf.append(digit);
                }
            }

            String result = getText(0, offset) + buf.toString()
                + getText(offset, getLength() - offset);
            try {
                if (result.trim().length() > 0)
                    Long.parseLong(result.trim());
            } catch (NumberFormatException e) {
                return;
            }

            super.insertString(offset, buf.toString(), attrSet);

            // update the converted duration
            updateConvertedDuration();
        }

        public void remove(int offs, int len) throws BadLocationException
        {
            super.remove(offs, len);

            // update the converted duration
            updateConvertedDuration();
        }
    }

    private static final String[] TYPES = {
        "seconds",
        "minutes",
        "hours",
        "days",
        "weeks",
        "No Expiry",
    };

    private static final String[] KEYS = {
        "TimeField.seconds",
        "TimeField.minutes",
        "TimeField.hours",
        "TimeField.days",
        "TimeField.weeks",
        "TimeField.NoExpiry",
    };

    /**
     * Seconds per unit, indexed in step with TYPES and KEYS. 0 marks "No Expiry" and must stay
     * last, because setDuration selects TYPES.length - 1 for zero.
     */
    private static final long[] DIVIDERS = {
        1,
        60,
        60 * 60,
        60 * 60 * 24,
        60 * 60 * 24 * 7,
        0
    };

    private JTextField m_TextField;
    private I18NComboBox m_ListTimeType =
        I18NComboBox.apply(I18NComboBox.buildNames(TYPES, Bundle.ARCH, KEYS));

    // the duration in seconds
    private long m_Duration;

    // true when updating the value for the duration
    private boolean m_IsUpdating;
}
