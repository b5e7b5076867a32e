/*
 * Pairs the category UI's key axis with the X axis panel and its value axis with the Y axis panel,
 * and binds the tick label angle to the X axis. init copies the axes and the value from
 * m_CategoryUi into the panels after the inherited init. exited writes them back in the same
 * pairing after the inherited exited.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

class ColumnTab extends CategoryTab {

  @Override
  public String getName() {
    return Messages.getString("ColumnTab.COLUMN"); //$NON-NLS-1$
  }

  @Override
  public String getMessage() {
    return Messages.getString("ColumnTab.CHOOSE_COLUMN_VALUES"); //$NON-NLS-1$
  }

  @Override
  public void init(IChart element) {
    super.init(element);

    Axis xAxis = m_CategoryUi.getKeyAxis();
    Axis yAxis = m_CategoryUi.getValueAxis();

    m_XAxisPanel.setAxis(xAxis);
    m_YAxisPanel.setAxis(yAxis);

    m_AxisTickLabelAnglePanel.setAxis(xAxis);

    m_ValuePanel.setValue(m_CategoryUi.getValue());
  }

  @Override
  public void exited() {
    super.exited();

    Axis xAxis = m_XAxisPanel.getAxis();
    Axis yAxis = m_YAxisPanel.getAxis();

    m_CategoryUi.setKeyAxis(xAxis);
    m_CategoryUi.setValueAxis(yAxis);

    m_AxisTickLabelAnglePanel.updateAxis(xAxis);

    m_CategoryUi.setValue(m_ValuePanel.getValue());
  }
}
