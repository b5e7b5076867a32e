/*
 * Builds a Swing editor for an IFormat object: a type combo, a card area holding number or
 * date/time detail controls, and a custom-pattern row with a live sample. The combo index drives
 * everything through the three parallel arrays TYPE_NAMES, NAMES and PANEL_TYPES: it chooses the
 * visible card, the type string written to the format, and which detail panel formats the sample.
 * Controls in every section register the shared m_Mediator, a CodeBlock built on this panel and
 * the name "update", as their listener. setFormat loads an existing format into the controls,
 * getFormat builds a new one from them, and update keeps the enabled states, pattern text and
 * sample consistent.
 */
package com.alvator.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.util.format.IFormat;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class FormatPanel extends JPanel {
    public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(FormatPanel.class);

    /**
     * Construction order matters: m_Mediator must exist before Options, Builder and Pattern are
     * built because their constructors register it as a listener. Builder must be built before
     * anything uses m_NumberPanel or m_DateTimePanel, because it is what assigns them.
     */
    public FormatPanel(Class<? extends IFormat> formatClass) {
        m_FormatClass = formatClass;
        setLayout(new BorderLayout());
        m_Mediator = new CodeBlock(this, "update");
        m_Options = new Options();
        m_Details = new Builder();
        m_Pattern = new Pattern();
        add(m_Options, "North");
        add(m_Details, "Center");
        add(m_Pattern, "South");
    }

    /**
     * Builds a fresh instance of the configured class reflectively, so that class needs an
     * accessible no-argument constructor. Any failure is logged and rethrown as a
     * RuntimeException, so callers such as getFormat and NumberPanel.update never receive null.
     */
    protected IFormat createFormat() {
        IFormat format = null;
        try {
            format = (IFormat)m_FormatClass.newInstance();
        } catch (Throwable t) {
            m_Log.error("Error creating format", t);
            throw new RuntimeException("Error creating format");
        }
        return format;
    }

    /**
     * Loads a format into the controls and then calls update once at the end, because the setters
     * below may fire the listeners one control at a time while the panel is still half-filled. A
     * null format leaves the type combo unchanged and resets the detail panels to their defaults.
     */
    public void setFormat(IFormat format) {
        if (null != format) {
            m_Options.setType(format.getType());
            // A non-empty custom pattern wins over the stored digit and style settings, so the
            // detail panels fall back to defaults rather than showing values the pattern
            // overrides.
            if (StringUtil.notEmpty(format.getCustomPattern())) {
                m_NumberPanel.setDefault();
                m_DateTimePanel.setDefault();
                m_Pattern.setFormat(format);
            } else
            {
                m_NumberPanel.setFormat(format);
                m_DateTimePanel.setFormat(format);
                m_Pattern.setFormat(format);
            }
        } else
        {
            m_NumberPanel.setDefault();
            m_DateTimePanel.setDefault();
            // setValues only clears the pattern text when the custom box is unchecked; the
            // checkbox itself keeps its current state.
            m_Pattern.setValues(null, null);
        }
        update();
    }

    /**
     * Index 0 is "None" and yields null. Otherwise the result carries TYPE_NAMES[index] and either
     * only the custom pattern or the fields of one detail panel. For example, index 5 writes type
     * "Date/Time", and PANEL_TYPES[5] is "DateTime", so only the date and time style ids are
     * copied.
     */
    public IFormat getFormat() {
        int index = m_Options.getTypeIndex();
        if (index == 0)
            return null;
        IFormat format = createFormat();
        format.setType(TYPE_NAMES[index]);
        if (m_Pattern.isCustom())
            format.setCustomPattern(m_Pattern.getPattern());
        else
        if (isNumberPanel())
            m_NumberPanel.getFormat(format);
        else
        if (isDateTimePanel())
            m_DateTimePanel.getFormat(format);
        return format;
    }

    /**
     * Re-syncs the whole panel after any change. The document listener is detached first and
     * re-attached only in custom mode. Without this, the listener would be added again on every
     * call, and pattern text written by the detail panels in non-custom mode would feed back into
     * the mediator.
     */
    public void update() {
        m_Pattern.m_PatternField.getDocument().removeDocumentListener(m_Mediator);
        int index = m_Options.getTypeIndex();
        // PANEL_TYPES maps the combo index to a card name registered in Builder: "None" for index
        // 0, "Number" for 1 to 4, and "DateTime" for 5.
        m_Details.showCard(PANEL_TYPES[index]);
        m_Pattern.showContents(index != 0);
        // In custom mode the user edits the pattern and the sample comes from that text; otherwise
        // the detail controls own the pattern, so the field is read-only and is refilled by the
        // visible panel's update.
        if (m_Pattern.isCustom()) {
            m_NumberPanel.setEnabled(false);
            m_DateTimePanel.setEnabled(false);
            m_Pattern.m_PatternField.setEnabled(true);
            m_Pattern.m_Sample.setText(getSample(m_Pattern.getPattern()));
        } else {
            m_NumberPanel.setEnabled(true);
            m_DateTimePanel.setEnabled(true);
            m_Pattern.m_PatternField.setEnabled(false);
            if (isNumberPanel())
                m_NumberPanel.update();
            else
            if (isDateTimePanel())
                m_DateTimePanel.update();
        }
        if (m_Pattern.isCustom())
            m_Pattern.m_PatternField.getDocument().addDocumentListener(m_Mediator);
    }

    /**
     * Returns null when the type is "None", since neither detail panel applies.
     */
    protected String getSample(String pattern) {
        if (isNumberPanel())
            return m_NumberPanel.getSample(pattern);
        if (isDateTimePanel())
            return m_DateTimePanel.getSample(pattern);
        else
            return null;
    }

    /**
     * Recomputes the generated pattern and sample from whichever detail panel matches the current
     * type; it does nothing for "None".
     */
    protected void refreshPattern() {
        if (isNumberPanel())
            m_NumberPanel.update();
        else
        if (isDateTimePanel())
            m_DateTimePanel.update();
    }

    private boolean isNumberPanel() {
        int index = m_Options.getTypeIndex();
        return "Number".equals(PANEL_TYPES[index]);
    }

    private boolean isDateTimePanel() {
        int index = m_Options.getTypeIndex();
        return "DateTime".equals(PANEL_TYPES[index]);
    }

    /**
     * TYPE_NAMES, NAMES and PANEL_TYPES are indexed by the same combo position and must keep the
     * same length and order. TYPE_NAMES holds the values stored in IFormat.setType, NAMES holds
     * the localized labels shown in the combo, and PANEL_TYPES holds the card names.
     */
    private static final String TYPE_NAMES[] = {
        "None", "Currency", "Percent", "Percent100", "Number", "Date/Time"
    };
    private static final String NAMES[] = {
        ChartUIMessages.getString("FormatPanel.NONE"), //$NON-NLS-1$
        ChartUIMessages.getString("FormatPanel.CURRENCY"), //$NON-NLS-1$
        ChartUIMessages.getString("FormatPanel.PERCENT"), //$NON-NLS-1$
        ChartUIMessages.getString("FormatPanel.PERCENT100"), //$NON-NLS-1$
        ChartUIMessages.getString("FormatPanel.NUMBER"), //$NON-NLS-1$
        ChartUIMessages.getString("FormatPanel.DATE_TIME") //$NON-NLS-1$
    };
    private static final String PANEL_TYPES[] = {
        "None", "Number", "Number", "Number", "Number", "DateTime"
    };
    private final Class<? extends IFormat> m_FormatClass;
    private Options m_Options;
    private Builder m_Details;
    private Pattern m_Pattern;
    private NumberPanel m_NumberPanel;
    private DateTimePanel m_DateTimePanel;
    /**
     * The single listener object shared by the combo, the spinners, the checkboxes and the pattern
     * field's document.
     */
    private CodeBlock m_Mediator;

    /**
     * Type selector row; the combo is filled from NAMES, so its indices line up with TYPE_NAMES.
     */
    private class Options extends JPanel {

        public Options() {
            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(new JLabel(ChartUIMessages.getString("FormatPanel.FORMAT_TYPE"))); //$NON-NLS-1$
            m_Type = new JComboBox(NAMES);
            add(m_Type);
            m_Type.addItemListener(m_Mediator);
        }

        /**
         * Selects the entry whose TYPE_NAMES value equals the given type. An unknown or null type
         * matches nothing and leaves the current selection as it was.
         */
        public void setType(String type) {
            for (int i = 0; i < TYPE_NAMES.length; i++) {
                if (TYPE_NAMES[i].equals(type)) {
                    m_Type.setSelectedIndex(i);
                    break;
                }
            }
        }

        public String getType() {
            return TYPE_NAMES[m_Type.getSelectedIndex()];
        }

        public int getTypeIndex() {
            return m_Type.getSelectedIndex();
        }

        private JComboBox m_Type;
    }

    /**
     * Card container that shows one detail panel at a time. Its constructor is also where the
     * number and date/time panels are created and stored in the outer fields.
     */
    private class Builder extends JPanel {

        public Builder() {
            m_Layout = new CardLayout();
            setLayout(m_Layout);
            setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            JPanel blank = new JPanel();
            m_NumberPanel = new NumberPanel();
            m_DateTimePanel = new DateTimePanel();
            // These card names must match the strings in PANEL_TYPES, because showCard passes
            // those strings straight to CardLayout.
            add("None", blank); //$NON-NLS-1$
            add("Number", m_NumberPanel); //$NON-NLS-1$
            add("DateTime", m_DateTimePanel); //$NON-NLS-1$
        }

        public void showCard(String name) {
            m_Layout.show(this, name);
        }

        private CardLayout m_Layout;

    }

    /**
     * Bottom row holding the custom-pattern checkbox, the pattern field and the sample label. Only
     * m_Contents is hidden for type "None", so the row keeps its preferred size.
     */
    private class Pattern extends JPanel {

        public Pattern() {
            setLayout(new BorderLayout());
            m_Layout = new ArchLayout();
            m_Contents = new JPanel(m_Layout);
            m_Contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            add(m_Contents, "Center");
            m_Custom = new JCheckBox(ChartUIMessages.getString("FormatPanel.CUSTOM_PATTERN")); //$NON-NLS-1$
            m_Custom.addItemListener(m_Mediator);
            m_PatternField = new JTextField();
            m_PatternField.setEnabled(false);
            m_Sample = new JLabel();
            m_Sample.setBorder(BorderFactory.createEtchedBorder());
            m_Contents.add("custom", m_Custom); //$NON-NLS-1$
            m_Contents.add("pattern", m_PatternField); //$NON-NLS-1$
            m_Contents.add("sample-label", new JLabel(ChartUIMessages.getString("FormatPanel.SAMPLE"))); //$NON-NLS-1$
            m_Contents.add("sample", m_Sample); //$NON-NLS-1$
            // ArchLayout constraints refer to components by the names passed to add above: the
            // pattern field sits at the top and stretches right of the checkbox, and the sample
            // row sits 10 pixels below it at the same height.
            m_Layout.stickTop("pattern");
            m_Layout.putRight("pattern", "custom", 10);
            m_Layout.stickLeft("custom");
            m_Layout.vCenter("custom", "pattern");
            m_Layout.stickLeft("sample-label");
            m_Layout.vCenter("sample-label", "sample");
            m_Layout.putBelow("sample", "pattern", 10);
            m_Layout.putRight("sample", "sample-label", 10);
            m_Layout.stickRight("pattern");
            m_Layout.stickRight("sample");
            m_Layout.setHeight("sample", "pattern");
            // The preferred size is taken from the configured contents so the row keeps its space
            // even while showContents(false) hides them.
            setPreferredSize(m_Contents.getPreferredSize());
        }

        public void showContents(boolean show) {
            m_Contents.setVisible(show);
        }

        /**
         * A non-empty pattern checks the custom box and fills the field. An empty or null pattern
         * only unchecks the box and leaves whatever text the field already holds.
         */
        public void setFormat(IFormat format) {
            String pattern = format.getCustomPattern();
            if (StringUtil.notEmpty(pattern)) {
                m_Custom.setSelected(true);
                m_PatternField.setText(pattern);
            } else
                m_Custom.setSelected(false);
        }

        public boolean isCustom() {
            return m_Custom.isSelected();
        }

        /**
         * In custom mode the user's pattern text is preserved and only the sample changes;
         * otherwise both the pattern and the sample are overwritten.
         */
        public void setValues(String pattern, String sample) {
            if (!isCustom())
                m_PatternField.setText(pattern);
            m_Sample.setText(sample);
        }

        public String getPattern() {
            return m_PatternField.getText();
        }

        private ArchLayout m_Layout;
        private JPanel m_Contents;
        private JCheckBox m_Custom;
        private JTextField m_PatternField;
        private JLabel m_Sample;
    }

    /**
     * Editor for digit counts, grouping and decimal-separator settings, used for the Currency,
     * Percent, Percent100 and Number types. The spinners are field initializers, so they exist
     * before this constructor adds them.
     */
    private class NumberPanel extends JPanel {

        public NumberPanel() {
            m_Layout = new ArchLayout();
            setLayout(m_Layout);
            add("int-label", new JLabel(ChartUIMessages.getString("FormatPanel.INTEGER_PLACES"))); //$NON-NLS-1$
            add("int-min-label", new JLabel(ChartUIMessages.getString("FormatPanel.MIN"))); //$NON-NLS-1$
            add("int-min", m_MinInt); //$NON-NLS-1$
            add("int-max-label", new JLabel(ChartUIMessages.getString("FormatPanel.MAX"))); //$NON-NLS-1$
            add("int-max", m_MaxInt); //$NON-NLS-1$
            add("frac-label", new JLabel(ChartUIMessages.getString("FormatPanel.FRACTIONAL_PLACES"))); //$NON-NLS-1$
            add("frac-min-label", new JLabel(ChartUIMessages.getString("FormatPanel.MIN"))); //$NON-NLS-1$
            add("frac-min", m_MinFrac); //$NON-NLS-1$
            add("frac-max-label", new JLabel(ChartUIMessages.getString("FormatPanel.MAX"))); //$NON-NLS-1$
            add("frac-max", m_MaxFrac); //$NON-NLS-1$
            add("gsz-label", new JLabel(ChartUIMessages.getString("FormatPanel.GROUPING_SIZE"))); //$NON-NLS-1$
            add("gsz", m_GroupingSize); //$NON-NLS-1$
            add("gused-label", new JLabel(ChartUIMessages.getString("FormatPanel.SHOW_GROUP_SEPARATOR"))); //$NON-NLS-1$
            add("gused", m_GroupingUsed); //$NON-NLS-1$
            add("dec-label", new JLabel(ChartUIMessages.getString("FormatPanel.ALWAYS_SHOW_DECIMAL_SEPARATOR"))); //$NON-NLS-1$
            add("dec", m_DecimalSeparatorAlwaysShown); //$NON-NLS-1$
            m_Layout.stickLeft("int-label");
            m_Layout.vCenter("int-label", "int-min");
            m_Layout.vCenter("int-min-label", "int-min");
            m_Layout.vCenter("int-max-label", "int-min");
            m_Layout.vCenter("int-max", "int-min");
            m_Layout.stickTop("int-min");
            // int-min is placed 10 pixels right of the widest of the five row labels, and the
            // other rows align below it, which lines up every control column.
            m_Layout.putRight("int-min", "int-label,frac-label,gsz-label,gused-label,dec-label", 10);
            m_Layout.putRight("int-max-label", "int-min", 10);
            m_Layout.putRight("int-max", "int-max-label", 10);
            m_Layout.putLeft("int-min-label", "int-min", -10);
            m_Layout.stickLeft("frac-label");
            m_Layout.vCenter("frac-label", "frac-min");
            m_Layout.vCenter("frac-min-label", "frac-min");
            m_Layout.vCenter("frac-max-label", "frac-min");
            m_Layout.vCenter("frac-max", "frac-min");
            m_Layout.putLeft("frac-min-label", "frac-min", -10);
            m_Layout.alignBelow("frac-min", "int-min");
            m_Layout.alignBelow("frac-max-label", "int-max-label");
            m_Layout.alignBelow("frac-max", "int-max");
            m_Layout.stickLeft("gused-label");
            m_Layout.vCenter("gused-label", "gused");
            m_Layout.alignBelow("gused", "frac-min");
            m_Layout.stickLeft("gsz-label");
            m_Layout.vCenter("gsz-label", "gsz");
            m_Layout.alignBelow("gsz", "gused");
            m_Layout.stickLeft("dec-label");
            m_Layout.vCenter("dec-label", "dec");
            m_Layout.alignBelow("dec", "gsz");
            // Listeners are attached to the spinner models, so a value change fires the mediator
            // whether it comes from typing, the arrows or setFormat.
            m_MinInt.getModel().addChangeListener(m_Mediator);
            m_MaxInt.getModel().addChangeListener(m_Mediator);
            m_MinFrac.getModel().addChangeListener(m_Mediator);
            m_MaxFrac.getModel().addChangeListener(m_Mediator);
            m_GroupingSize.getModel().addChangeListener(m_Mediator);
            m_GroupingUsed.addItemListener(m_Mediator);
            m_DecimalSeparatorAlwaysShown.addItemListener(m_Mediator);
        }

        public void setFormat(IFormat format) {
            m_MinInt.setValue(format.getMinIntegerDigits());
            m_MaxInt.setValue(format.getMaxIntegerDigits());
            m_MinFrac.setValue(format.getMinFractionDigits());
            m_MaxFrac.setValue(format.getMaxFractionDigits());
            m_GroupingSize.setValue(format.getGroupingSize());
            m_GroupingUsed.setSelected(format.isGroupingUsed());
            m_DecimalSeparatorAlwaysShown.setSelected(format.isDecimalSeparatorAlwaysShown());
        }

        /**
         * Defaults match the initial spinner values: 1 to 10 integer digits, exactly 2 fraction
         * digits, and grouping by 3 with separators and the decimal point always shown.
         */
        public void setDefault() {
            m_MinInt.setValue(1);
            m_MaxInt.setValue(10);
            m_MinFrac.setValue(2);
            m_MaxFrac.setValue(2);
            m_GroupingSize.setValue(3);
            m_GroupingUsed.setSelected(true);
            m_DecimalSeparatorAlwaysShown.setSelected(true);
        }

        /**
         * Copies the current control values into the given format. The spinner values are read as
         * Number because the models store boxed integers.
         */
        public void getFormat(IFormat format) {
            format.setMinIntegerDigits(((Number)m_MinInt.getValue()).intValue());
            format.setMaxIntegerDigits(((Number)m_MaxInt.getValue()).intValue());
            format.setMinFractionDigits(((Number)m_MinFrac.getValue()).intValue());
            format.setMaxFractionDigits(((Number)m_MaxFrac.getValue()).intValue());
            format.setGroupingSize(((Number)m_GroupingSize.getValue()).intValue());
            format.setGroupingUsed(m_GroupingUsed.isSelected());
            format.setDecimalSeparatorAlwaysShown(m_DecimalSeparatorAlwaysShown.isSelected());
        }

        /**
         * Builds a formatter from the current controls and publishes its pattern plus a sample of
         * two fixed values. With the defaults and type Number, in a locale using comma grouping
         * and a dot decimal, the sample is "123,456.79  -123,456.79", because the maximum of 2
         * fraction digits rounds .7890123 up.
         */
        public void update() {
            int index = m_Options.getTypeIndex();
            IFormat format = createFormat();
            format.setType(TYPE_NAMES[index]);
            m_NumberPanel.getFormat(format);
            NumberFormat formatter = getNumberFormat();
            if (formatter != null) {
                String pattern = ((DecimalFormat)formatter).toPattern();
                String text = formatter.format(123456.7890123D) + "  " +
                        formatter.format(-123456.7890123D);
                m_Pattern.setValues(pattern, text);
            }
        }

        /**
         * Formats the same two sample values with a user-typed pattern. A pattern DecimalFormat
         * rejects is logged, and an empty sample is returned instead of an exception.
         */
        public String getSample(String pattern) {
            String text = "";
            try {
                DecimalFormat format = new DecimalFormat(pattern);
                text = format.format(123456.7890123D) + "  " +
                        format.format(-123456.7890123D);
            } catch(IllegalArgumentException e) {
                m_Log.error("Unable to format String pattern, " + e.getMessage());
            }
            return text;
        }

        /**
         * Chooses the JDK formatter by combo index: 1 gives currency, 2 and 3 both give percent,
         * and 4 gives plain number. Index 0 or 5 returns null, and update then leaves the pattern
         * row untouched.
         */
        public NumberFormat getNumberFormat() {
            int index = m_Options.getTypeIndex();
            IFormat format = createFormat();
            format.setType(TYPE_NAMES[index]);
            m_NumberPanel.getFormat(format);
            NumberFormat formatter = null;
            if (index == 1)
                formatter = NumberFormat.getCurrencyInstance();
            if (index == 2)
                formatter = NumberFormat.getPercentInstance();
            if (index == 3)
                formatter = NumberFormat.getPercentInstance();
            if (index == 4)
                formatter = NumberFormat.getNumberInstance();
            if (null != formatter)
                configNumberFormatter(formatter, format);
            return formatter;
        }

        /**
         * JPanel.setEnabled does not cascade to children, so each child control is enabled or
         * disabled explicitly to lock the panel in custom-pattern mode.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++)
                components[i].setEnabled(enabled);

        }

        /**
         * Applies the digit limits and grouping flag to any NumberFormat. Grouping size and
         * always-shown decimal separator exist only on DecimalFormat, hence the type check.
         */
        private void configNumberFormatter(NumberFormat formatter, IFormat source) {
            formatter.setMinimumIntegerDigits(source.getMinIntegerDigits());
            formatter.setMaximumIntegerDigits(source.getMaxIntegerDigits());
            formatter.setMinimumFractionDigits(source.getMinFractionDigits());
            formatter.setMaximumFractionDigits(source.getMaxFractionDigits());
            formatter.setGroupingUsed(source.isGroupingUsed());
            if (formatter instanceof DecimalFormat) {
                ((DecimalFormat)formatter).setGroupingSize(source.getGroupingSize());
                ((DecimalFormat)formatter).setDecimalSeparatorAlwaysShown(source.isDecimalSeparatorAlwaysShown());
            }
        }

        private ArchLayout m_Layout;
        /**
         * Each spinner accepts 0 to 300 in steps of 1, except grouping size, which starts at 1 so
         * that a group always holds at least one digit.
         */
        private JSpinner m_MinInt = new JSpinner(new SpinnerNumberModel(1, 0, 300, 1));
        private JSpinner m_MaxInt = new JSpinner(new SpinnerNumberModel(10, 0, 300, 1));
        private JSpinner m_MinFrac = new JSpinner(new SpinnerNumberModel(2, 0, 300, 1));
        private JSpinner m_MaxFrac = new JSpinner(new SpinnerNumberModel(2, 0, 300, 1));
        private JSpinner m_GroupingSize = new JSpinner(new SpinnerNumberModel(3, 1, 300, 1));
        private JCheckBox m_GroupingUsed = new JCheckBox();
        private JCheckBox m_DecimalSeparatorAlwaysShown = new JCheckBox();
    }

    /**
     * CHOICES and KEYS are parallel: each style name pairs with a message key for its localized
     * label. getStyle compares the selected ids against the CHOICES strings.
     */
    private static final String CHOICES[] = {
        "None", "Full", "Short", "Medium", "Long"
    };
    static final String KEYS[] = {
        "Format.NONE", "Format.FULL", "Format.SHORT", "Format.MEDIUM", "Format.LONG"
    };

    /**
     * Editor for the date style and time style, each chosen from None, Full, Short, Medium and
     * Long. The resulting formatter uses the JVM default locale.
     */
    public class DateTimePanel extends JPanel {

        public DateTimePanel() {
            m_Layout = new ArchLayout();
            setLayout(m_Layout);
            add("date-label", new JLabel(ChartUIMessages.getString("FormatPanel.DATE_FORMAT"))); //$NON-NLS-1$
            add("date", m_DateCombo); //$NON-NLS-1$
            add("time-label", new JLabel(ChartUIMessages.getString("FormatPanel.TIME_FORMAT"))); //$NON-NLS-1$
            add("time", m_TimeCombo); //$NON-NLS-1$
            m_Layout.stickTop("date");
            m_Layout.stickLeft("date-label");
            m_Layout.vCenter("date-label", "date");
            m_Layout.putRight("date", "date-label,time-label", 10);
            m_Layout.stickLeft("time-label");
            m_Layout.vCenter("time-label", "time");
            m_Layout.alignBelow("time", "date");
            m_DateCombo.addItemListener(m_Mediator);
            m_TimeCombo.addItemListener(m_Mediator);
        }

        public void setFormat(IFormat format) {
            m_DateCombo.setSelectedId(format.getDateFormat());
            m_TimeCombo.setSelectedId(format.getTimeFormat());
        }

        /**
         * Default is the Short style for both date and time, which getStyle maps to
         * DateFormat.SHORT.
         */
        public void setDefault() {
            m_DateCombo.setSelectedId("Short");
            m_TimeCombo.setSelectedId("Short");
        }

        public void getFormat(IFormat format) {
            format.setDateFormat(m_DateCombo.getSelectedId());
            format.setTimeFormat(m_TimeCombo.getSelectedId());
        }

        /**
         * When both styles are None, there is no formatter and setValues receives nulls, which
         * blanks the pattern and sample in non-custom mode. The sample uses the current date and
         * time, so it changes between calls.
         */
        public void update() {
            String pattern = null;
            String date = null;
            DateFormat format = getDateFormat();
            if (format != null) {
                pattern = ((SimpleDateFormat)format).toPattern();
                date = format.format(new Date());
            }
            m_Pattern.setValues(pattern, date);
        }

        /**
         * Picks a time-only, date-only or combined formatter depending on which of the two styles
         * is not -1. With both None it returns null.
         */
        public DateFormat getDateFormat() {
            Locale locale = Locale.getDefault();
            int dstyle = getStyle(m_DateCombo.getSelectedId());
            int tstyle = getStyle(m_TimeCombo.getSelectedId());
            DateFormat formatter = null;
            if (dstyle == -1) {
                if (tstyle != -1)
                    formatter = DateFormat.getTimeInstance(tstyle, locale);
            } else {
                if (tstyle == -1)
                    formatter = DateFormat.getDateInstance(dstyle, locale);
                else
                    formatter = DateFormat.getDateTimeInstance(dstyle, tstyle, locale);
            }
            return formatter;
        }

        /**
         * Formats the current moment with a user-typed pattern. An invalid pattern is logged and
         * yields an empty string rather than an exception.
         */
        public String getSample(String pattern) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                return format.format(new Date());
            } catch(IllegalArgumentException e) {
                m_Log.error("Unable to format String pattern, " + e.getMessage());
                return "";
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            Component[] components = getComponents();
            for (int i = 0; i < components.length; i++)
                components[i].setEnabled(enabled);

        }

        /**
         * Maps style names to the java.text.DateFormat constants FULL=0, LONG=1, MEDIUM=2 and
         * SHORT=3, with -1 for None or null. Any unrecognised name falls back to 3, the same as
         * Short.
         */
        private int getStyle(String name) {
            if (name == null || name.equals("None"))
                return -1;
            if (name.equals("Full"))
                return 0;
            if (name.equals("Long"))
                return 1;
            if (name.equals("Medium"))
                return 2;
            if (name.equals("Short"))
                return 3;
            else
                return 3;
        }

        private ArchLayout m_Layout;
        /**
         * Both combos are built from the same CHOICES and KEYS lists, so date and time offer
         * identical style choices.
         */
        private I18NComboBox m_DateCombo = I18NComboBox.apply(I18NComboBox.buildNames(CHOICES, ChartUIMessages.ERD, KEYS));
        private I18NComboBox m_TimeCombo = I18NComboBox.apply(I18NComboBox.buildNames(CHOICES, ChartUIMessages.ERD, KEYS));
    }

    /**
     * These values match the component names passed as literals to add and to the ArchLayout calls
     * above, such as "int-min" in NumberPanel and "pattern" in Pattern.
     */
    private static final String INT_LABEL = "int-label";
    private static final String INT_MIN_LABEL = "int-min-label";
    private static final String INT_MIN = "int-min";
    private static final String INT_MAX_LABEL = "int-max-label";
    private static final String INT_MAX = "int-max";
    private static final String FRAC_LABEL = "frac-label";
    private static final String FRAC_MIN_LABEL = "frac-min-label";
    private static final String FRAC_MIN = "frac-min";
    private static final String FRAC_MAX_LABEL = "frac-max-label";
    private static final String FRAC_MAX = "frac-max";
    private static final String GSZ_LABEL = "gsz-label";
    private static final String GSZ = "gsz";
    private static final String GUSED_LABEL = "gused-label";
    private static final String GUSED = "gused";
    private static final String DEC_LABEL = "dec-label";
    private static final String DEC = "dec";
    private static final String DATE = "date";
    private static final String DATE_LABEL = "date-label";
    private static final String TIME = "time";
    private static final String TIME_LABEL = "time-label";
    private static final String LABELS = "date-label,time-label";
    private static final String CUSTOM = "custom";
    private static final String PATTERN = "pattern";
    private static final String SAMPLE_LABEL = "sample-label";
    private static final String SAMPLE = "sample";

}
