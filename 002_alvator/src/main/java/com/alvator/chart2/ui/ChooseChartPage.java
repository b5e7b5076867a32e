/*
 * Runs the wizard page where the user picks a chart category and type, and chooses the next page
 * from that choice. On its first display it rebuilds the chart from the holder's JDOM document via
 * ChartSAX, or creates a default Column chart when there is none or parsing fails. The selection
 * panel edits the chart through the CT adapter, whose setters refresh the wizard buttons. On
 * finish the next page finishes first, then the chart is written back as a new JDOM document.
 * setWizard must run before setVisible, since it creates the panel that setVisible updates.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.ChartRegistry;
import com.alvator.chart2.IChartWizard;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.sax.CMLSAXOut;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXHandler;
import org.jdom.output.SAXOutputter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

public class ChooseChartPage extends WizardPage implements IFinishPage {
  public ChooseChartPage() {
    super(NAME, "<dynamic>"); //$NON-NLS-1$
    setTitle(Messages.getString("ChooseChartPage.CHART_TYPE_SELECTION")); //$NON-NLS-1$
    setMessage(Messages.getString("ChooseChartPage.MESSAGE")); //$NON-NLS-1$
    // Only this constructor sets the registry; the (name, title) constructor leaves it null for
    // the panel built in setWizard.
    m_CategoryRegistry = ChartRegistry.CHART_REGISTRY;
  }

  /**
   * The arguments are ignored.
   */
  public ChooseChartPage(String[] args) {
    this();
  }

  public ChooseChartPage(String name, String title) {
    super(name, title);
  }

  @Override
  public void doFinish() {
    // Nothing is written until the page has loaded a chart. The next page finishes first so its
    // edits are in m_Chart before serialization.
    if (m_Initialized) {
      IFinishPage page = (IFinishPage) getNextPage();
      if (page != null) {
        page.doFinish();
      }
      SAXHandler sax = new SAXHandler();
      // Ignoring element-content whitespace keeps formatting text nodes out of the stored
      // document.
      sax.setIgnoringElementContentWhitespace(true);
      // writes the chart as SAX events into the handler
      new CMLSAXOut(sax, m_Chart, false);
      ((IChartWizard) m_Wizard).getChartHolder().setChartDocument(sax.getDocument());
    }
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    // The panel reads and writes the selection through the CT adapter, so changes go straight into
    // m_Chart.
    m_Panel = new CategoryTypeSelectionPanel(m_CategoryType, m_CategoryRegistry);
    m_Component.setLayout(new BorderLayout());
    m_Component.add(BorderLayout.CENTER, m_Panel);
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Loads only once; later displays keep the in-memory chart so edits survive moving back and
      // forth.
      if (!m_Initialized) {
        Document doc = ((IChartWizard) m_Wizard).getChartHolder().getChartDocument();
        if (doc != null) {
          ChartSAX sax = new ChartSAX();
          SAXOutputter output = new SAXOutputter(sax);
          try {
            output.output(doc);
            m_Chart = (Chart) sax.getObject();
            m_Chart.loaded();
            m_Panel.updateFields();
          } catch (JDOMException e) {
            ElixirJ.error(Messages.getString("ChooseChartPage.ERROR1"), e); //$NON-NLS-1$
          }
        }
        // Reached with m_Chart null when there is no document or output threw before assignment;
        // "Column" matches the "Column" next page in lookupNextPage.
        if (m_Chart == null) {
          m_Chart = new Chart();
          m_Chart.setCategory("Column-Category"); //$NON-NLS-1$
          m_Chart.setType("Column"); //$NON-NLS-1$
          m_Panel.updateFields();
        }
        m_Initialized = true;
      }
      // Re-applied on every display, so a read-only wizard always gets a disabled panel.
      m_Panel.setEnabled(!m_Wizard.isReadOnly());
    }
  }

  @Override
  public boolean canFlipToNextPage() {
    return isPageComplete() && getNextPage() != null;
  }

  @Override
  public IWizardPage getNextPage() {
    // Requires m_Chart to be set. A type-specific page is given the current chart so its type
    // matches the selection before it is shown.
    String step = lookupNextPage(m_Chart.getCategory(), m_Chart.getType());
    if (StringUtil.notEmpty(step)) {
      IWizardPage page = m_Wizard.getPage(step);
      if (page instanceof TypeSpecificPage) {
        ((TypeSpecificPage) page).ensureChartType(m_Chart);
      }
      return page;
    } else {
      return null;
    }
  }

  @Override
  public boolean isPageComplete() {
    // Returns false before the first display. Otherwise the first missing value, category before
    // type, sets the reminder, and the container redraws the message.
    if (!m_Initialized) {
      return false;
    }
    setError(null);

    boolean enabled = true;

    if (m_CategoryType.getCategory() == null) {
      setError(Messages.getString("ChooseChartPage.REMINDER1")); //$NON-NLS-1$
      enabled = false;
    } else if (m_CategoryType.getType() == null) {
      setError(Messages.getString("ChooseChartPage.REMINDER2")); //$NON-NLS-1$
      enabled = false;
    }

    m_Wizard.getContainer().updateMessage();

    return enabled;
  }

  public IChart getChart() {
    return m_Chart;
  }

  /**
   * Adapter that lets the selection panel edit m_Chart directly; every setter refreshes the
   * buttons because the next page depends on the selection.
   */
  private class CT implements ICategoryType {
    @Override
    public String getCategory() {
      return m_Chart.getCategory();
    }

    @Override
    public void setCategory(String category) {
      m_Chart.setCategory(category);
      m_Wizard.getContainer().updateButtons();
    }

    @Override
    public String getType() {
      return m_Chart.getType();
    }

    @Override
    public void setType(String type) {
      m_Chart.setType(type);
      m_Wizard.getContainer().updateButtons();
    }
  }

  /**
   * Maps category and type prefixes to a page name. For example, a Bar category with type "Gantt"
   * gives "Gantt", and any other Bar type gives "Bar". Pie types other than "Pie", "Pie-Ring" and
   * "Pie-3D" give "MultiPie". Only 3D categories, unmatched XY or Analysis types, and unknown
   * categories reach the 3D check, which returns null unless a 3D type matches.
   */
  protected String lookupNextPage(String category, String type) {
    if (category == null || type == null) {
      return null;
    } else if (category.startsWith("Meter")) {
      return "Meter";
    } else if (category.startsWith("Analysis") && type.startsWith("XY-DataAnalysis")) {
      return "XY-DataAnalysis";
    } else if (category.startsWith("Bar")) {
      if (type.equals("Gantt"))
        return "Gantt";
      else
        return "Bar";
    } else if (category.startsWith("Column")) {
      return "Column";
    } else if (category.startsWith("Pie")) {
      if (type.equals("Pie"))
        return "Pie";
      else if (type.equals("Pie-Ring"))
        return "Pie";
      else if (type.equals("Pie-3D"))
        return "Pie";
      else
        return "MultiPie";
    } else if (category.startsWith("Area")) {
      return "Area";
    } else if (category.startsWith("Line")) {
      if (type.equals("Wind"))
        return "Wind";
      else
        return "Line";
    } else if (category.startsWith("Waterfall")) {
      return "Waterfall";
    } else if (category.startsWith("Polar")) {
      if (type.equals("WindRose"))
        return "WindRose";
      else
        return "Polar";
    } else if (category.startsWith("Stocks")) {
      if (type.equals("Stocks-High-Low-Open-Close-Volume"))
        return "HighLow";
      else
        return "Candlestick";
    } else if (category.startsWith("XY")) {
      if (type.startsWith("XY"))
        return "XY";
      else if (type.startsWith("Bubble"))
        return "Bubble";
      else if (type.equals("HeatMapXY"))
        return "HeatMapXY";
    }

    if (category.startsWith("3D")) {
      if (type.equals("3D-Column"))
        return "3DColumn";
      else if (type.equals("3D-Area"))
        return "3DArea";
      else if (type.equals("3D-Line"))
        return "3DLine";
      else if (type.equals("3D-Surface"))
        return "3DSurface";
      else if (type.equals("3D-Scatter"))
        return "3DScatter";
    }
    return null;
  }

  /**
   * Created at field initialization; it reads m_Chart on each call, so the panel can hold it
   * before any chart exists.
   */
  protected ICategoryType m_CategoryType = new CT();
  protected ICategoryTypeRegistry m_CategoryRegistry;
  protected IChart m_Chart;
  protected CategoryTypeSelectionPanel m_Panel;

  /**
   * Set on the first display once m_Chart is non-null; it gates isPageComplete and doFinish.
   */
  protected boolean m_Initialized;

  /**
   * Page name passed to the WizardPage constructor, so the wizard can find this page.
   */
  public static final String NAME = "ChooseChart"; //$NON-NLS-1$
}
