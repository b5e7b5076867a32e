package com.alvator.chart2.data;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.IGroupSourceProvider;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.raw.model.ControlSource;

import nucleus.Elixir;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.DefaultWindDataset;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the dataset of a chart from a data source: the records are read and the chart type's
 * control sources turned into the JFreeChart dataset its renderer draws.
 */
public final class ChartDataFactory {
   private ChartDataFactory() {
   }

   /** Reads the whole data source at the repository path and builds the chart's data. */
   public static DatasetHolder getDatasetHolder(String uri, IChart chart) throws DataException {
      DataSourceManager manager = Elixir.get(DataSourceManager.class);
      IDataSource source = manager.getDataSource(manager, uri);
      if (source == null) {
         throw new DataException("No data source " + uri);
      }
      return getDatasetHolder(DataTable.build(source), chart);
   }

   public static DatasetHolder getDatasetHolder(DataTable table, IChart chart) {
      DatasetHolder holder = getDatasetHolder(table, chart.getType(), chart.getChartType());
      JavaScriptEngine js = engine();
      holder.setTitle(DataUtil.buildChartText(js, table, chart.getChartType().getTitle()));
      holder.setLegend(DataUtil.buildChartText(js, table, chart.getChartType().getLegend()));
      return holder;
   }

   /** The data for one chart type (also a sub-plot of a composite chart). */
   public static DatasetHolder getDatasetHolder(DataTable table, String type, ChartType ctype) {
      JavaScriptEngine js = engine();
      DataRecord[] records = table.getRecords();
      Dataset dataset;
      boolean dates = false;
      if (ctype instanceof CategoryType) {
         CategoryType t = (CategoryType) ctype;
         dataset = category(js, records, t.getKeySource(), t.getValueSource(), t.getGroupOnSource(), t.isInverted(), t.isRetainKeyOrder());
      } else if (ctype instanceof PieType) {
         PieType t = (PieType) ctype;
         if (type != null && type.startsWith("Pie-Multi")) {
            dataset = category(js, records, t.getKeySource(), t.getValueSource(), null, t.isInverted(), t.isRetainKeyOrder());
         } else {
            dataset = pie(js, records, t.getKeySource(), t.getValueSource(), t.isRetainKeyOrder());
         }
      } else if (ctype instanceof XYType || ctype instanceof PolarType) {
         ICategoryType t = (ICategoryType) ctype;
         ControlSource group = ctype instanceof IGroupSourceProvider ? ((IGroupSourceProvider) ctype).getGroupOnSource() : null;
         dataset = xy(js, records, t.getKeySource(), t.getValueSource(), group);
         dates = records.length > 0 && DataUtil.value(js, t.getKeySource(), records, 0) instanceof Date;
      } else if (ctype instanceof BubbleType) {
         BubbleType t = (BubbleType) ctype;
         dataset = xyz(js, records, t.getXSource(), t.getYSource(), t.getZSource(), t.getGroupOnSource());
      } else if (ctype instanceof HeatMapXYType) {
         HeatMapXYType t = (HeatMapXYType) ctype;
         dataset = xyz(js, records, t.getXSource(), t.getYSource(), t.getZSource(), null);
      } else if (ctype instanceof Category3dType) {
         Category3dType t = (Category3dType) ctype;
         dataset = category3d(js, records, t);
      } else if (ctype instanceof HighLowType) {
         dataset = highLow(js, records, (HighLowType) ctype);
         dates = true;
      } else if (ctype instanceof GanttTaskType) {
         dataset = gantt(js, records, (GanttTaskType) ctype);
         dates = true;
      } else if (ctype instanceof MeterType) {
         Number n = groupValue(js, ((MeterType) ctype).getControlSource(), records);
         dataset = new DefaultValueDataset(n);
      } else if (ctype instanceof WindType) {
         dataset = wind(js, records, (WindType) ctype);
         dates = true;
      } else if (ctype instanceof WindRoseType) {
         WindRoseType t = (WindRoseType) ctype;
         XYSeries s = new XYSeries(DataUtil.seriesName(t.getForceSource()), true, true);
         for (int i = 0; i < records.length; ++i) {
            Number d = DataUtil.number(DataUtil.value(js, t.getDirectionSource(), records, i));
            Number f = DataUtil.number(DataUtil.value(js, t.getForceSource(), records, i));
            if (d != null && f != null) {
               s.add(d.doubleValue() % 360, f.doubleValue());
            }
         }
         dataset = new XYSeriesCollection(s);
      } else {
         throw new IllegalArgumentException("Unknown chart type " + (ctype == null ? null : ctype.getClass().getName()));
      }
      DatasetHolder holder = new DatasetHolder(type, ctype, dataset);
      holder.setDateDomain(dates);
      return holder;
   }

   private static JavaScriptEngine engine() {
      try {
         return JavaScriptEngine.getInstance();
      } catch (RuntimeException | LinkageError ex) {
         return null;
      }
   }

   /** Records grouped by the key's value, in the order met or sorted by key. */
   static Map<Object, List<DataRecord>> groups(JavaScriptEngine js, DataRecord[] records, ControlSource key, boolean retainOrder) {
      Map<Object, List<DataRecord>> map = new LinkedHashMap<Object, List<DataRecord>>();
      for (int i = 0; i < records.length; ++i) {
         Object k = DataUtil.value(js, key, records, i);
         Object label = k instanceof Comparable ? k : String.valueOf(k);
         List<DataRecord> list = map.get(label);
         if (list == null) {
            list = new ArrayList<DataRecord>();
            map.put(label, list);
         }
         list.add(records[i]);
      }
      if (!retainOrder) {
         List<Object> keys = new ArrayList<Object>(map.keySet());
         Collections.sort(keys, KEY_ORDER);
         Map<Object, List<DataRecord>> sorted = new LinkedHashMap<Object, List<DataRecord>>();
         for (Object k : keys) {
            sorted.put(k, map.get(k));
         }
         map = sorted;
      }
      return map;
   }

   @SuppressWarnings({"unchecked", "rawtypes"})
   private static final Comparator<Object> KEY_ORDER = new Comparator<Object>() {
      public int compare(Object a, Object b) {
         if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
         }
         return String.valueOf(a).compareTo(String.valueOf(b));
      }
   };

   /** The value of a control source over a group of records: fields are summed. */
   static Number groupValue(JavaScriptEngine js, ControlSource cs, List<DataRecord> group) {
      return groupValue(js, cs, group.toArray(new DataRecord[group.size()]));
   }

   static Number groupValue(JavaScriptEngine js, ControlSource cs, DataRecord[] group) {
      if (cs == null) {
         return null;
      }
      String type = cs.getType();
      if (DataUtil.FIELD.equals(type) || DataUtil.DATA.equals(type) || (type == null && cs.getField() != null)) {
         double sum = 0;
         boolean any = false;
         for (DataRecord r : group) {
            Number n = DataUtil.number(DataUtil.field(r, cs.getField()));
            if (n != null) {
               sum += n.doubleValue();
               any = true;
            }
         }
         return any ? Double.valueOf(sum) : null;
      }
      return DataUtil.number(DataUtil.value(js, cs, group, 0));
   }

   private static List<ControlSource> values(ControlSourceList list) {
      return list == null ? new ArrayList<ControlSource>() : list.getControlSourceList();
   }

   static DefaultCategoryDataset category(JavaScriptEngine js, DataRecord[] records, ControlSource key, ControlSourceList valueList,
      ControlSource groupOn, boolean inverted, boolean retainKeyOrder) {
      DefaultCategoryDataset ds = new DefaultCategoryDataset();
      Map<Object, List<DataRecord>> byKey = groups(js, records, key, retainKeyOrder);
      List<ControlSource> values = values(valueList);
      for (Map.Entry<Object, List<DataRecord>> e : byKey.entrySet()) {
         Comparable<?> k = (Comparable<?>) e.getKey();
         if (DataUtil.isBound(groupOn) && !values.isEmpty()) {
            DataRecord[] group = e.getValue().toArray(new DataRecord[0]);
            for (Map.Entry<Object, List<DataRecord>> g : groups(js, group, groupOn, true).entrySet()) {
               put(ds, (Comparable<?>) g.getKey(), k, groupValue(js, values.get(0), g.getValue()), inverted);
            }
         } else {
            for (ControlSource cs : values) {
               put(ds, DataUtil.seriesName(cs), k, groupValue(js, cs, e.getValue()), inverted);
            }
         }
      }
      return ds;
   }

   private static void put(DefaultCategoryDataset ds, Comparable<?> series, Comparable<?> key, Number v, boolean inverted) {
      if (inverted) {
         ds.addValue(v, key, series);
      } else {
         ds.addValue(v, series, key);
      }
   }

   static DefaultPieDataset pie(JavaScriptEngine js, DataRecord[] records, ControlSource key, ControlSourceList valueList, boolean retainKeyOrder) {
      DefaultPieDataset ds = new DefaultPieDataset();
      List<ControlSource> values = values(valueList);
      if (values.isEmpty()) {
         return ds;
      }
      for (Map.Entry<Object, List<DataRecord>> e : groups(js, records, key, retainKeyOrder).entrySet()) {
         Number v = groupValue(js, values.get(0), e.getValue());
         if (v != null) {
            ds.setValue((Comparable<?>) e.getKey(), v);
         }
      }
      return ds;
   }

   static XYSeriesCollection xy(JavaScriptEngine js, DataRecord[] records, ControlSource key, ControlSourceList valueList, ControlSource groupOn) {
      XYSeriesCollection ds = new XYSeriesCollection();
      List<ControlSource> values = values(valueList);
      if (DataUtil.isBound(groupOn) && !values.isEmpty()) {
         for (Map.Entry<Object, List<DataRecord>> g : groups(js, records, groupOn, true).entrySet()) {
            ds.addSeries(series((Comparable<?>) g.getKey(), js, g.getValue().toArray(new DataRecord[0]), key, values.get(0)));
         }
      } else {
         for (ControlSource cs : values) {
            ds.addSeries(series(DataUtil.seriesName(cs), js, records, key, cs));
         }
      }
      return ds;
   }

   private static XYSeries series(Comparable<?> name, JavaScriptEngine js, DataRecord[] records, ControlSource x, ControlSource y) {
      XYSeries s = new XYSeries(name, true, true);
      for (int i = 0; i < records.length; ++i) {
         Number xv = DataUtil.number(DataUtil.value(js, x, records, i));
         Number yv = DataUtil.number(DataUtil.value(js, y, records, i));
         if (xv != null) {
            s.add(xv, yv);
         }
      }
      return s;
   }

   static DefaultXYZDataset xyz(JavaScriptEngine js, DataRecord[] records, ControlSource x, ControlSource y, ControlSource z, ControlSource groupOn) {
      DefaultXYZDataset ds = new DefaultXYZDataset();
      Map<Object, List<DataRecord>> groups;
      if (DataUtil.isBound(groupOn)) {
         groups = groups(js, records, groupOn, true);
      } else {
         groups = new LinkedHashMap<Object, List<DataRecord>>();
         List<DataRecord> all = new ArrayList<DataRecord>();
         Collections.addAll(all, records);
         groups.put(DataUtil.seriesName(z), all);
      }
      for (Map.Entry<Object, List<DataRecord>> g : groups.entrySet()) {
         DataRecord[] group = g.getValue().toArray(new DataRecord[0]);
         List<double[]> items = new ArrayList<double[]>();
         for (int i = 0; i < group.length; ++i) {
            Number xv = DataUtil.number(DataUtil.value(js, x, group, i));
            Number yv = DataUtil.number(DataUtil.value(js, y, group, i));
            Number zv = DataUtil.number(DataUtil.value(js, z, group, i));
            if (xv != null && yv != null && zv != null) {
               items.add(new double[] {xv.doubleValue(), yv.doubleValue(), zv.doubleValue()});
            }
         }
         double[][] data = new double[3][items.size()];
         for (int i = 0; i < items.size(); ++i) {
            for (int c = 0; c < 3; ++c) {
               data[c][i] = items.get(i)[c];
            }
         }
         ds.addSeries((Comparable<?>) g.getKey(), data);
      }
      return ds;
   }

   /** y values by x category (columns) and z category (rows). */
   static DefaultCategoryDataset category3d(JavaScriptEngine js, DataRecord[] records, Category3dType t) {
      DefaultCategoryDataset ds = new DefaultCategoryDataset();
      for (Map.Entry<Object, List<DataRecord>> zg : groups(js, records, t.getZSource(), t.isRetainZOrder()).entrySet()) {
         DataRecord[] zr = zg.getValue().toArray(new DataRecord[0]);
         for (Map.Entry<Object, List<DataRecord>> xg : groups(js, zr, t.getXSource(), t.isRetainXOrder()).entrySet()) {
            ds.addValue(groupValue(js, t.getYSource(), xg.getValue()), (Comparable<?>) zg.getKey(), (Comparable<?>) xg.getKey());
         }
      }
      return ds;
   }

   static DefaultHighLowDataset highLow(JavaScriptEngine js, DataRecord[] records, HighLowType t) {
      int n = records.length;
      Date[] date = new Date[n];
      double[] high = new double[n], low = new double[n], open = new double[n], close = new double[n], volume = new double[n];
      for (int i = 0; i < n; ++i) {
         date[i] = DataUtil.date(DataUtil.value(js, t.getDateSource(), records, i));
         if (date[i] == null) {
            date[i] = new Date(i * 86400000L);
         }
         high[i] = num(js, t.getHighSource(), records, i);
         low[i] = num(js, t.getLowSource(), records, i);
         open[i] = num(js, t.getOpenSource(), records, i);
         close[i] = num(js, t.getCloseSource(), records, i);
         volume[i] = num(js, t.getVolumeSource(), records, i);
      }
      return new DefaultHighLowDataset(DataUtil.seriesName(t.getCloseSource()), date, high, low, open, close, volume);
   }

   private static double num(JavaScriptEngine js, ControlSource cs, DataRecord[] records, int i) {
      Number v = DataUtil.number(DataUtil.value(js, cs, records, i));
      return v == null ? 0 : v.doubleValue();
   }

   static TaskSeriesCollection gantt(JavaScriptEngine js, DataRecord[] records, GanttTaskType t) {
      TaskSeriesCollection ds = new TaskSeriesCollection();
      Map<Object, TaskSeries> series = new LinkedHashMap<Object, TaskSeries>();
      for (int i = 0; i < records.length; ++i) {
         Date start = DataUtil.date(DataUtil.value(js, t.getStart(), records, i));
         Date end = DataUtil.date(DataUtil.value(js, t.getEnd(), records, i));
         if (start == null || end == null) {
            continue;
         }
         Object g = DataUtil.isBound(t.getGroup()) ? DataUtil.value(js, t.getGroup(), records, i) : DataUtil.seriesName(t.getTask());
         TaskSeries s = series.get(String.valueOf(g));
         if (s == null) {
            s = new TaskSeries(String.valueOf(g));
            series.put(String.valueOf(g), s);
            ds.add(s);
         }
         Task task = new Task(String.valueOf(DataUtil.value(js, t.getTask(), records, i)), start, end);
         Number pc = DataUtil.number(DataUtil.value(js, t.getPercent(), records, i));
         if (pc != null) {
            task.setPercentComplete(pc.doubleValue() > 1 ? pc.doubleValue() / 100 : pc.doubleValue());
         }
         s.add(task);
      }
      return ds;
   }

   static DefaultWindDataset wind(JavaScriptEngine js, DataRecord[] records, WindType t) {
      Map<String, List<Object[]>> series = new LinkedHashMap<String, List<Object[]>>();
      for (int i = 0; i < records.length; ++i) {
         Date when = DataUtil.date(DataUtil.value(js, t.getDateSource(), records, i));
         Number dir = DataUtil.number(DataUtil.value(js, t.getDirectionSource(), records, i));
         Number force = DataUtil.number(DataUtil.value(js, t.getForceSource(), records, i));
         if (when == null || dir == null || force == null) {
            continue;
         }
         Object k = DataUtil.isBound(t.getKeySource()) ? DataUtil.value(js, t.getKeySource(), records, i) : DataUtil.seriesName(t.getForceSource());
         List<Object[]> items = series.get(String.valueOf(k));
         if (items == null) {
            items = new ArrayList<Object[]>();
            series.put(String.valueOf(k), items);
         }
         items.add(new Object[] {Long.valueOf(when.getTime()), dir, force});
      }
      String[] names = series.keySet().toArray(new String[0]);
      Object[][][] data = new Object[names.length][][];
      for (int s = 0; s < names.length; ++s) {
         data[s] = series.get(names[s]).toArray(new Object[0][]);
      }
      return new DefaultWindDataset(names, data);
   }
}
