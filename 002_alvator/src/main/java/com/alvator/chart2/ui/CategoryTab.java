/*
 * Builds a wizard tab for category charts that edits plot background, axes, tick label angle, key
 * order, sub-category grouping, value inversion, the label positions for positive and negative
 * values, and gridline visibility. init(IChart) must run before any other use, because it stores
 * the chart and its CategoryUi, which entered, exited and the position dialogs all read. init
 * copies the model into the widgets, and exited writes the widget state back to the CategoryType
 * and CategoryUi. The position buttons are the exception: they write a confirmed dialog result
 * straight into the CategoryUi. The sub-category checkbox and the retain-key-order checkbox share
 * state through m_OldSortOrder, which remembers the user's key-order choice while sub-categories
 * force it on.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import nucleus.Elixir;

/**
 * Subclasses supply only the tab name and message; all widgets, layout and model transfer live
 * here.
 */
public abstract class CategoryTab extends TabComponent {
  public CategoryTab() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // The layout is installed before any add(String, Component) call, so each constraint name
    // reaches ArchLayout and the constraint calls below can find components by name.
    setLayout(m_Layout);
    m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND")); //$NON-NLS-1$
    m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS")); //$NON-NLS-1$
    m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS")); //$NON-NLS-1$
    m_RetainKeyOrder = new JCheckBox(Messages.getString("CategoryTab.RETAIN_KEY_ORDER")); //$NON-NLS-1$
    m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES")); //$NON-NLS-1$
    m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES")); //$NON-NLS-1$
    m_ValuePanel = new ValuePanel(Messages.getString("CategoryTab.VALUES")); //$NON-NLS-1$
    m_AxisTickLabelAnglePanel = new AxisTickLabelAnglePanel();

    // The constraint names BG_BUTTON, X_LABEL, Y_LABEL and V_VALUE used below are never added
    // directly in this constructor; their prefixes match the ones passed to these build calls.
    m_Background.build(this, "bg"); //$NON-NLS-1$
    m_XAxisPanel.build(this, "x"); //$NON-NLS-1$
    m_YAxisPanel.build(this, "y"); //$NON-NLS-1$
    m_ValuePanel.build(this, "v"); //$NON-NLS-1$
    // Both actions use the same "Chart.Position" key, so the two buttons show the same text and
    // differ only in which dialog they open.
    m_PositiveButton = button(new PositivePositionAction());
    m_NegativeButton = button(new NegativePositionAction());
    m_PositiveDescription = new JLabel();
    m_NegativeDescription = new JLabel();
    m_PositiveDescription.setBorder(BorderFactory.createEtchedBorder());
    m_NegativeDescription.setBorder(BorderFactory.createEtchedBorder());

    // The literal "key-label" is the same name as KEY_LABEL, so the constraints on KEY_LABEL apply
    // to m_Key.
    add("key-label", m_Key = new JLabel(Messages.getString("CategoryTab.KEYS"))); //$NON-NLS-1$ //$NON-NLS-2$
    add(KEY, m_RetainKeyOrder);
    m_AddSubCategory = new JCheckBox(Messages.getString("CategoryTab.ADD_SUBCATEGORY"));
    add(SUB_CATEGORY, m_AddSubCategory);
    add(POS_LABEL, new JLabel(Messages.getString("CategoryTab.POSITIVE_VALUES"))); //$NON-NLS-1$
    add(POS, m_PositiveButton);
    add(POS_DESC, m_PositiveDescription);
    add(NEG_LABEL, new JLabel(Messages.getString("CategoryTab.NEGATIVE_VALUES"))); //$NON-NLS-1$
    add(NEG, m_NegativeButton);
    add(NEG_DESC, m_NegativeDescription);

    add(TICK_ANGLE, m_AxisTickLabelAnglePanel);

    add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
    add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
    add(RANGE_GRIDLINES, m_RangeGridlinesVisible);

    // Rows stack top to bottom: background, X axis, tick angle, Y axis, keys with the sub-category
    // box beside them, values, positive, negative, then gridlines, with the numbers as pixel gaps.
    m_Layout.stickTop(BG_BUTTON);

    m_Layout.putRight(BG_BUTTON, LABELS, 10);
    m_Layout.alignBelow(X_LABEL, BG_BUTTON, 3);
    m_Layout.alignBelow(TICK_ANGLE, X_LABEL);
    m_Layout.alignBelow(Y_LABEL, TICK_ANGLE);
    m_Layout.stickLeft(KEY_LABEL);
    m_Layout.vCenter(KEY_LABEL, KEY);
    m_Layout.alignBelow(KEY, Y_LABEL, 2);
    m_Layout.putRight(SUB_CATEGORY, KEY, 10);
    m_Layout.vCenter(SUB_CATEGORY, KEY);
    m_Layout.alignBelow(V_VALUE, KEY, 6);

    m_Layout.stickLeft(POS_LABEL);
    m_Layout.stickLeft(NEG_LABEL);
    m_Layout.vCenter(POS_LABEL, POS);
    m_Layout.vCenter(NEG_LABEL, NEG);
    m_Layout.vCenter(POS_DESC, POS);
    m_Layout.vCenter(NEG_DESC, NEG);

    // Each description label sits right of its button, takes the button's height and stretches to
    // the right edge, so long anchor texts have room.
    m_Layout.alignBelow(POS, V_VALUE, 5);
    m_Layout.alignBelow(NEG, POS, 2);
    m_Layout.putRight(POS_DESC, POS, 2);
    m_Layout.putRight(NEG_DESC, NEG, 3);
    m_Layout.setHeight(POS_DESC, POS);
    m_Layout.setHeight(NEG_DESC, NEG);
    m_Layout.stickRight(POS_DESC);
    m_Layout.stickRight(NEG_DESC);

    m_Layout.stickLeft(GRIDLINES_LABEL);
    m_Layout.alignBelow(DOMAIN_GRIDLINES, NEG, 3);
    m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 2);
    m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
    m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);

    // Only the sub-category box needs a listener, because ticking it changes other controls
    // immediately rather than at exit.
    m_AddSubCategory.addActionListener(new SelectAddCategory());
  }

  @Override
  public abstract String getName();

  @Override
  public abstract String getMessage();

  /**
   * Throws ClassCastException unless the chart type is a CategoryType. A non-null group-on source
   * means sub-categories are active. m_OldSortOrder is captured before key order is forced on, so
   * later unticking restores the model's own value.
   */
  public void init(IChart chart) {
    m_Chart = chart;
    CategoryType ct = (CategoryType) chart.getChartType();
    init(ct.getCategoryUi());
    boolean subCategory = ct.getGroupOnSource() != null;
    m_AddSubCategory.setSelected(subCategory);
    m_ValuePanel.setInverted(ct.isInverted());
    m_RetainKeyOrder.setSelected(ct.isRetainKeyOrder());
    m_OldSortOrder = m_RetainKeyOrder.isSelected();
    if (subCategory) {
      m_ValuePanel.invertEnabled(false);
      m_RetainKeyOrder.setEnabled(false);
      m_RetainKeyOrder.setSelected(true);
    } else {
      m_ValuePanel.invertEnabled(true);
      m_RetainKeyOrder.setEnabled(true);
    }
  }

  /**
   * Copies only the display settings held by CategoryUi; a null position shows as an empty
   * description.
   */
  protected void init(CategoryUi categoryUi) {
    m_CategoryUi = categoryUi;

    m_Background.setColor(m_CategoryUi.getPlotBackground());
    m_PositiveDescription.setText(describe(m_CategoryUi.getPositivePosition()));
    m_NegativeDescription.setText(describe(m_CategoryUi.getNegativePosition()));
    m_DomainGridlinesVisible.setSelected(m_CategoryUi.isDomainGridlinesVisible());
    m_RangeGridlinesVisible.setSelected(m_CategoryUi.isRangeGridlinesVisible());
  }

  public void updatePanels(IWizard wizard) {
    // Each listed control takes its enabled state from the wizard's read-only flag alone; the two
    // description labels are not included.
    boolean enabled = !wizard.isReadOnly();
    m_AddSubCategory.setEnabled(enabled);
    m_Background.setEnabled(enabled);
    m_XAxisPanel.setEnabled(enabled);
    m_YAxisPanel.setEnabled(enabled);
    m_RetainKeyOrder.setEnabled(enabled);
    m_ValuePanel.setEnabled(enabled);
    m_PositiveButton.setEnabled(enabled);
    m_NegativeButton.setEnabled(enabled);
    m_AxisTickLabelAnglePanel.setEnabled(enabled);

    m_DomainGridlinesVisible.setEnabled(enabled);
    m_RangeGridlinesVisible.setEnabled(enabled);
   }

  /**
   * A zero margin keeps the small position buttons no wider than their text.
   */
  protected JButton button(ChartAction action) {
    JButton button = new JButton(action);
    button.setMargin(new Insets(0, 0, 0, 0));
    return button;
  }

  /**
   * Left empty because exited already writes all changes into the model.
   */
  @Override
  public void performFinish() {
  }

  @Override
  public void entered() {
    // Re-evaluated on every entry because the chart type can change on an earlier page; for
    // example "Column" shows the box and "Line" hides it.
    m_AddSubCategory.setVisible(showSubCategory(m_Chart.getType()));
  }

  private boolean showSubCategory(String type) {
    return type.startsWith("Column") || type.startsWith("Bar");
  }

  @Override
  public void exited() {
    // Group-on source is set to the key source only when the box is both ticked and visible, so a
    // box left ticked but hidden for a non Column or Bar type clears the grouping.
    m_CategoryUi.setPlotBackground(m_Background.getColor());
    CategoryType ct = (CategoryType) m_Chart.getChartType();
    ct.setInverted(m_ValuePanel.isInverted());
    ct.setRetainKeyOrder(m_RetainKeyOrder.isSelected());
    if (m_AddSubCategory.isSelected() && m_AddSubCategory.isVisible()) {
      ct.setGroupOnSource(ct.getKeySource());
    } else {
      ct.setGroupOnSource(null);
    }
    m_CategoryUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
    m_CategoryUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
  }

  /**
   * The anchor text comes from the key "Anchor." plus the position name; for an angle of 45 the
   * result reads as that anchor text, a comma, the localized angle prefix and 45.
   */
  protected String describe(Position pos) {
    if (pos == null) {
      return ""; //$NON-NLS-1$
    } else {
      return I18N.CHART_UI.getString("Anchor." + pos.getPosition()) + ", " //$NON-NLS-1$ //$NON-NLS-2$
          + Messages.getString("CategoryTab.ANGLE") + pos.getAngle(); //$NON-NLS-1$
    }
  }

  /**
   * Opens a modal dialog over the main frame, seeded with the current positive position; the true
   * flag selects positive values. Only OK updates the model and the label, so cancel leaves both
   * unchanged.
   */
  protected void doPositivePosition() {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    Position pos = m_CategoryUi.getPositivePosition();
    String chartType = m_Chart.getType();
    PositionDialog dialog =
      new PositionDialog(f.getFrame(), Messages.getString("CategoryTab.POSITIVE_POSITION"), pos, chartType, true); //$NON-NLS-1$

    dialog.setLocationRelativeTo(f.getFrame());
    f.showModal(dialog);

    if (dialog.isOk()) {
      Position newPos = dialog.getPosition();
      m_CategoryUi.setPositivePosition(newPos);
      m_PositiveDescription.setText(describe(newPos));
    }
  }

  /**
   * Mirror of doPositivePosition for negative values, with false passed to the dialog and the
   * result stored as the negative position.
   */
  protected void doNegativePosition() {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    Position pos = m_CategoryUi.getNegativePosition();
    String chartType = m_Chart.getType();
    PositionDialog dialog =
      new PositionDialog(f.getFrame(), Messages.getString("CategoryTab.NEGATIVE_POSITION"), pos, chartType, false); //$NON-NLS-1$

    dialog.setLocationRelativeTo(f.getFrame());
    f.showModal(dialog);

    if (dialog.isOk()) {
      Position newPos = dialog.getPosition();
      m_CategoryUi.setNegativePosition(newPos);
      m_NegativeDescription.setText(describe(newPos));
    }
  }

  /**
   * Ticking saves the current key order, disables inversion and forces key order on; unticking
   * restores the saved value. For example, key order off, tick gives on and locked, untick gives
   * off again.
   */
  private class SelectAddCategory implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (m_AddSubCategory.isSelected()) {
        m_OldSortOrder = m_RetainKeyOrder.isSelected();
        m_ValuePanel.invertEnabled(false);
        m_RetainKeyOrder.setEnabled(false);
        m_RetainKeyOrder.setSelected(true);
      } else {
        m_ValuePanel.invertEnabled(true);
        m_RetainKeyOrder.setEnabled(true);
        m_RetainKeyOrder.setSelected(m_OldSortOrder);
      }
    }
  }

  /**
   * Each action only delegates, so the dialog logic stays in overridable protected methods.
   */
  private class PositivePositionAction extends ChartAction {
    public PositivePositionAction() {
      super("Chart.Position"); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doPositivePosition();
    }
  }

  private class NegativePositionAction extends ChartAction {
    public NegativePositionAction() {
      super("Chart.Position"); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      doNegativePosition();
    }
  }

  /**
   * Created in a field initializer so it already exists when the constructor body calls setLayout.
   */
  protected ArchLayout m_Layout = new ArchLayout();

  protected ColorPanel m_Background;
  protected AxisPanel m_XAxisPanel;
  protected AxisPanel m_YAxisPanel;
  protected AxisTickLabelAnglePanel m_AxisTickLabelAnglePanel;
  protected JCheckBox m_RetainKeyOrder;
  protected ValuePanel m_ValuePanel;
  /**
   * Key-order choice saved while sub-categories force key order on; read back when the
   * sub-category box is unticked.
   */
  protected boolean m_OldSortOrder;
  protected JButton m_PositiveButton;
  protected JButton m_NegativeButton;
  protected JLabel m_PositiveDescription;
  protected JLabel m_NegativeDescription;
  protected IChart m_Chart;
  protected CategoryUi m_CategoryUi;
  protected JLabel m_Key;
  protected JCheckBox m_AddSubCategory;

  protected JCheckBox m_DomainGridlinesVisible;
  protected JCheckBox m_RangeGridlinesVisible;

  public static final String BG_BUTTON = "bg-button"; //$NON-NLS-1$
  /**
   * Comma-separated component names passed as one reference, so bg-button is placed to the right
   * of the whole label column.
   */
  public static final String LABELS = "x-name,y-name,bg-name,key-label,pos-label,neg-label"; //$NON-NLS-1$

  public static final String X_LABEL = "x-label"; //$NON-NLS-1$
  public static final String Y_LABEL = "y-label"; //$NON-NLS-1$

  public static final String KEY_LABEL = "key-label"; //$NON-NLS-1$
  public static final String KEY = "key"; //$NON-NLS-1$

  public static final String V_VALUE = "v-value"; //$NON-NLS-1$
  public static final String POS_LABEL = "pos-label"; //$NON-NLS-1$
  public static final String NEG_LABEL = "neg-label"; //$NON-NLS-1$
  public static final String POS = "pos"; //$NON-NLS-1$
  public static final String POS_DESC = "pos-desc"; //$NON-NLS-1$
  public static final String NEG = "neg"; //$NON-NLS-1$
  public static final String NEG_DESC = "neg-desc"; //$NON-NLS-1$
  public static final String TICK_ANGLE = "tick-angle"; //$NON-NLS-1$

  public static final String SUB_CATEGORY = "sub-category";

  public static final String GRIDLINES_LABEL = "gridlines-label";
  public static final String DOMAIN_GRIDLINES = "domain-gridlines";
  public static final String RANGE_GRIDLINES = "range-gridlines";
}
