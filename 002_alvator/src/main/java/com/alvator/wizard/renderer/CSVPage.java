/*
 * Wizard page that edits a report's CSV render options: a separator picked from radio buttons or
 * typed as free text, an optional text qualifier, and a character encoding. setWizard builds the
 * controls and loads the stored values from the report's render details for "text/csv". When no
 * values are stored it falls back to Comma, no qualifier and UTF-8. doFinish writes the three
 * values back, creating the details entry if it is missing. It marks the report dirty only when a
 * value actually changed. The separator and qualifier accessors translate between the stored
 * keywords and the state of the controls.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.Encoding;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CSVPage extends RelativeLayoutWizardPage implements IRenderPage
{
    /**
     * Display labels for the qualifier combo. Entries are parallel to QUALIFIERS: index i here
     * shows the value stored at index i there, so both arrays must keep the same length and order.
     */
    private static final String[] QUALIFIER_NAMES =
    {
        I18N.ERD.getString("None"),
        "\"", "'"
    };
    /**
     * Stored qualifier values. The no-qualifier case is saved as the keyword "None", not as an
     * empty string.
     */
    private static final String[] QUALIFIERS = { "None", "\"", "'" };

    private RawReport m_Report;
    private JRadioButton m_Tab;
    private JRadioButton m_Semicolon;
    private JRadioButton m_Comma;
    private JRadioButton m_Space;
    private JRadioButton m_Other;
    private JTextField m_Separator;
    private JComboBox m_Qualifier;
    private JComboBox m_Encoding;

    public CSVPage()
    {
        super("CSV", null);
    }

    public String getMimeType()
    {
        return "text/csv";
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // Assumes the host is a RendererWizard; any other wizard type throws ClassCastException
        // here.
        RendererWizard host = (RendererWizard)wizard;
        m_Report = host.getReport();

        m_Tab       = SwingFactory.newRadioButton("tab");
        m_Semicolon = SwingFactory.newRadioButton("semicolon");
        m_Comma     = SwingFactory.newRadioButton("comma");
        m_Space     = SwingFactory.newRadioButton("space");
        m_Other     = SwingFactory.newRadioButton("other");

        ButtonGroup group = new ButtonGroup();
        group.add(m_Tab);
        group.add(m_Semicolon);
        group.add(m_Comma);
        group.add(m_Space);
        group.add(m_Other);
        
        m_Separator = SwingFactory.newTextField("separator");
        m_Separator.setColumns(2);

        // Only an initial selection; setSeparator below overrides it with the stored or default
        // value.
        m_Tab.setSelected(true);
        
        Box sep = Box.createHorizontalBox();
        sep.add(m_Tab);
        sep.add(m_Semicolon);
        sep.add(m_Comma);
        sep.add(m_Space);
        sep.add(m_Other);
        sep.add(m_Separator);
        sep.add(Box.createHorizontalGlue());
        
        m_Qualifier = new JComboBox(QUALIFIER_NAMES);
        
        m_Encoding = new JComboBox(Encoding.getAllNames());
        new Encoding.ComboBoxListener(m_Encoding);
        // Editable so an encoding name that is not in the list can be typed; doFinish then stores
        // whatever text the combo holds.
        m_Encoding.setEditable(true);
        
        m_Component.add(SwingFactory.newLabel("separator-label"));
        m_Component.add("separator", sep);
        
        m_Component.add(SwingFactory.newLabel("qualifier-label")); 
        m_Component.add("qualifier", m_Qualifier);
        
        m_Component.add(SwingFactory.newLabel("encoding-label")); 
        m_Component.add("encoding", m_Encoding);
        
        
        // Defaults used when the report has no CSV render details. Note that the separator default
        // is Comma, even though Tab was preselected above.
        String separator = "Comma";
        String qualifier = QUALIFIERS[0];
        String encoding  = "UTF-8";
        RenderDetails details = m_Report.getRenderDetails(getMimeType());
        if (details != null) {
            separator = details.getParameterValue("Separator", separator);
            // Read without a default. If the stored value matches no entry in QUALIFIERS,
            // including null, setQualifier falls back to index 0 ("None").
            qualifier = details.getParameterValue("Qualifier"); 
            Parameter param = details.getParameter("Encoding");
            if (param != null) encoding = param.getValue();
        }
        setSeparator(separator);
        setQualifier(qualifier);
        m_Encoding.setSelectedItem(encoding);
        
        stickLeft("separator-label");
        vCenter("separator-label","separator");
        stickTop("separator");
        putRight("separator", "separator-label,qualifier-label,encoding-label", 10);
        
        stickLeft("qualifier-label");
        vCenter("qualifier-label","qualifier");
        alignBelow("qualifier", "separator", 5);
        
        stickLeft("encoding-label");
        vCenter("encoding-label","encoding");
        alignBelow("encoding", "qualifier", 5);
        stickRight("encoding");

        com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null, this, "CSVPage");
        com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("CSVPage.", m_Component);
    }

    public boolean isPageComplete()
    {
        return true;
    }

    public void doFinish()
    {
        RenderDetails details = m_Report.getRenderDetails(getMimeType());
        if (details == null) {
            details = new RenderDetails();
            details.setMimeType(getMimeType());
            m_Report.addRenderDetails(details);
        }

        boolean dirty = false;
        // Uses |= rather than || so every setter runs even after an earlier one reports a change;
        // short-circuiting would skip writing the later values.
        dirty |= RenderDetailsUtil.setRenderDetails(details, "Separator", getSeparator());
        dirty |= RenderDetailsUtil.setRenderDetails(details, "Qualifier", getQualifier());
        dirty |= RenderDetailsUtil.setRenderDetails(details, "Encoding" , (String)m_Encoding.getSelectedItem());
        if (dirty) m_Report.setDirty(true);
    }

    /**
     * The four fixed buttons map to keywords; "Other" returns the raw field text. For example,
     * Other with "|" typed returns "|". Typing "Tab" under Other would reload as the Tab button.
     */
    protected String getSeparator()
    {
        if (m_Tab.isSelected()) {
            return "Tab";
        } else if (m_Semicolon.isSelected()) {
            return "Semicolon";
        } else if (m_Comma.isSelected()) {
            return "Comma";
        } else if (m_Space.isSelected()) {
            return "Space";
        } else {
            return m_Separator.getText();
        }
    }

    /**
     * Anything that is not one of the four keywords, including null, selects Other and puts the
     * value into the text field, so custom separators round-trip.
     */
    protected void setSeparator(String separator)
    {
        if ("Tab".equals(separator)) {
            m_Tab.setSelected(true);
        } else if ("Semicolon".equals(separator)) {
            m_Semicolon.setSelected(true);
        } else if ("Comma".equals(separator)) {
            m_Comma.setSelected(true);
        } else if ("Space".equals(separator)) {
            m_Space.setSelected(true);
        } else {
            m_Other.setSelected(true);
            m_Separator.setText(separator);
        }
    }

    /**
     * Starts at index 0 so an unmatched value ends as "None". Example: a stored "'" matches
     * QUALIFIERS[2] and selects index 2.
     */
    protected void setQualifier(String qualifier)
    {
        m_Qualifier.setSelectedIndex(0);
        for (int i=0; i<QUALIFIER_NAMES.length; i++)
        if (QUALIFIERS[i].equals(qualifier)) {
            m_Qualifier.setSelectedIndex(i);
            break;
        }
    }

    /**
     * Relies on the combo being non-editable and always having an index set by setQualifier, so
     * the index stays within 0..2.
     */
    protected String getQualifier()
    {
        return QUALIFIERS[m_Qualifier.getSelectedIndex()];
    }
}
