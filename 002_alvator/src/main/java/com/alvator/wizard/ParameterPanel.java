/*
 * Builds a Swing form with one labelled input per parameter, and reads or writes those inputs as
 * strings keyed by parameter name. The constructors and setters store a parameter list, usually
 * reordered by SortParameters, and then call buildPanel. buildPanel drops ignored parameters, adds
 * every label first, and then adds one field per parameter, choosing the component from the
 * parameter's type string. ArchLayout ties each label to its field by name: label "n" goes with
 * field "n-item". getValue and setValue go through m_FieldMap and exchange dates as yyyy-MM-dd
 * text, while populateContext, getParameters and setParameters(Map) apply them to every field or
 * entry.
 */
package com.alvator.wizard;

import com.alvator.arch.ElxLoggerJ;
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
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *****************************************************************************************
 * This class is used to dynamically create the Swing user interface to enter parameters
 *****************************************************************************************
 */
public class ParameterPanel
    extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     *************************************************************************************
     * Creates a new <CODE>ParameterPanel</CODE> with no parameters and fields.
     *************************************************************************************
     */
    public ParameterPanel(DSLookup dsl)
    {
        // The layout is kept in m_Layout because buildPanel and addLabel later add named
        // constraints to it; the empty border pads all four sides by 5 pixels.
        setLayout(m_Layout = new ArchLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Starting with an empty list lets buildPanel run without a null check and leaves a panel
        // with no labels or fields until setParameters or setOrderedParameters supplies some.
        m_Parameters = new ArrayList<>();
        m_DSLookup = dsl;
        buildPanel();
    }

    /**
     *************************************************************************************
     * Creates a new <CODE>ParameterPanel</CODE> for the specified parameter list.
     *************************************************************************************
     */
    public ParameterPanel(List<Parameter> params, DSLookup dsl)
    {
        setLayout(m_Layout = new ArchLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        try
        {
            // Parameters are put into the order SortParameters gives; if sorting throws anything,
            // the error is logged and the list is used in the order it was passed.
            m_Parameters = SortParameters.sort(params);
        }
        catch(Exception e)
        {
            m_Log.error("Error ordering parameters: " + e);
            m_Parameters = params;
        }

        m_DSLookup = dsl;
        buildPanel();
    }

    /**
     *************************************************************************************
     * Returns the text from of the specified field.
     *************************************************************************************
     */
    public String getValue(String name)
    {
        // Lookup is by parameter name; a name with no field, including one skipped by
        // ParameterUtil.ignoreParam, matches none of the branches and yields the empty string.
        JComponent comp = m_FieldMap.get(name);

        if(comp instanceof JTextField)
        {
            // JPasswordField is a JTextField, so password fields are read here too, as plain text.
            return ((JTextField)comp).getText();
        }
        else if(comp instanceof JComboBox)
        {
            // A combo with nothing selected returns null, which is turned into the empty string.
            String result = (String)(((JComboBox)comp).getSelectedItem());
            return result != null ? result : "";
        }
        else if(comp instanceof JDateChooser)
        {
            // The result is written as yyyy-MM-dd whatever display format the chooser uses, so it
            // matches what setValue and addDateField parse; a chooser holding no date falls
            // through to the empty string.
            Date date = ((JDateChooser)comp).getDate();

            if(date != null)
                return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }

        return "";
    }

    /**
     *************************************************************************************
     * Sets the specified value for the specified field.
     *************************************************************************************
     */
    public void setValue(String name, String value)
    {
        // A name without a field is ignored without error, because none of the instanceof checks
        // match null.
        JComponent comp = m_FieldMap.get(name);

        if(comp instanceof JTextField)
        {
            ((JTextField)comp).setText(value);
        }
        else if(comp instanceof JComboBox)
        {
            ((JComboBox)comp).setSelectedItem(value);
        }
        else if(comp instanceof JDateChooser)
        {
            try
            {
                // Input must be yyyy-MM-dd, the same form getValue produces; otherwise the warning
                // is logged and the chooser is not changed.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);

                ((JDateChooser)comp).setDate(date);
            }
            catch(ParseException pe)
            {
                m_Log.warn("Bad date string ignored: " + value);
            }
        }
    }

    /**
     *************************************************************************************
     * Sets the parameters to be shown.
     *************************************************************************************
     */
    public void setParameters(List<Parameter> params)
    {
        try
        {
            // Sorting uses the same fallback as the list constructor; the panel is then rebuilt,
            // and validate() lays out the new children.
            m_Parameters = SortParameters.sort(params);
        }
        catch(Exception e)
        {
            m_Log.error("Error ordering parameters: " + e);
            m_Parameters = params;
        }

        buildPanel();
        validate();
    }

    /**
     *************************************************************************************
     * Sets the parameters to be shown.
     *************************************************************************************
     */
    public void setOrderedParameters(List<Parameter> params)
    {
        // Unlike setParameters, the list is used exactly as given, with no sorting.
        m_Parameters = params;

        buildPanel();
        validate();
    }

    /**
     *************************************************************************************
     * Requests the contents of the fields.
     *************************************************************************************
     */
    public void populateContext(DefaultPushContext ctx)
    {
        // Only built fields are written, so ignored parameters never reach the context; the order
        // follows the HashMap and is unspecified.
        for(String name : m_FieldMap.keySet())
            ctx.setParameter(name, getValue(name));
    }

    /**
     *************************************************************************************
     * Sets the contents of the fields.
     *************************************************************************************
     */
    public void setParameters(Map<String,String> map)
    {
        // Each entry goes through setValue, so unknown names are skipped and date text must be
        // yyyy-MM-dd.
        for(Map.Entry<String, String> me : map.entrySet())
        {
            String name = me.getKey();
            String text = me.getValue();

            setValue(name, text);
        }
    }

    /**
     *************************************************************************************
     * Requests a copy of the text in the fields.
     *************************************************************************************
     */
    public Map<String,String> getParameters()
    {
        // A new map is built on each call, so changing it does not touch the fields.
        Map<String, String> map = new HashMap<>();

        for(String name : m_FieldMap.keySet())
            map.put(name, getValue(name));

        return map;
    }

    /**------------------------------------------------------------------------
     * Builds the panel containing labels and fields for each parameter.
     *------------------------------------------------------------------------*/
    protected void buildPanel()
    {
        // Everything from the previous build is cleared first, so repeated calls do not stack
        // components or leave stale names in m_FieldMap.
        removeAll();
        m_Labels.clear();
        m_Fields.clear();
        m_FieldMap.clear();

        List<Parameter> fields = new ArrayList<>();

        for(Parameter param : m_Parameters)
        {
            // Ignored parameters get neither a label nor a field, so the label and field ordinals
            // count only the kept ones.
            if(!ParameterUtil.ignoreParam(param))
                fields.add(param);
        }

        // All labels are added before any field, so the comma list below names every label, and
        // the ordinal of each label equals the index of the field later added in the same
        // position.
        for(Parameter field : fields)
        {
            addLabel(field);
        }

        // Builds a comma-separated list of label names, for example "0,1,2" for three fields, so
        // that every field is placed to the right of all the labels.
        StrBuffer buf = new StrBuffer();
        Iterator<JLabel> it = m_Labels.iterator();

        while(it.hasNext())
        {
            JLabel lab = it.next();

            buf.append(lab.getName());

            if(it.hasNext())
                buf.append(',');
        }

        String prev = null;

        for(Parameter field : fields)
        {
            JComponent comp = addField(field);
            String fieldName = comp.getName();

            if(prev == null)
            {
                // The first field sits 10 pixels right of the listed labels and sticks to the top;
                // each later field is aligned below the one before it, forming a single column.
                m_Layout.putRight(fieldName, buf.toString(), 10);
                m_Layout.stickTop(fieldName);
            }
            else
                m_Layout.alignBelow(fieldName, prev);

            prev = fieldName;

            // Every field stretches to the right edge of the panel.
            m_Layout.stickRight(fieldName);
        }
    }

    /**
     *************************************************************************************
     * Creates and adds a component appropriate for the type of the specified field.
     *************************************************************************************
     */
    protected JComponent addField(Parameter param)
    {
        JComponent comp;

        String fieldType = param.getType();

        // password, integer and number are matched ignoring case, while the choice(, lookup( and
        // date prefixes are case-sensitive; choice and lookup are tested before date, and any
        // other type becomes a plain text field.
        if(fieldType.equalsIgnoreCase("password"))
        {
            comp = new JPasswordField(param.getDefaultValue());
        }
        else if(fieldType.equalsIgnoreCase("integer"))
        {
            comp = new JTextField();
            // The restricting document is installed first and the default text is set afterwards,
            // so the default goes into the new document.
            comp.setToolTipText(Bundle.ARCH.getString("IntegerFieldTip"));
            ((JTextField)comp)
                .setDocument(new NonNegativeIntegerDocument());
            ((JTextField)comp).setText(param.getDefaultValue());
        }
        else if(fieldType.equalsIgnoreCase("number"))
        {
            comp = new JTextField();
            comp.setToolTipText(Bundle.ARCH.getString("NumberFieldTip"));
            ((JTextField)comp)
                .setDocument(new NumberDocument());
            ((JTextField)comp).setText(param.getDefaultValue());
        }
        else if(fieldType.startsWith("choice("))
        {
            comp = addChoiceField(param, fieldType);
        }
        else if(fieldType.startsWith("lookup("))
        {
            comp = addLookupField(param, fieldType);
        }
        else if(fieldType.startsWith("date"))
        {
            comp = addDateField(param, fieldType);
        }
        else
        {
            comp = new JTextField(param.getDefaultValue());
        }

        // The name is the current field count plus -item; for example, the third field becomes
        // "2-item", the same name addLabel passed to vCenter for the third label.
        comp.setName(Integer.toString(m_Fields.size()) + "-item");
        m_Fields.add(comp);
        // Keyed by parameter name, so a second parameter with the same name replaces the earlier
        // entry and only the later field is read or set by name.
        m_FieldMap.put(param.getName(), comp);
        add(comp);

        return comp;
    }

    /**
     *************************************************************************************
     * Creates a combo box for the specified fixed set of choices.
     *************************************************************************************
     */
    protected JComponent addChoiceField(Parameter param, String fieldType)
    {
        // The choices are parsed from the type string itself, and ParameterUtil.getValue picks
        // which of them the default selects.
        String choices[] = ParameterUtil.getChoices(fieldType);
        JComboBox combo = new JComboBox<>(choices);
        Object sel = ParameterUtil.getValue(param.getDefaultValue(), choices);

        combo.setSelectedItem(sel);
        return combo;
    }

    /**
     *************************************************************************************
     * Creates a combo box for choices obtained through a data source lookup.
     *************************************************************************************
     */
    protected JComponent addLookupField(Parameter param, String fieldType)
    {
        // The type string yields a query, which is run through the DSLookup given to the
        // constructor to fetch the combo items.
        String query[] = ParameterUtil.getLookup(fieldType);
        Object[] choices = ParameterUtil.lookupChoices(m_DSLookup, query);
        JComboBox combo = new JComboBox<>(choices);
        Object sel = ParameterUtil.getValue(param.getDefaultValue(), choices);

        combo.setSelectedItem(sel);
        return combo;
    }

    /**
     *************************************************************************************
     * Creates a date field.
     *************************************************************************************
     */
    protected JComponent addDateField(Parameter param, String fieldType)
    {
        // The display format and locale come from the date type string, but the default value
        // below is parsed as yyyy-MM-dd regardless of fmtstr.
        DateParameter dtparm = new DateParameter(fieldType);
        String fmtstr = dtparm.getFormat();
        Locale loc = dtparm.getLocale();
        JDateChooser field = new JDateChooser();

        field.setDateFormatString(fmtstr);
        field.setLocale(loc);

        String defValue = param.getDefaultValue();

        // An empty default selects the current date; an unparseable one logs a warning, and no
        // date is set here.
        if(StringUtil.notEmpty(defValue))
        {
            try
            {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(defValue);

                field.setDate(date);
            }
            catch(ParseException pe)
            {
                m_Log.warn("Can't parse date: \"" + defValue + "\". It must be in the form " + fmtstr);
            }
        }
        else
            field.setDate(new Date());

        return field;
    }

    /**
     *************************************************************************************
     * Creates and adds a label for the specified parameter.
     *************************************************************************************
     */
    protected void addLabel(Parameter param)
    {
        // The ordinal is the number of labels added so far in this build, which is also the index
        // of the field added later for this parameter.
        int lab_ord = m_Labels.size();

        JLabel label = I18NBypass.newLabel(param.getName() + ":");
        String lab_text = Integer.toString(lab_ord);

        label.setName(lab_text);
        add(label);

        // Labels stick to the left edge, and vCenter refers to the field name "n-item" before that
        // field exists; buildPanel creates the field later with exactly that name.
        m_Layout.stickLeft(lab_text);
        m_Layout.vCenter(lab_text, lab_text + "-item");
        m_Labels.add(label);
    }

    /**
     * Parameters as shown, after any sorting; ignored ones stay in this list but get no field.
     */
    protected List<Parameter>
        m_Parameters;

    protected ArchLayout
        m_Layout;

    /**
     * Labels and fields in build order; index n in each list belongs to the same parameter.
     */
    protected List<JLabel>
        m_Labels = new ArrayList<>();

    protected List<JComponent>
        m_Fields = new ArrayList<>();

    /**
     * Maps a parameter name to its input component; getValue and setValue find fields only through
     * this map.
     */
    protected Map<String,JComponent>
        m_FieldMap = new HashMap<>();

    /**
     * Used by addLookupField to run lookup queries.
     */
    protected DSLookup m_DSLookup;

    private static final ElxLoggerJ
        m_Log = ElxLoggerJ.getLogger(ParameterPanel.class);
}
