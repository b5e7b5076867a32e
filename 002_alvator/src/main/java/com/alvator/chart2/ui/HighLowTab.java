/*
 * Edits the plot background color and the two axes of a high-low chart, stored in the chart type's
 * HighLowUi. init keeps a reference to that HighLowUi and loads the panels from it; exited writes
 * the panels back into the same object, so init must run before exited. updatePanels only switches
 * editing on or off by the wizard's read-only state.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class HighLowTab extends TabComponent
{
  public HighLowTab(String name)
  {
    m_Name = name;
    
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(m_Layout);
    
    m_Background = new ColorPanel(Messages.getString("HighLowTab.PLOT_BACKGROUND")); //$NON-NLS-1$
    m_XAxisPanel = new AxisPanel(Messages.getString("HighLowTab.X_AXIS")); //$NON-NLS-1$
    m_YAxisPanel = new AxisPanel(Messages.getString("HighLowTab.Y_AXIS")); //$NON-NLS-1$
    
    m_Background.build(this, "bg"); //$NON-NLS-1$
    m_XAxisPanel.build(this, "x"); //$NON-NLS-1$
    m_YAxisPanel.build(this, "y"); //$NON-NLS-1$
    
    // The background row is pinned to the top, the three named labels line up with a gap of 10 to
    // its right, and the X and Y rows follow 5 below each other.
    m_Layout.stickTop(BG_BUTTON);
    m_Layout.putRight(BG_BUTTON, "x-name,y-name,bg-name", 10); //$NON-NLS-1$
    
    m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
    m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
  }
  
  /** @see javax.swing.JComponent#setEnabled(boolean) */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Also passes the state to the child components, since disabling a Swing container does not
    // disable its children.
    SwingUtil.setEnabled(this, enabled);
  }
  
  public String getName()
  {
    return m_Name;
  }
  
  public String getMessage()
  {
    return Messages.getString("HighLowTab.MESSAGE"); //$NON-NLS-1$
  }
  
  public void init(IChart chart)
  {
    HighLowType highLowType = (HighLowType)chart.getChartType();
    m_HighLowUi = highLowType.getHighLowUi();
    
    m_Background.setColor(m_HighLowUi.getPlotBackground());
    // The X panel shows the value axis and the Y panel the key axis; exited uses the same pairing,
    // so changing one side alone would cross the axes.
    m_XAxisPanel.setAxis(m_HighLowUi.getValueAxis());
    m_YAxisPanel.setAxis(m_HighLowUi.getKeyAxis());
  }
  
  public void exited()
  {
    m_HighLowUi.setPlotBackground(m_Background.getColor());
    m_HighLowUi.setValueAxis(m_XAxisPanel.getAxis());
    m_HighLowUi.setKeyAxis(m_YAxisPanel.getAxis());
  }
  
  public void updatePanels(IWizard wizard)
  {
    boolean enabled = !wizard.isReadOnly();
    m_Background.setEnabled(enabled);
    m_XAxisPanel.setEnabled(enabled);
    m_YAxisPanel.setEnabled(enabled);
  }
  
  public void performFinish()
  {
  }
  
  public static final String BG_BUTTON = "bg-button"; //$NON-NLS-1$
  public static final String X_LABEL = "x-label"; //$NON-NLS-1$
  public static final String Y_LABEL = "y-label"; //$NON-NLS-1$
  
  /**
   * Created with the field so it exists when the constructor installs it.
   */
  private ArchLayout m_Layout = new ArchLayout();
  private String m_Name;
  
  private ColorPanel m_Background;
  private AxisPanel m_XAxisPanel;
  private AxisPanel m_YAxisPanel;
  
  /**
   * Set by init and written to by exited.
   */
  private HighLowUi m_HighLowUi;
}
