package com.alvator.chart2.data;

import com.alvator.chart2.model.ChartText;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.raw.model.ControlSource;

import java.util.Date;
import java.util.Locale;

/**
 * Reading the values a control source names from a data table.
 * <ul>
 * <li>Field (or Data): the field's value in the record;</li>
 * <li>Operation: the operation (sum, count, average, min, max) of the field over the records;</li>
 * <li>Script: the JavaScript text evaluated with the record's fields declared as variables;</li>
 * <li>Literal, or no type: the text itself.</li>
 * </ul>
 */
public final class DataUtil {
   private DataUtil() {
   }

   public static final String FIELD = "Field";
   public static final String DATA = "Data";
   public static final String OPERATION = "Operation";
   public static final String SCRIPT = "Script";
   public static final String LITERAL = "Literal";

   /** The text of a chart title or legend title from the first record of the table. */
   public static String buildChartText(JavaScriptEngine js, DataTable table, ChartText text) {
      return text == null ? "" : buildChartText(js, table, text.getControlSource());
   }

   public static String buildChartText(JavaScriptEngine js, DataTable table, ControlSource cs) {
      if (cs == null) {
         return "";
      }
      DataRecord[] records = table == null ? new DataRecord[0] : table.getRecords();
      Object v = value(js, cs, records, 0);
      return v == null ? "" : String.valueOf(v);
   }

   /** True when the control source takes its value from the data rather than its own text. */
   public static boolean isBound(ControlSource cs) {
      if (cs == null) {
         return false;
      }
      String type = cs.getType();
      if (FIELD.equals(type) || DATA.equals(type) || OPERATION.equals(type)) {
         return cs.getField() != null && cs.getField().length() > 0;
      }
      return SCRIPT.equals(type) || (type == null && cs.getField() != null && cs.getField().length() > 0);
   }

   /**
    * The value of the control source for record i of the records; operations are taken over all
    * the records given.
    */
   public static Object value(JavaScriptEngine js, ControlSource cs, DataRecord[] records, int i) {
      if (cs == null) {
         return null;
      }
      String type = cs.getType();
      if (OPERATION.equals(type)) {
         return operation(cs.getOperation(), cs.getField(), records);
      }
      if (FIELD.equals(type) || DATA.equals(type) || (type == null && cs.getField() != null)) {
         if (i >= records.length || cs.getField() == null) {
            return null;
         }
         return field(records[i], cs.getField());
      }
      if (SCRIPT.equals(type)) {
         if (js == null || cs.getText() == null) {
            return null;
         }
         if (i < records.length) {
            DataRecord r = records[i];
            DataSchema schema = r.getSchema();
            for (int c = 0; c < schema.getColumnCount(); ++c) {
               js.declareBean(schema.getColumnName(c), r.getData(c));
            }
         }
         try {
            return js.evaluate("chart", cs.getText());
         } catch (Exception ex) {
            throw new IllegalArgumentException("Chart script failed: " + ex.getMessage(), ex);
         }
      }
      return cs.getText();
   }

   public static Object field(DataRecord r, String field) {
      int col = r.getSchema().getColumnIndex(field);
      return col < 0 ? null : r.getData(col);
   }

   /** sum, count, average (avg), min or max of the field's numbers; sum for an unknown name. */
   public static Number operation(String op, String field, DataRecord[] records) {
      String name = op == null ? "sum" : op.toLowerCase(Locale.ENGLISH);
      if (name.equals("count")) {
         return Integer.valueOf(records.length);
      }
      double sum = 0;
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      int n = 0;
      for (DataRecord r : records) {
         Number v = number(field(r, field));
         if (v != null) {
            double d = v.doubleValue();
            sum += d;
            min = Math.min(min, d);
            max = Math.max(max, d);
            ++n;
         }
      }
      if (name.equals("average") || name.equals("avg")) {
         return n == 0 ? null : Double.valueOf(sum / n);
      }
      if (name.equals("min") || name.equals("minimum")) {
         return n == 0 ? null : Double.valueOf(min);
      }
      if (name.equals("max") || name.equals("maximum")) {
         return n == 0 ? null : Double.valueOf(max);
      }
      return Double.valueOf(sum);
   }

   /** A value as a number: numbers as they are, dates as milliseconds, text parsed; else null. */
   public static Number number(Object v) {
      if (v instanceof Number) {
         return (Number) v;
      }
      if (v instanceof Date) {
         return Long.valueOf(((Date) v).getTime());
      }
      if (v instanceof Boolean) {
         return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
      }
      if (v != null) {
         try {
            return Double.valueOf(v.toString().trim());
         } catch (NumberFormatException ignore) {
         }
      }
      return null;
   }

   /** A value as a date: dates as they are, numbers as milliseconds; else null. */
   public static Date date(Object v) {
      if (v instanceof Date) {
         return (Date) v;
      }
      if (v instanceof Number) {
         return new Date(((Number) v).longValue());
      }
      return null;
   }

   /** The name a control source gives its series. */
   public static String seriesName(ControlSource cs) {
      String s = cs == null ? null : cs.getDisplayNameValue();
      return s == null || s.length() == 0 ? "Series" : s;
   }
}
