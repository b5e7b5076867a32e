/*
 * A Swing editor for picking a value format (none, currency, percent, plain number or date/time),
 * either from builder controls or as a typed pattern, with a live sample. setFormat loads a locale
 * and a Format model into the controls, getFormat reads them back into a new Format, and update
 * re-syncs visibility, enabled state, pattern text and sample. Every control registers the shared
 * m_Mediator, a CodeBlock built from this panel and the name update. The selected index of the
 * type combo drives all branching: 0 is none, 1 to 3 use NumberPanel, 4 uses DateTimePanel, and
 * TYPE_NAMES and PANEL_TYPES are read by that index.
 */
package com.alvator.wizard.text;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Format;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class FormatPanel extends JPanel
{
	/**
	 * Standalone preview that shows the panel with no format, so the default locale and the
	 * builder defaults are used; closing the frame exits the JVM.
	 */
	public static void main(String[] argv)
	{
		JFrame	frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		FormatPanel panel = new FormatPanel();
		frame.getContentPane().add(panel);
		frame.pack();
		panel.setFormat(null, null);
		frame.setVisible(true);
	}
	/**
	 * m_NumberPanel and m_DateTimePanel are assigned inside the Builder constructor, not in this
	 * class's constructor.
	 */
	Options	m_Options;
	Builder	m_Details;
	Pattern	m_Pattern;
	NumberPanel	m_NumberPanel;
	DateTimePanel	m_DateTimePanel;
	/**
	 * Shared listener that is added to the change, item and document events of every control.
	 */
	CodeBlock	m_Mediator;
	/**
	 * Locale for all formatters and samples; it stays null until setFormat runs.
	 */
	Locale	m_Locale;
	public FormatPanel()
	{
		setLayout(new BorderLayout());
		// The mediator must exist before the child panels are built, because their constructors
		// register it as a listener.
		m_Mediator = new CodeBlock(this, "update");
		m_Options = new Options();
		// Builder's constructor creates m_NumberPanel and m_DateTimePanel, so it must run before
		// anything touches those fields.
		m_Details = new Builder();
		m_Pattern = new Pattern();
		add(m_Options, BorderLayout.NORTH);
		add(m_Details, BorderLayout.CENTER);
		add(m_Pattern, BorderLayout.SOUTH);
		I18N.ERD_MAP.injectComponents("FormatPanel.", this);
	}
	/**
	 * A null locale falls back to the JVM default. A null format resets both builders to defaults
	 * and clears the pattern text and sample, but leaves the type combo as it is.
	 */
	public void setFormat(Locale locale, Format format)
	{
		m_Locale = (locale != null) ? locale : Locale.getDefault();

		if (format != null)
		{
			m_Options.setType(format.getType());

			// A stored custom pattern takes precedence: the builders go to defaults and
			// Pattern.setFormat ticks Custom and shows the stored text.
			if (StringUtil.notEmpty(format.getCustomPattern()))
			{
				m_NumberPanel.setDefault();
				m_DateTimePanel.setDefault();
				m_Pattern.setFormat(format);
			}
			else
			{
				// Both builders are loaded whatever the type, so their values are already in place
				// if the user switches between numeric and date/time.
				m_NumberPanel.setFormat(format);
				m_DateTimePanel.setFormat(format);
				m_Pattern.setFormat(format);
			}
		}
		else
		{
			m_NumberPanel.setDefault();
			m_DateTimePanel.setDefault();
			m_Pattern.setValues(null, null);
		}

		update();
	}
	/**
	 * Returns null when type None (index 0) is selected. In custom mode only the type and the
	 * custom pattern are filled; otherwise the matching builder writes its own fields.
	 */
	public Format getFormat()
	{
		int	typeIndex = m_Options.getTypeIndex();

		if (typeIndex == 0)
		{
			return null;
		}
		else
		{
			Format	format = new Format();
			// TYPE_NAMES follows the combo order, e.g. index 2 stores "Percent".
			format.setType(TYPE_NAMES[typeIndex]);

			if (m_Pattern.isCustom())
			{
				format.setCustomPattern(m_Pattern.getPattern());
			}
			else switch (typeIndex)
			{
			case 1:
			case 2:
			case 3:
				m_NumberPanel.getFormat(format);
				break;
			case 4:
				m_DateTimePanel.getFormat(format);
				break;
			}

			return format;
		}
	}
	/**
	 * Shows the builder card for the type, hides the pattern area for None, and then either
	 * validates the typed pattern or regenerates pattern and sample from the builder.
	 */
	public void update()
	{
		// The document listener is detached first, so that setting the pattern text below is not
		// reported to the mediator. It is re-attached at the end only in custom mode, so text
		// edits are tracked only while the field is editable.
		m_Pattern.m_CustomPattern.getDocument().removeDocumentListener(m_Mediator);
		// Black is restored on every pass; red is the error marker that isFormatValid checks.
		m_Pattern.m_Sample.setForeground(Color.black);
		int	typeIndex = m_Options.getTypeIndex();
		// PANEL_TYPES maps the type index to a card name, e.g. index 1 (Currency) shows "Number"
		// and index 4 shows "DateTime".
		m_Details.showCard(PANEL_TYPES[typeIndex]);
		m_Pattern.setVisible(typeIndex != 0);

		if (m_Pattern.isCustom())
		{
			m_NumberPanel.setEnabled(false);
			m_DateTimePanel.setEnabled(false);
			m_Pattern.m_CustomPattern.setEnabled(true);

			// A pattern that the formatter rejects throws here; its message is shown in red in
			// place of the sample.
			try
			{
				m_Pattern.m_Sample.setText(getSample(m_Pattern.getPattern()));
			}
			catch (Exception e)
			{
				m_Pattern.m_Sample.setForeground(Color.red);
				m_Pattern.m_Sample.setText(e.getMessage());
			}
		}
		else
		{
			m_NumberPanel.setEnabled(true);
			m_DateTimePanel.setEnabled(true);
			m_Pattern.m_CustomPattern.setEnabled(false);

			switch (typeIndex)
			{
			case 1:
			case 2:
			case 3:
				m_NumberPanel.update();
				break;
			case 4:
				m_DateTimePanel.update();
				break;
			}
		}

		if (m_Pattern.isCustom())
		{
			m_Pattern.m_CustomPattern.getDocument().addDocumentListener(m_Mediator);
		}
	}
	/**
	 * True unless the last update turned the sample red after a rejected custom pattern; the test
	 * compares against the same Color.red constant that update sets.
	 */
	public boolean isFormatValid()
	{
		return m_Pattern.m_Sample.getForeground() != Color.red;
	}
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		SwingUtil.setEnabled(m_Options, enabled);
		m_NumberPanel.setEnabled(enabled);
		m_DateTimePanel.setEnabled(enabled);
		m_Pattern.setEnabled(enabled);
	}
	/**
	 * Patterns containing "${" are not parsed and get a notice instead; type None yields null.
	 */
	protected String getSample(String pattern)
	{
		if (pattern.indexOf("${") >= 0)
		{
			return "No sample available when ${substitution} used";
		}

		int	typeIndex = m_Options.getTypeIndex();

		switch (typeIndex)
		{
		case 1:
		case 2:
		case 3:
			// Example: with a US English locale and type Number, pattern "#,##0.00" gives
			// "123,456.79  -123,456.79".
			return m_NumberPanel.getSample(pattern);
		case 4:
			return m_DateTimePanel.getSample(pattern);
		default:
			return null;
		}
	}
	/**
	 * Regenerates pattern and sample from the active builder without changing enabled state or
	 * listeners, unlike update.
	 */
	protected void refreshPattern()
	{
		int	typeIndex = m_Options.getTypeIndex();

		switch (typeIndex)
		{
		case 1:
		case 2:
		case 3:
			m_NumberPanel.update();
			break;
		case 4:
			m_DateTimePanel.update();
			break;
		}
	}
	/**
	 * Item order matches TYPE_NAMES and NAMES, so the selected index is the type index used
	 * throughout the outer class.
	 */
	private class Options extends JPanel
	{
		private I18NComboBox	m_Type;

		public Options()
		{
			setLayout(new FlowLayout(FlowLayout.LEFT));
			add(SwingFactory.newLabel("format-type"));
			m_Type = I18NComboBox.apply(I18NComboBox.buildNames(TYPE_NAMES, I18N.ERD, NAMES));
			add(m_Type);
			m_Type.addItemListener(m_Mediator);
		}
		/**
		 * Selects by id, and an id is one of the TYPE_NAMES strings that getFormat stores.
		 */
		public void setType(String type)
		{
			m_Type.setSelectedId(type);
		}
		public String getType()
		{
			return (m_Type.getSelectedId());
		}
		public int getTypeIndex()
		{
			return (m_Type.getSelectedIndex());
		}
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			m_Type.setEnabled(enabled);
		}
	}
	/**
	 * Card container holding "None" (empty), "Number" and "DateTime" cards; it also creates the
	 * two builder panels stored on the outer class.
	 */
	private class Builder extends JPanel
	{
		private CardLayout	m_Layout;
		public Builder()
		{
			m_Layout = new CardLayout();
			setLayout(m_Layout);
			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			add("None", new JPanel());
			m_NumberPanel = new NumberPanel();
			add("Number", m_NumberPanel);
			m_DateTimePanel = new DateTimePanel();
			add("DateTime", m_DateTimePanel);
		}
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			m_NumberPanel.setEnabled(enabled);
			m_DateTimePanel.setEnabled(enabled);
		}
		public void showCard(String cardName)
		{
			m_Layout.show(this, cardName);
		}
	}
	/**
	 * Builder for currency, percent and number formats; each spinner and checkbox maps onto one
	 * digit or grouping field of Format.
	 */
	private class NumberPanel extends JPanel
	{
		private ArchLayout	m_Layout;
		private JSpinner	m_MinInt;
		private JSpinner	m_MaxInt;
		private JSpinner	m_MinFrac;
		private JSpinner	m_MaxFrac;
		private JSpinner	m_GroupingSize;
		private JCheckBox	m_GroupingUsed;
		private JCheckBox	m_DecimalSeparatorAlwaysShown;
		public NumberPanel()
		{
			m_Layout = new ArchLayout();
			setLayout(m_Layout);
			add(SwingFactory.newLabel("int-label"));
			add(SwingFactory.newLabel("int-minlabel"));
			// Digit-count spinners allow 0 to 300; the grouping size spinner starts at 1.
			add(m_MinInt = SwingFactory.newSpinner("int-min", new SpinnerNumberModel(1, 0, 300, 1)));
			add(SwingFactory.newLabel("int-maxlabel"));
			add(m_MaxInt = SwingFactory.newSpinner("int-max", new SpinnerNumberModel(10, 0, 300, 1)));
			add(SwingFactory.newLabel("frac-label"));
			add(SwingFactory.newLabel("frac-minlabel"));
			add(m_MinFrac = SwingFactory.newSpinner("frac-min", new SpinnerNumberModel(2, 0, 300, 1)));
			add(SwingFactory.newLabel("frac-maxlabel"));
			add(m_MaxFrac = SwingFactory.newSpinner("frac-max", new SpinnerNumberModel(2, 0, 300, 1)));
			add(SwingFactory.newLabel("gsz-label"));
			add(m_GroupingSize = SwingFactory.newSpinner("gsz", new SpinnerNumberModel(3, 1, 300, 1)));
			add(SwingFactory.newLabel("gused-label"));
			add(m_GroupingUsed = SwingFactory.newCheckBox("gused"));
			add(SwingFactory.newLabel("dec-label"));
			add(m_DecimalSeparatorAlwaysShown = SwingFactory.newCheckBox("dec"));
			// Labels stick left and are vertically centred on their control. Rows stack from
			// int-min at the top: fraction, grouping used, grouping size, then decimal separator.
			m_Layout.stickLeft("int-label");
			m_Layout.vCenter("int-label", "int-min");
			m_Layout.vCenter("int-minlabel", "int-min");
			m_Layout.vCenter("int-maxlabel", "int-min");
			m_Layout.vCenter("int-max", "int-min");
			m_Layout.stickTop("int-min");
			// int-min sits 10 pixels to the right of the listed row labels, which sets the control
			// column for the rows aligned below it.
			m_Layout.putRight("int-min", "int-label,frac-label,gsz-label,gused-label,dec-label", 10);
			m_Layout.putRight("int-maxlabel", "int-min", 10);
			m_Layout.putRight("int-max", "int-maxlabel", 10);
			m_Layout.putLeft("int-minlabel", "int-min", -10);
			m_Layout.stickLeft("frac-label");
			m_Layout.vCenter("frac-label", "frac-min");
			m_Layout.vCenter("frac-minlabel", "frac-min");
			m_Layout.vCenter("frac-maxlabel", "frac-min");
			m_Layout.vCenter("frac-max", "frac-min");
			m_Layout.putLeft("frac-minlabel", "frac-min", -10);
			m_Layout.alignBelow("frac-min", "int-min");
			m_Layout.alignBelow("frac-maxlabel", "int-maxlabel");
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
			// Every value change is reported to the mediator.
			m_MinInt.getModel().addChangeListener(m_Mediator);
			m_MaxInt.getModel().addChangeListener(m_Mediator);
			m_MinFrac.getModel().addChangeListener(m_Mediator);
			m_MaxFrac.getModel().addChangeListener(m_Mediator);
			m_GroupingSize.getModel().addChangeListener(m_Mediator);
			m_GroupingUsed.addItemListener(m_Mediator);
			m_DecimalSeparatorAlwaysShown.addItemListener(m_Mediator);
		}
		/**
		 * Loads every numeric field, even when the Format is a date/time one.
		 */
		public void setFormat(Format format)
		{
			m_MinInt.setValue(format.getMinIntegerDigits());
			m_MaxInt.setValue(format.getMaxIntegerDigits());
			m_MinFrac.setValue(format.getMinFractionDigits());
			m_MaxFrac.setValue(format.getMaxFractionDigits());
			m_GroupingSize.setValue(format.getGroupingSize());
			m_GroupingUsed.setSelected(format.isGroupingUsed());
			m_DecimalSeparatorAlwaysShown.setSelected(format.isDecimalSeparatorAlwaysShown());
		}
		/**
		 * Defaults are 1 to 12 integer digits, exactly 2 fraction digits, and groups of 3 with
		 * grouping on, with the decimal separator always shown.
		 */
		public void setDefault()
		{
			m_MinInt.setValue(1);
			m_MaxInt.setValue(12);
			m_MinFrac.setValue(2);
			m_MaxFrac.setValue(2);
			m_GroupingSize.setValue(3);
			m_GroupingUsed.setSelected(true);
			m_DecimalSeparatorAlwaysShown.setSelected(true);
		}
		/**
		 * Spinner values come back as Number and are narrowed to int.
		 */
		public void getFormat(Format format)
		{
			format.setMinIntegerDigits(((Number) m_MinInt.getValue()).intValue());
			format.setMaxIntegerDigits(((Number) m_MaxInt.getValue()).intValue());
			format.setMinFractionDigits(((Number) m_MinFrac.getValue()).intValue());
			format.setMaxFractionDigits(((Number) m_MaxFrac.getValue()).intValue());
			format.setGroupingSize(((Number) m_GroupingSize.getValue()).intValue());
			format.setGroupingUsed(m_GroupingUsed.isSelected());
			format.setDecimalSeparatorAlwaysShown(m_DecimalSeparatorAlwaysShown.isSelected());
		}
		/**
		 * Puts the localized pattern of the configured formatter and a sample of fixed positive
		 * and negative values into the pattern area, and does nothing when no formatter exists.
		 * With a US locale, type Number and the defaults, the sample reads "123,456.79
		 * -123,456.79".
		 */
		public void update()
		{
			int	typeIndex = m_Options.getTypeIndex();
			Format	format = new Format();
			format.setType(TYPE_NAMES[typeIndex]);
			m_NumberPanel.getFormat(format);
			NumberFormat	numberFormat = getNumberFormat();

			if (numberFormat != null)
			{
				String	pattern = ((DecimalFormat) numberFormat).toLocalizedPattern();
				String	sample = numberFormat.format(123456.7890123) + "  " + numberFormat.format(-123456.7890123);
				m_Pattern.setValues(pattern, sample);
			}
		}
		public String getSample(String pattern)
		{
			// The typed pattern is read with the locale's symbols; in a German locale, for
			// example, "#.##0,00" means a dot for thousands and a comma for decimals.
			DecimalFormat	numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(m_Locale);
			numberFormat.applyLocalizedPattern(pattern);
			return numberFormat.format(123456.7890123) + "  " + numberFormat.format(-123456.7890123);
		}
		/**
		 * Picks the factory by type index (1 currency, 2 percent, 3 plain number) and then applies
		 * the builder values; any other index returns null.
		 */
		public NumberFormat getNumberFormat()
		{
			int	typeIndex = m_Options.getTypeIndex();
			Format	format = new Format();
			format.setType(TYPE_NAMES[typeIndex]);
			m_NumberPanel.getFormat(format);
			NumberFormat	numberFormat = null;

			if (typeIndex == 1)
			{
				numberFormat = NumberFormat.getCurrencyInstance(m_Locale);
			}
			if (typeIndex == 2)
			{
				numberFormat = NumberFormat.getPercentInstance(m_Locale);
			}
			if (typeIndex == 3)
			{
				numberFormat = NumberFormat.getNumberInstance(m_Locale);
			}

			if (numberFormat != null)
			{
				configNumberFormatter(numberFormat, format);
			}

			return numberFormat;
		}
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			SwingUtil.setEnabled(this, enabled);
		}
		/**
		 * Grouping size and the always-shown decimal separator exist only on DecimalFormat, hence
		 * the casts.
		 */
		private void configNumberFormatter(NumberFormat numberFormat, Format format)
		{
			numberFormat.setMinimumIntegerDigits(format.getMinIntegerDigits());
			numberFormat.setMaximumIntegerDigits(format.getMaxIntegerDigits());
			numberFormat.setMinimumFractionDigits(format.getMinFractionDigits());
			numberFormat.setMaximumFractionDigits(format.getMaxFractionDigits());
			numberFormat.setGroupingUsed(format.isGroupingUsed());
			((DecimalFormat) numberFormat).setGroupingSize(format.getGroupingSize());
			((DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(format.isDecimalSeparatorAlwaysShown());
		}
	}
	/**
	 * Builder for date/time formats: two combos choose the date and time styles by name, and None
	 * leaves that part out.
	 */
	public class DateTimePanel extends JPanel
	{
		private ArchLayout	m_Layout;
		public DateTimePanel()
		{
			// The combos added here are field initializers, which run before this constructor
			// body, so they already exist.
			setLayout(m_Layout = new ArchLayout());
			add(SwingFactory.newLabel("date-label"));
			add("date", m_DateCombo);
			add(SwingFactory.newLabel("time-label"));
			add("time", m_TimeCombo);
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
		public void setFormat(Format format)
		{
			m_DateCombo.setSelectedId(format.getDateFormat());
			m_TimeCombo.setSelectedId(format.getTimeFormat());
		}
		public void setDefault()
		{
			m_DateCombo.setSelectedId("Short");
			m_TimeCombo.setSelectedId("Short");
		}
		public void getFormat(Format format)
		{
			format.setDateFormat(m_DateCombo.getSelectedId());
			format.setTimeFormat(m_TimeCombo.getSelectedId());
		}
		/**
		 * When both combos are None there is no formatter, so pattern and sample become null and,
		 * in builder mode, the pattern field empties.
		 */
		public void update()
		{
			String	pattern = null;
			String	sample = null;
			DateFormat	dateFormat = getDateFormat();

			if (dateFormat != null)
			{
				pattern = ((SimpleDateFormat) dateFormat).toPattern();
				sample = dateFormat.format(new Date());
			}

			m_Pattern.setValues(pattern, sample);
		}
		/**
		 * Gives a time-only, date-only or combined formatter, or null when both are None. Example:
		 * date Medium with time None gives getDateInstance(MEDIUM, locale).
		 */
		public DateFormat getDateFormat()
		{
			int	dateStyle = getStyle(m_DateCombo.getSelectedId());
			int	timeStyle = getStyle(m_TimeCombo.getSelectedId());
			DateFormat	format = null;

			if (dateStyle == -1)
			{
				if (timeStyle != -1)
				{
					format = DateFormat.getTimeInstance(timeStyle, m_Locale);
				}
			}
			else if (timeStyle == -1)
			{
				format = DateFormat.getDateInstance(dateStyle, m_Locale);
			}
			else
			{
				format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, m_Locale);
			}

			return format;
		}
		/**
		 * SimpleDateFormat throws on an illegal pattern letter; otherwise the current time is
		 * formatted.
		 */
		public String getSample(String pattern)
		{
			return new SimpleDateFormat(pattern, m_Locale).format(new Date());
		}
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			SwingUtil.setEnabled(this, enabled);
		}
		// -1 means no date/time part; unknown names fall back to SHORT
		private int getStyle(String name)
		{
			if (name == null || name.equals("None"))
			{
				return -1;
			}
			if (name.equals("Full"))
			{
				return DateFormat.FULL;
			}
			if (name.equals("Long"))
			{
				return DateFormat.LONG;
			}
			if (name.equals("Medium"))
			{
				return DateFormat.MEDIUM;
			}
			if (name.equals("Short"))
			{
				return DateFormat.SHORT;
			}
			return DateFormat.SHORT;
		}
		/**
		 * Both combos share the CHOICES ids and KEYS labels; getStyle matches ids by name, so
		 * their order here does not matter.
		 */
		private I18NComboBox	m_DateCombo = I18NComboBox.apply(I18NComboBox.buildNames(CHOICES, I18N.ERD, KEYS));
		private I18NComboBox	m_TimeCombo = I18NComboBox.apply(I18NComboBox.buildNames(CHOICES, I18N.ERD, KEYS));
	}
	/**
	 * Bottom area holding the Custom checkbox, the pattern field and the sample label; the outer
	 * update reads m_CustomPattern and m_Sample directly.
	 */
	private class Pattern extends JPanel
	{
		private ArchLayout	m_Layout;
		private JCheckBox	m_Custom;
		JTextField	m_CustomPattern;
		JLabel	m_Sample;
		public Pattern()
		{
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			m_Layout = new ArchLayout();
			setLayout(m_Layout);
			add(m_Custom = SwingFactory.newCheckBox("custom"));
			m_Custom.addItemListener(m_Mediator);
			add(m_CustomPattern = SwingFactory.newTextField("pattern"));
			// Starts disabled because Custom starts unticked; update keeps the two in step
			// afterwards.
			m_CustomPattern.setEnabled(false);
			add(SwingFactory.newLabel("sample-label"));
			add(m_Sample = SwingFactory.newLabel("sample"));
			m_Sample.setBorder(BorderFactory.createEtchedBorder());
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
		}
		public void setFormat(Format format)
		{
			String	customPattern = format.getCustomPattern();

			// With no custom pattern, the Custom checkbox is cleared so the builder settings apply.
			if (StringUtil.notEmpty(customPattern))
			{
				m_Custom.setSelected(true);
				m_CustomPattern.setText(customPattern);
			}
			else
			{
				m_Custom.setSelected(false);
			}
		}
		public boolean isCustom()
		{
			return m_Custom.isSelected();
		}
		/**
		 * In custom mode the user's typed pattern is kept and only the sample is replaced;
		 * otherwise the generated pattern overwrites the field.
		 */
		public void setValues(String pattern, String sample)
		{
			if (!isCustom())
			{
				m_CustomPattern.setText(pattern);
			}

			m_Sample.setText(sample);
		}
		public String getPattern()
		{
			return m_CustomPattern.getText();
		}
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			SwingUtil.setEnabled(this, enabled);
		}
	}
	/**
	 * Parallel arrays indexed by type: stored ids, i18n keys, and builder card names.
	 */
	static final String[] TYPE_NAMES = {"None", "Currency", "Percent", "Number", "Date/Time"};
	static final String[] NAMES = {"Format.None", "Format.Currency", "Format.Percent", "Format.Number", "Format.DateTime"};
	static final String[] PANEL_TYPES = {"None", "Number", "Number", "Number", "DateTime"};
	/**
	 * Style ids for the date and time combos, paired by position with their i18n keys.
	 */
	static final String[] CHOICES = {"None", "Full", "Short", "Medium", "Long"};
	static final String[] KEYS = {"Format.NONE", "Format.FULL", "Format.SHORT", "Format.MEDIUM", "Format.LONG"};
}
