package com.alvator.chart2.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of every sub-plot of a composite chart, in sub-plot order, with the chart's title and
 * legend texts.
 */
public class DatasetHolders {
   private final List<DatasetHolder> m_Holders = new ArrayList<DatasetHolder>();
   private String m_Title = "";
   private String m_Legend = "";

   public void add(DatasetHolder holder) {
      m_Holders.add(holder);
   }

   public DatasetHolder get(int index) {
      return m_Holders.get(index);
   }

   public int size() {
      return m_Holders.size();
   }

   public List<DatasetHolder> getHolders() {
      return m_Holders;
   }

   public String getTitle() {
      return m_Title;
   }

   public void setTitle(String title) {
      m_Title = title == null ? "" : title;
   }

   public String getLegend() {
      return m_Legend;
   }

   public void setLegend(String legend) {
      m_Legend = legend == null ? "" : legend;
   }
}
