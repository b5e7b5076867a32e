/*
 * Builds a Swing form with one labeled input per parameter, and reads or writes the entered values
 * by parameter name. Each constructor and each setParameters/setOrderedParameters call stores a
 * parameter list and calls buildPanel. buildPanel drops parameters that ParameterUtil.ignoreParam
 * rejects, adds every label and then every field, and places them with ArchLayout constraints
 * keyed by component names. The parameter's type string chooses the input: password, integer,
 * number, choice(...), lookup(...), date, or plain text. m_FieldMap links each shown parameter
 * name to its field, so getValue, setValue, getParameters and populateContext only reach
 * parameters from the latest build.
 */
package com.alvator.ensemble.wizard;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DSLookup;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.SortParameters;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NBypass;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NumberDocument;
import com.toedter.calendar.JDateChooser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ParameterPanel extends JPanel {

	public ParameterPanel(DSLookup dsl) {
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Parameters = new ArrayList<Parameter>();
		m_DSLookup = dsl;
		buildPanel();
	}
	
	public ParameterPanel(List<Parameter> parms, DSLookup dsl) {
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		try {
			// If SortParameters.sort throws, the list is kept in the order given, so a sorting
			// failure never stops the panel from being built.
			m_Parameters = SortParameters.sort(parms);
		} catch (Exception e) {
			m_Log.error("Error ordering parameters: " + e);
			m_Parameters = parms;
		}
		m_DSLookup = dsl;
		buildPanel();
	}

	/**
	 * Text and password fields give their text, combo boxes their selected item or "" when none is
	 * selected, and date choosers a yyyy-MM-dd string; a name with no field gives "".
	 */
	public String getValue(String name) {
		Object o = m_FieldMap.get(name);

		if (o instanceof JTextField) {
			JComponent field = (JComponent) o;
			JTextField text = (JTextField) field;
			return text.getText();
		}

		if (o instanceof JComboBox) {
			JComboBox box = (JComboBox) o;
			String value = (String) box.getSelectedItem();
			return (value != null) ? value : "";
		}
		if (o instanceof JDateChooser) {
			String str;
			JDateChooser date = (JDateChooser) o;
			Date real = date.getDate();
			if (real != null) {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				str = df.format(real);
			} else {
				// With no parsed date, the raw editor text is returned only when it begins with
				// "-" or "+", and any other unparsed text becomes "". The cast holds because
				// addDateField only creates MyJDateChooser instances.
				MyJDateChooser djc = (MyJDateChooser) o;
				JTextField jtf = djc.getTextField();
				str = jtf.getText();
				if (!isOffsetDate(str) ) {
					str = "";
				}
			}
			return str;
		}
		return "";
	}
	
	/**
	 * dateString must not be null, since startsWith is called on it directly; "+5" and "-2" return
	 * true, "2024" does not.
	 */
	static boolean isOffsetDate(String dateString) {
		return dateString.startsWith("-") || dateString.startsWith("+");
	}

	/**
	 * Names with no field are ignored. For a date field, an offset string is written into the
	 * editor text, and the value is then still parsed as yyyy-MM-dd; for an offset that parse
	 * fails and only logs a warning.
	 */
	public void setValue(String name, String value) {
		Object o = m_FieldMap.get(name);

		if (o instanceof JTextField) {
			JTextField text = (JTextField) o;
			text.setText(value);
		} else if (o instanceof JComboBox) {
			JComboBox box = (JComboBox) o;
			box.setSelectedItem(value);
		} else if (o instanceof JDateChooser) {
			JDateChooser date = (JDateChooser) o;
			if (isOffsetDate(value)) {
				MyJDateChooser djc = (MyJDateChooser) o;
				JTextField jtf = djc.getTextField();
				jtf.setText(value);
			}
			try {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date realVal = df.parse(value);
				date.setDate(realVal);
			} catch (ParseException pe) {
				m_Log.warn("Bad date string ignored: " + value);
			}
		}
	}
	
	static class MyJDateChooser extends JDateChooser {

		/**
		 * Gives direct access to the editor text so offset strings can be read and written; the
		 * cast assumes the date editor's UI component is a JTextField.
		 */
		public JTextField getTextField() {
			return (JTextField) this.getDateEditor().getUiComponent();
		}
	}

	public void setParameters(List<Parameter> parms) {
		try {
			m_Parameters = SortParameters.sort(parms);
		} catch (Exception e) {
			m_Log.error("Error ordering parameters: " + e);
			m_Parameters = parms;
		}
		buildPanel();
		validate();
	}

	public void setOrderedParameters(List<Parameter> parms) {
		// Unlike setParameters(List), the caller's order is kept and no sorting is tried.
		m_Parameters = parms;
		buildPanel();
		validate();
	}

	/**
	 * Only parameters that have a field are pushed, so parameters dropped by
	 * ParameterUtil.ignoreParam never reach the context.
	 */
	public void populateContext(DefaultPushContext pc) {
		Set keys = m_FieldMap.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String name = (String) it.next();
			String value = getValue(name);
			pc.setParameter(name, value);
		}
	}

	/**
	 * Each entry goes through setValue, so keys without a matching field are skipped silently.
	 */
	public void setParameters(Map<String, String> p) {
		Iterator it = p.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			setValue((String) e.getKey(), (String) e.getValue());
		}
	}

	public Map<String, String> getParameters() {
		// A HashMap is used, so iteration order does not follow the displayed parameter order.
		Map rval = new HashMap();
		Set keys = m_FieldMap.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			String name = (String) it.next();
			String value = getValue(name);
			rval.put(name, value);
		}

		return rval;
	}

	protected void buildPanel() {
		// Everything is cleared first so that a rebuild for a new parameter list leaves no stale
		// components, labels or name mappings.
		removeAll();
		m_Labels.clear();
		m_Fields.clear();
		m_FieldMap.clear();

		List vlist = new ArrayList();
		for (Iterator it = m_Parameters.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			if (!ParameterUtil.ignoreParam(p))
				vlist.add(p);
		}

		// All labels are added before any field because the first field is placed to the right of
		// the whole label group, named by the comma-separated list built next, e.g. "0,1,2".
		for (Iterator it = vlist.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			addLabel(p);
		}

		StringBuilder labelNames = new StringBuilder();
		for (Iterator it = m_Labels.iterator(); it.hasNext();) {
			JLabel l = (JLabel) it.next();
			labelNames.append(l.getName());
			if (it.hasNext())
				labelNames.append(',');
		}

		String prevComponent = null;
		// The first field sticks to the top at offset 10 right of the label group; each later
		// field is aligned below the previous one, and every field stretches to the right edge.
		for (Iterator it = vlist.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			String currentComponent = addField(p).getName();
			if (prevComponent == null) {
				m_Layout.putRight(currentComponent, labelNames.toString(), 10);
				m_Layout.stickTop(currentComponent);
			} else
				m_Layout.alignBelow(currentComponent, prevComponent);

			prevComponent = currentComponent;
			m_Layout.stickRight(currentComponent);
		}
	}
	

	/**
	 * p.getType() must not be null. Password, integer and number are matched ignoring case, while
	 * the choice(, lookup( and date prefixes are case-sensitive; any other type gets a plain text
	 * field.
	 */
	protected JComponent addField(Parameter p) {
		JComponent field;
		String typeString = p.getType();

		if (typeString.equalsIgnoreCase("password")) {

			field = new JPasswordField(p.getDefaultValue());

		} else if (typeString.equalsIgnoreCase("integer")) {

			field = new JTextField();
			field.setToolTipText(Bundle.ARCH.getString("IntegerFieldTip"));
			((JTextField) field).setDocument(new NonNegativeIntegerDocument());
			((JTextField) field).setText(p.getDefaultValue());

		} else if (typeString.equalsIgnoreCase("number")) {

			field = new JTextField();
			field.setToolTipText(Bundle.ARCH.getString("NumberFieldTip"));
			((JTextField) field).setDocument(new NumberDocument());
			((JTextField) field).setText(p.getDefaultValue());

		} else if (typeString.startsWith("choice(")) {

			field = addChoiceField(p, typeString);

		} else if (typeString.startsWith("lookup(")) {

			field = addLookupField(p, typeString);

		} else if (typeString.startsWith("date")) {

			field = addDateField(p, typeString);

		} else
			field = new JTextField(p.getDefaultValue());

		// The third field is named "2-item", which matches the label named "2" because addLabel
		// and addField run over the same filtered list in the same order. If two parameters share
		// a name, both are shown but m_FieldMap keeps only the later field.
		field.setName(Integer.toString(m_Fields.size()) + "-item");
		m_Fields.add(field);
		m_FieldMap.put(p.getName(), field);
		add(field);
		return field;
	}

	protected JComponent addChoiceField(Parameter p, String typeString) {
		String[] choices = ParameterUtil.getChoices(typeString);
		JComboBox field = new JComboBox(choices);
		Object v = ParameterUtil.getValue(p.getDefaultValue(), choices);
		field.setSelectedItem(v);
		return field;
	}

	protected JComponent addLookupField(Parameter p, String typeString) {
		String[] args = ParameterUtil.getLookup(typeString);
		// Lookup choices are fetched through m_DSLookup only while the panel is built, so a
		// rebuild is needed to refresh them.
		Object[] choices = ParameterUtil.lookupChoices(m_DSLookup, args);
		JComboBox field = new JComboBox(choices);
		Object v = ParameterUtil.getValue(p.getDefaultValue(), choices);
		field.setSelectedItem(v);
		return field;
	}

	/**
	 * The default value is always parsed as yyyy-MM-dd, whatever display format DateParameter
	 * gives. An offset default goes straight into the editor text, and an empty default selects
	 * the current date.
	 */
	protected JComponent addDateField(Parameter p, String typeString) {
		DateParameter dp = new DateParameter(typeString);
		String format = dp.getFormat();

		Locale loc = dp.getLocale();

		MyJDateChooser field = new MyJDateChooser();
		field.setDateFormatString(format);
		field.setLocale(loc);

		String s = p.getDefaultValue();

		if (StringUtil.notEmpty(s)) {
			if (isOffsetDate(s)) {
				JTextField jtf = field.getTextField();
				jtf.setText(s);
			} else {
				try {
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date realVal = df.parse(s);
					field.setDate(realVal);
				} catch (ParseException pe) {
					m_Log.warn("Can't parse date: \"" + s + "\". It must be in "
							+ "the form " + format);
				}
			}
		} else { // initial value defaults to current date
			Date today = new Date();
			field.setDate(today);
		}
		return field;
	}

	protected void addLabel(Parameter p) {
		// The label is named by its index, e.g. "0", and is vertically centered on the field
		// "0-item", which is only added after all labels.
		int index = m_Labels.size();

		JLabel label = I18NBypass.newLabel(p.getName() + ":");
		String tag = Integer.toString(index);
		label.setName(tag);
		add(label);
		m_Layout.stickLeft(tag);
		m_Layout.vCenter(tag, tag + "-item");
		m_Labels.add(label);
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Constraints refer to components by the names set in addLabel and addField.
	 */
	protected ArchLayout m_Layout = new ArchLayout();
	protected List<Parameter> m_Parameters;
	protected List<JLabel> m_Labels = new ArrayList<JLabel>();
	protected List<JComponent> m_Fields = new ArrayList<JComponent>();
	/**
	 * Maps each parameter name to its input; this map decides which names getValue and setValue
	 * recognize.
	 */
	protected Map<String, JComponent> m_FieldMap = new HashMap<String, JComponent>();
	protected DSLookup m_DSLookup;

	private static final ElxLoggerJ m_Log = ElxLoggerJ
			.getLogger(ParameterPanel.class);
}
