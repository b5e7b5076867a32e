package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * An edit field for units
 */
public class UnitField extends JPanel implements ItemListener, DocumentListener
{
    /**
     * A static list of possible unit types
     */
    public static final UnitType MEASURES[] =
    {
        new UnitType("pixels", 20D, 2), // Treat this as 72 DPI
        new UnitType("twips", 1D, 0),
        new UnitType("inches", 20 * 72D, 4),
        new UnitType("millimeters", 20 * 72D / 25.4D, 4)
    };

    /**
     * A static list of possible unit types using point based units
     */
    public static final UnitType PT_MEASURES[] =
    {
        new UnitType("points", 20D, 1),
        new UnitType("twips", 1D, 0)
    };

    /**
     * The index for pixel measurements
     */
    public static final int PIXELS = 0x0000;

    /**
     * The index for point measurements
     */
    public static final int POINTS = 0x0000;

    /**
     * The index for twip measurements
     */
    public static final int TWIPS = 0x0001;

    /**
     * The index for inch measurements
     */
    public static final int INCHES = 0x0002;

    /**
     * The index for millimeter measurements
     */
    public static final int MILLIMETERS = 0x0003;

    /**
     * A utility method for creating a unit field
     *
     * @return The new UnitField
     */
    public static UnitField newUnitField()
    {
        return new UnitField();
    }

    /**
     * A utility method for creating a unit field
     *
     * @param name The name of the new field
     * @return The new UnitField
     */
    public static UnitField newUnitField(final String name)
    {
        return new UnitField(name);
    }

    /**
     * A utility method for creating a unit field
     *
     * @param units The list of available units
     * @param name  The name of the new field
     * @return The new UnitField
     */
    public static UnitField newUnitField(final UnitType[] units, final String name)
    {
        return new UnitField(units, name);
    }

    /**
     * A utility method for creating a unit field
     *
     * @return The new UnitField
     */
    public static UnitField newPointUnitField()
    {
        // POINTS and PIXELS are both 0. POINTS indexes PT_MEASURES, so this selects points, worth
        // 20 twips each.
        return new UnitField(PT_MEASURES, POINTS);
    }

    /**
     * Creates a UnitField using the preferred units
     *
     * @param name The name of the new field
     */
    public UnitField(final String name)
    {
        // The preferred index is applied to MEASURES. Its default static value 0 selects pixels.
        this(MEASURES, getPreferredUnits());
        setName(name);
    }

    /**
     * Creates a UnitField using the preferred units
     *
     * @param units The list of available units
     * @param name  The name of the new field
     */
    public UnitField(final UnitType[] units, final String name)
    {
        // The preferred index is applied to the given array. One beyond it, such as inches with
        // PT_MEASURES, selects the first unit.
        this(units, getPreferredUnits() < units.length ? getPreferredUnits() : 0);
        setName(name);
    }

    /**
     * Creates a UnitField using the preferred units
     */
    public UnitField()
    {
        this(MEASURES, getPreferredUnits());
    }

    /**
     * Creates a UnitField
     *
     * @param units The list of available units
     * @param dpi   The index of the default units
     */
    public UnitField(final UnitType[] units, final int dpi)
    {
        // dpi is an index into units, not a resolution, and must lie within the array.
        m_Units = units;

        setLayout(new BorderLayout());

        m_Field = new JTextField(5);
        m_Field.setDocument(new NumberDocument());
        m_Field.setHorizontalAlignment(SwingConstants.RIGHT);
        m_Combo = new JComboBox<>(m_Units);
        final Dimension size = m_Combo.getPreferredSize();
        size.width += 10;
        m_Combo.setPreferredSize(size);

        m_CurrentUnit = m_Units[dpi];
        // The unit is selected before this becomes an item listener, so the initial selection does
        // not reformat anything.
        m_Combo.setSelectedItem(m_CurrentUnit);

        m_Combo.addItemListener(this);
        add(m_Field, BorderLayout.CENTER);
        add(m_Combo, BorderLayout.EAST);

        // The initial text is written before the document listener is attached, so m_Edited stays
        // false and getValue returns the stored 0 without parsing.
        setIntValue(0);

        m_Field.getDocument().addDocumentListener(this);
    }

    public void setDocument(final Document doc)
    {
        // Only this field's own listener moves to the new document. Listeners added through
        // addDocumentListener stay on the old one.
        m_Field.getDocument().removeDocumentListener(this);
        m_Field.setDocument(doc);
        doc.addDocumentListener(this);
        m_Edited = true;
    }

    /**
     * Set the width of the field
     *
     * @param width The number of columns
     */
    public void setColumns(final int width)
    {
        m_Field.setColumns(width);
    }

    /**
     * Set the unit type
     *
     * @param units The unit type
     */
    public void setUnit(final UnitType units)
    {
        // A changed selection already reformats through itemStateChanged. The value is then read
        // before m_CurrentUnit changes, so pending text is parsed in the old unit.
        m_Combo.setSelectedItem(units);
        final Integer value = getValue();
        m_CurrentUnit = units;

        if (value != null)
        {
            setValue(value);
        }
    }

    /**
     * Returns the preferred unit type
     *
     * @return The unit type
     */
    public static UnitType getPreferredUnit()
    {
        // Always indexes MEASURES, even for fields built on PT_MEASURES.
        return MEASURES[getPreferredUnits()];
    }

    /**
     * Method to add action listener
     *
     * @param l
     */
    public void addActionListener(final ActionListener l)
    {
        m_Field.addActionListener(l);
    }

    /**
     * Method to remove action listener
     *
     * @param l
     */
    public void removeActionListener(final ActionListener l)
    {
        m_Field.removeActionListener(l);
    }

    /**
     * Method to add new key listener
     *
     * @param l listener
     */
    public synchronized void addKeyListener(final KeyListener l)
    {
        // Key listeners go to the text field, not to the panel.
        m_Field.addKeyListener(l);
    }

    /**
     * Method to remove new key listener
     *
     * @param l listener
     */
    public synchronized void removeKeyListener(final KeyListener l)
    {
        m_Field.removeKeyListener(l);
    }

    /**
     * Method to add new document listener
     *
     * @param l listener
     */
    public void addDocumentListener(final DocumentListener l)
    {
        m_Field.getDocument().addDocumentListener(l);
    }

    /**
     * Method to remove document listener
     *
     * @param l listener
     */
    public void removeDocumentListener(final DocumentListener l)
    {
        m_Field.getDocument().removeDocumentListener(l);
    }

    @Override
    public void setEnabled(final boolean enabled)
    {
        // Only the text field changes state. The unit combo stays usable.
        m_Field.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled()
    {
        return m_Field.isEnabled();
    }

    /**
     * Redisplays the current value when another unit is selected
     *
     * @param evt
     */
    public void itemStateChanged(final ItemEvent evt)
    {
        // Reading before switching parses the text in the unit it was typed in. For example, 1
        // inch is held as 1440 twips, and choosing millimeters then shows 25.4. The combo fires
        // for both deselection and selection. The second call finds the field unedited and repeats
        // the same display.
        final Integer value = getValue();
        m_CurrentUnit = (UnitType) m_Combo.getSelectedItem();
        if (value != null)
        {
            setValue(value);
        }
    }

    /**
     * Return the integer value
     *
     * @return The value
     */
    public int getIntValue()
    {
        // An empty field reads as 0 here, the same as a real 0.
        final Integer value = getValue();

        if (value == null)
        {
            return 0;
        }
        else
        {
            return value;
        }
    }

    /**
     * Return the integer value
     *
     * @return The value
     */
    public Integer getValue()
    {
        // Text is parsed only after a document change. Otherwise the base value from the last set
        // or parse is returned.
        if (!m_Edited)
        {
            return m_Value;
        }

        final String text = m_Field.getText().trim();

        if (text.length() == 0)
        {
            m_Value = null;
            m_Edited = false;
            return null;
        }

        try
        {
            // FORMATTER is shared by every field, and its fraction digits change per call, so each
            // use holds its lock.
            synchronized (FORMATTER)
            {
                FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
                final Number number = FORMATTER.parse(text);
                final double value = number.doubleValue();
                // The base value is truncated toward zero. For example, 0.01 inches is 14.4 twips
                // and is stored as 14.
                m_Value = m_CurrentUnit.getBaseValue(value);
                m_Edited = false;
                return m_Value;
            }
        }
        catch (final ParseException e)
        {
            // Bad input resets the text and returns 0 without updating m_Value. The reset marks
            // the field edited, so the next call parses "0".
            m_Field.setText("0");
            Toolkit.getDefaultToolkit().beep();
            return 0;
        }
    }

    /**
     * Method to change the value in the bound document
     *
     * @param newValue new value
     */
    public void setIntValue(final int newValue)
    {
        synchronized (FORMATTER)
        {
            FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
            m_Field.setText(FORMATTER.format(m_CurrentUnit.getValue(newValue)));
        }

        m_Value = newValue;
        // This must come after setText, whose document events set m_Edited.
        m_Edited = false;
    }

    /**
     * Method to change the value in the bound document
     *
     * @param newValue new value
     */
    public void setValue(final Integer newValue)
    {
        if (newValue == null)
        {
            // null is kept as null, so getValue returns null until the text changes.
            m_Field.setText("");
        }
        else
        {
            synchronized (FORMATTER)
            {
                FORMATTER.setMaximumFractionDigits(m_CurrentUnit.getMaximumFractionDigits());
                m_Field.setText(FORMATTER.format(m_CurrentUnit.getValue(newValue)));
            }
        }

        m_Value = newValue;
        // Cleared after setText for the same reason as in setIntValue.
        m_Edited = false;
    }

    /**
     * Returns the preferred default units. This is a static value for the JVM
     *
     * @return The preferred units
     */
    public static int getPreferredUnits()
    {
        return m_PreferredUnits;
    }

    /**
     * Sets the preferred default units. This is a static value for the JVM
     *
     * @param units The preferred units
     */
    public static void setPreferredUnits(final int units)
    {
        // This is static for the JVM and has no range check. Only fields created afterwards pick
        // it up.
        m_PreferredUnits = units;
    }

    /**
     * @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent)
     */
    public void changedUpdate(final DocumentEvent evt)
    {
        m_Edited = true;
    }

    /**
     * @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent)
     */
    public void insertUpdate(final DocumentEvent evt)
    {
        m_Edited = true;
    }

    /**
     * @see javax.swing.event.DocumentListener#removeUpdate(DocumentEvent)
     */
    public void removeUpdate(final DocumentEvent evt)
    {
        m_Edited = true;
    }

    /**
     * The list of units
     */
    protected final UnitType[] m_Units;

    /**
     * The text field
     */
    protected final JTextField m_Field;

    /**
     * The choice field
     */
    protected final JComboBox m_Combo;

    /**
     * The associated value
     */
    protected Integer m_Value;

    /**
     * The current unit in use
     */
    protected UnitType m_CurrentUnit;

    /**
     * The preferred units
     */
    private static int m_PreferredUnits;

    /**
     * A number formatter
     */
    private static NumberFormat FORMATTER = NumberFormat.getNumberInstance();

    /**
     * True when the value has been edited
     */
    protected boolean m_Edited;

    /**
     * A static class representing a unit type for measurement
     */
    public static class UnitType implements Serializable
    {
        /**
         * A static class representing a unit type for measurement
         *
         * @param name                  The name of the unit
         * @param toBase                The conversion to the base measure
         * @param maximumFractionDigits The number of fractional digits to display
         */
        public UnitType(final String name, final double toBase, final int maximumFractionDigits)
        {
            m_Name = name;
            // The display name comes from the bundle key "Unit." plus the name. Any failure falls
            // back to the plain name and is logged. This runs during class initialization for
            // MEASURES and PT_MEASURES.
            try {m_DisplayName = Bundle.ARCH.getString("Unit." + m_Name);} catch (final Throwable t) {
                m_DisplayName = m_Name;
                ElxLoggerJ.getLogger(UnitType.class).warn("Error reading resource: " + t, t);}
            m_ToBase = toBase;
            m_MaximumFractionDigits = maximumFractionDigits;
        }

        /**
         * The name of the unit
         *
         * @return The name
         */
        public String getName()
        {
            return m_Name;
        }

        /**
         * The display name of the unit
         *
         * @return The display name
         */
        public String toString()
        {
            return m_DisplayName;
        }

        /**
         * The fraction digits to use
         *
         * @return The selected digits
         */
        public int getMaximumFractionDigits()
        {
            return m_MaximumFractionDigits;
        }

        /**
         * Converts a value from this units to the base units
         *
         * @param value A value in these units
         * @return The provided value in the base units
         */
        public int getBaseValue(final double value)
        {
            // Base units are twips. A pixel is 20 (72 per inch), an inch 1440, and a millimeter
            // 1440/25.4, about 56.69. The int cast saturates at Integer.MAX_VALUE.
            return (int)(value * m_ToBase);
        }

        /**
         * Converts a value from the base units to this unit
         *
         * @param value A value in base units
         * @return The provided value in this units
         */
        public double getValue(final int value)
        {
            // For example, 1440 twips gives 1.0 inch or 72.0 pixels.
            return value / m_ToBase;
        }

        /**
         * The name of the unit
         */
        private String m_Name;

        /**
         * The display name of the unit
         */
        private String m_DisplayName;

        /**
         * Number to multiply this unit to convert to base units
         */
        private double m_ToBase;

        /**
         * Number of fraction digits
         */
        private int m_MaximumFractionDigits;
    }
}
