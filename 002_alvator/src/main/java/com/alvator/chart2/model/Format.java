/*
 * Holds number-format settings for axis ticks and value labels and turns them into a
 * java.text.NumberFormat. The type picks a base format, a non-empty custom pattern replaces the
 * type, and otherwise the digit and grouping settings are then applied over the base.
 */
package com.alvator.chart2.model;

import com.alvator.util.format.IFormat;

/**
 * A decimal number format.
 */
public class Format extends AbstractFormat implements IFormat {
   private String m_Type = "Number";
   private String m_CustomPattern;
   private String m_DateFormat = "Short";
   private String m_TimeFormat = "Short";
   /**
    * With the defaults the plain type gives at least one integer digit, at most three fraction
    * digits and grouping by threes, so 1234.5678 formats as 1,234.568 in a locale with comma
    * grouping and a dot decimal.
    */
   private int m_MinIntegerDigits = 1;
   private int m_MaxIntegerDigits = 40;
   private int m_MinFractionDigits;
   private int m_MaxFractionDigits = 3;
   private int m_GroupingSize = 3;
   private boolean m_GroupingUsed = true;
   private boolean m_DecimalSeparatorAlwaysShown;

   public String getType() {
      return m_Type;
   }

   public void setType(String value) {
      m_Type = value;
   }

   public String getCustomPattern() {
      return m_CustomPattern;
   }

   public void setCustomPattern(String value) {
      m_CustomPattern = value;
   }

   public String getDateFormat() {
      return m_DateFormat;
   }

   public void setDateFormat(String value) {
      m_DateFormat = value;
   }

   public String getTimeFormat() {
      return m_TimeFormat;
   }

   public void setTimeFormat(String value) {
      m_TimeFormat = value;
   }

   public int getMinIntegerDigits() {
      return m_MinIntegerDigits;
   }

   public void setMinIntegerDigits(int value) {
      m_MinIntegerDigits = value;
   }

   public int getMaxIntegerDigits() {
      return m_MaxIntegerDigits;
   }

   public void setMaxIntegerDigits(int value) {
      m_MaxIntegerDigits = value;
   }

   public int getMinFractionDigits() {
      return m_MinFractionDigits;
   }

   public void setMinFractionDigits(int value) {
      m_MinFractionDigits = value;
   }

   public int getMaxFractionDigits() {
      return m_MaxFractionDigits;
   }

   public void setMaxFractionDigits(int value) {
      m_MaxFractionDigits = value;
   }

   public int getGroupingSize() {
      return m_GroupingSize;
   }

   public void setGroupingSize(int value) {
      m_GroupingSize = value;
   }

   public boolean isGroupingUsed() {
      return m_GroupingUsed;
   }

   public void setGroupingUsed(boolean value) {
      m_GroupingUsed = value;
   }

   public boolean isDecimalSeparatorAlwaysShown() {
      return m_DecimalSeparatorAlwaysShown;
   }

   public void setDecimalSeparatorAlwaysShown(boolean value) {
      m_DecimalSeparatorAlwaysShown = value;
   }

   /** The number format for the type: currency, percent ("Percent100" for values already x100) or plain. */
   public java.text.NumberFormat toNumberFormat() {
      java.text.DecimalFormat f;
      // A non-empty custom pattern returns straight away, so none of the digit or grouping
      // settings below apply to it.
      if (m_CustomPattern != null && m_CustomPattern.length() > 0) {
         return new java.text.DecimalFormat(m_CustomPattern);
      } else if ("Currency".equals(m_Type)) {
         // Currency and percent instances follow the default locale; the percent one multiplies by
         // 100, so 0.45 shows as 45%.
         f = (java.text.DecimalFormat) java.text.NumberFormat.getCurrencyInstance();
      } else if ("Percent".equals(m_Type)) {
         f = (java.text.DecimalFormat) java.text.NumberFormat.getPercentInstance();
      } else if ("Percent100".equals(m_Type)) {
         // The quoted % is a literal, so there is no scaling: 45 shows as 45%.
         f = new java.text.DecimalFormat("#,##0.###'%'");
      } else {
         f = new java.text.DecimalFormat();
      }
      // These setters override the base format's own digits, so with the defaults a currency value
      // of 12.5 shows one fraction digit. Each max call comes after its min call, so a clash ends
      // at the max: min fraction 4 then max 2 leaves both at 2.
      f.setMinimumIntegerDigits(m_MinIntegerDigits);
      f.setMaximumIntegerDigits(m_MaxIntegerDigits);
      f.setMinimumFractionDigits(m_MinFractionDigits);
      f.setMaximumFractionDigits(m_MaxFractionDigits);
      f.setGroupingSize(m_GroupingSize);
      f.setGroupingUsed(m_GroupingUsed);
      f.setDecimalSeparatorAlwaysShown(m_DecimalSeparatorAlwaysShown);
      return f;
   }
}
