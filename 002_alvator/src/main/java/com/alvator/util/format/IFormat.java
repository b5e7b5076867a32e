package com.alvator.util.format;

/**
 * A value format as the format dialog edits it: its type ("None", "Currency", "Percent",
 * "Percent100", "Number", "Date/Time"), an optional custom pattern, the digit settings of number
 * types and the date and time styles of "Date/Time".
 */
public interface IFormat {
   String getType();

   void setType(String type);

   String getCustomPattern();

   void setCustomPattern(String pattern);

   int getMinIntegerDigits();

   void setMinIntegerDigits(int n);

   int getMaxIntegerDigits();

   void setMaxIntegerDigits(int n);

   int getMinFractionDigits();

   void setMinFractionDigits(int n);

   int getMaxFractionDigits();

   void setMaxFractionDigits(int n);

   int getGroupingSize();

   void setGroupingSize(int n);

   boolean isGroupingUsed();

   void setGroupingUsed(boolean used);

   boolean isDecimalSeparatorAlwaysShown();

   void setDecimalSeparatorAlwaysShown(boolean shown);

   String getDateFormat();

   void setDateFormat(String style);

   String getTimeFormat();

   void setTimeFormat(String style);
}
