/*
 * Swing tab that edits the bubble look of a chart: plot background, X and Y axes, value display,
 * axis scaling, bubble diameter ratio and gridlines. The constructor builds named components and
 * places them with ArchLayout constraints. init loads every control from the BubbleUi of the
 * chart's BubbleType and keeps that object, and exited writes the controls back into it.
 * updatePanels switches all controls between editable and locked from the wizard's read-only flag.
 * performFinish does nothing, so values reach the model only through exited.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.IChart;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BubbleTab extends TabComponent {
	public static final String NAME = "Bubble";
	
	/**
	 * Component keys for the layout constraints; several begin with the prefixes passed to the
	 * build calls below ("bg", "x", "y", "v"), the rest name components added in the constructor.
	 */
	public static final String BG_BUTTON = "bg-button";
	/**
	 * Used as a single comma-separated key string in the putRight constraint.
	 */
	public static final String LABELS = "x-name,y-name,bg-name"; 
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String V_VALUE = "v-value";
    public static final String SCALE_AXIS_LABEL = "scale-axis-label";
    public static final String SCALE_AXIS = "scale-axis";
    public static final String DIAMETER_RATIO_LABEL = "diameter-ratio-label";
    public static final String DIAMETER_RATIO = "diameter-ratio";
    public static final String GRIDLINES_LABEL = "gridlines-label";
    public static final String DOMAIN_GRIDLINES = "domain-gridlines";
    public static final String RANGE_GRIDLINES = "range-gridlines";
    
    private I18NComboBox m_AxisScale;
    private JTextField m_DiameterRatio;
    private ColorPanel m_Background;

	public BubbleTab() {
        // Five-pixel empty margin on each side.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(m_Layout);
        m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
        m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
        m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
        m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES"));
        
        m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
        m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));

		// The prefixes given here match the leading part of the key constants above.
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
        m_ValuePanel.build(this, "v");
        m_ValuePanel.invertEnabled(false);
        
        // The constraints form a vertical chain: background button at the top, the label group 10
        // to its right, then X label, Y label and value rows each 5 below the one before.
        m_Layout.stickTop(BG_BUTTON);
        m_Layout.putRight(BG_BUTTON, LABELS, 10);
        m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
        m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
        m_Layout.alignBelow(V_VALUE, Y_LABEL, 5);
        
        add(SCALE_AXIS_LABEL, new JLabel(Messages.getString("BubbleTab.SCALE_AXIS")));
        // The combo box options come from BubbleType.SCALES, with captions from the KEYS message
        // keys under "i18n/chart-ui".
        m_AxisScale = I18NComboBox.apply(BubbleType.SCALES, "i18n/chart-ui", KEYS);
        // Named before add(m_AxisScale) so it carries the SCALE_AXIS key used by the constraints
        // that follow.
        m_AxisScale.setName(SCALE_AXIS);
        add(m_AxisScale);
        m_Layout.alignBelow(SCALE_AXIS, V_VALUE, 5);
        m_Layout.stickLeft(SCALE_AXIS_LABEL);
        m_Layout.vCenter(SCALE_AXIS_LABEL, SCALE_AXIS);
        
        add(DIAMETER_RATIO_LABEL, new JLabel(Messages.getString("BubbleTab.DIAMETER_RATIO")));
        // Fifteen columns wide.
        m_DiameterRatio = new JTextField(15);
        m_DiameterRatio.setText("1.0");
        // Input goes through NumberDocument; init later replaces the text with the model's ratio.
        m_DiameterRatio.setDocument(new NumberDocument());
        m_DiameterRatio.setName(DIAMETER_RATIO);
        add(m_DiameterRatio);
        m_Layout.alignBelow(DIAMETER_RATIO, SCALE_AXIS, 5);
        m_Layout.stickLeft(DIAMETER_RATIO_LABEL);
        m_Layout.vCenter(DIAMETER_RATIO_LABEL, DIAMETER_RATIO);
        
        add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
        add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
        add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
        m_Layout.stickLeft(GRIDLINES_LABEL);

        // Gridline row: the domain box sits under the ratio field, the range box to its right, and
        // the label is centred with both.
        m_Layout.alignBelow(DOMAIN_GRIDLINES, DIAMETER_RATIO, 5);
        m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 5);
        m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
        m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
	}

    public void init(IChart chart) {
        // Throws ClassCastException unless the chart already holds a BubbleType; BubblePage
        // installs one before calling.
        BubbleType chartType = (BubbleType) chart.getChartType();

        // Kept so exited writes back into this same BubbleUi object.
        m_BubbleUi = chartType.getBubbleUi();
        m_Background.setColor(m_BubbleUi.getPlotBackground());
        m_XAxisPanel.setAxis(m_BubbleUi.getXAxis());
        m_YAxisPanel.setAxis(m_BubbleUi.getYAxis());
        m_ValuePanel.setValue(m_BubbleUi.getValue());
        m_AxisScale.setSelectedId(m_BubbleUi.getAxisScale());

        double diameterRatio = m_BubbleUi.getDiameterRatio();
        // A ratio of 0.5 shows as "0.5" and 1.0 as "1.0", text that exited parses back to the same
        // double.
        m_DiameterRatio.setText(Double.toString(diameterRatio));

        m_DomainGridlinesVisible.setSelected(m_BubbleUi.isDomainGridlinesVisible());
        m_RangeGridlinesVisible.setSelected(m_BubbleUi.isRangeGridlinesVisible());   
    }
    
	public void updatePanels(IWizard wizard) {
        // A read-only wizard gives b == false, which locks every control below.
        boolean b = !wizard.isReadOnly();

        m_Background.setEnabled(b);
        m_XAxisPanel.setEnabled(b);
        m_YAxisPanel.setEnabled(b);
        m_ValuePanel.setEnabled(b);
        m_AxisScale.setEnabled(b);
        // The ratio field uses setEditable, so its text stays selectable while locked; the other
        // controls are disabled instead.
        m_DiameterRatio.setEditable(b);
        m_DomainGridlinesVisible.setEnabled(b);
        m_RangeGridlinesVisible.setEnabled(b);
	}
	
    /**
     * Copies every control back into the BubbleUi taken in init. Empty or unparsable ratio text
     * keeps the stored ratio.
     */
    @Override
    public void exited() {
        m_BubbleUi.setPlotBackground(m_Background.getColor());
        m_BubbleUi.setXAxis(m_XAxisPanel.getAxis());
        m_BubbleUi.setYAxis(m_YAxisPanel.getAxis());
        m_BubbleUi.setValue(m_ValuePanel.getValue());
        m_BubbleUi.setAxisScale(m_AxisScale.getSelectedId());
        try {
            // For example "2.5" stores 2.5.
            m_BubbleUi.setDiameterRatio(Double.parseDouble(m_DiameterRatio.getText()));
        } catch (NumberFormatException e) {
        }

        m_BubbleUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
        m_BubbleUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
    }

	@Override
	public String getMessage() {
		// Tab message and tab name both come from the Messages lookup.
		return Messages.getString("BubbleTab.MESSAGE");
	}

	@Override
	public String getName() {
		return Messages.getString("BubbleTab.BUBBLE");
	}
	
    @Override
    public void performFinish() {
    }

	private ArchLayout m_Layout = new ArchLayout();
	
	private AxisPanel m_XAxisPanel;
	private AxisPanel m_YAxisPanel;
	/**
	 * Set only by init; exited dereferences it, so init must run first.
	 */
	private BubbleUi m_BubbleUi;
	private ValuePanel m_ValuePanel;
    
    /**
     * Protected, unlike the other controls, so subclasses can reach the gridline check boxes.
     */
    protected JCheckBox m_DomainGridlinesVisible;
    protected JCheckBox m_RangeGridlinesVisible;

    /**
     * Message keys for the three scale choices, given with BubbleType.SCALES to
     * I18NComboBox.apply.
     */
    static final String[] KEYS = {
            "BubbleTab.SCALE_ON_BOTH_AXIS",
            "BubbleTab.SCALE_ON_DOMAIN_AXIS",
            "BubbleTab.SCALE_ON_RANGE_AXIS"
        };
}
