/*
 * Holds a stock chart's settings: a look object and six control-source bindings for date, high,
 * low, open, close and volume. Every field starts null and changes only through its setter;
 * nothing here checks which bindings are present.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A stock chart (high-low or candlestick) over dates.
 */
public class HighLowType extends ChartType {
   private HighLowUi m_HighLowUi;
   private ControlSource m_DateSource;
   private ControlSource m_HighSource;
   private ControlSource m_LowSource;
   /**
    * Open and close are bound separately from high and low; the class requires neither pair.
    */
   private ControlSource m_OpenSource;
   private ControlSource m_CloseSource;
   /**
    * Stored next to the price bindings but independent of them.
    */
   private ControlSource m_VolumeSource;

   public HighLowUi getHighLowUi() {
      return m_HighLowUi;
   }

   public void setHighLowUi(HighLowUi value) {
      m_HighLowUi = value;
   }

   public ControlSource getDateSource() {
      return m_DateSource;
   }

   public void setDateSource(ControlSource value) {
      m_DateSource = value;
   }

   public ControlSource getHighSource() {
      return m_HighSource;
   }

   public void setHighSource(ControlSource value) {
      m_HighSource = value;
   }

   public ControlSource getLowSource() {
      return m_LowSource;
   }

   public void setLowSource(ControlSource value) {
      m_LowSource = value;
   }

   public ControlSource getOpenSource() {
      return m_OpenSource;
   }

   public void setOpenSource(ControlSource value) {
      m_OpenSource = value;
   }

   public ControlSource getCloseSource() {
      return m_CloseSource;
   }

   public void setCloseSource(ControlSource value) {
      m_CloseSource = value;
   }

   public ControlSource getVolumeSource() {
      return m_VolumeSource;
   }

   public void setVolumeSource(ControlSource value) {
      m_VolumeSource = value;
   }
}
