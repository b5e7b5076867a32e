package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.RectGO;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a data flow: a box with named inputs (arrows in from the left, or from the top) and
 * outputs (arrows out to the right). Data flows (DataFlowGO) join the output of one node to an
 * input of another. The output schema of a plain node is the union of what flows into it;
 * subclasses that change the records override getSchema.
 */
public class InOutGO extends RectGO {
   public static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 10);
   private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

   /** A port of the box; m_Y is the fraction of the box height where its arrow meets the box. */
   public class Port {
      public String m_Name;
      public String m_Label;
      public double m_Y;
      public int m_Width = 30;
      public int m_Height = 30;

      public Port(String name, String label, double y) {
         m_Name = name;
         m_Label = label;
         m_Y = y;
      }

      public String getName() {
         return m_Name;
      }

      public String getLabel() {
         return m_Label == null ? "" : m_Label;
      }

      public InOutGO getGO() {
         return InOutGO.this;
      }
   }

   /** An input port, entering from the left. */
   public class In extends Port {
      public In(String name, String label, double y) {
         super(name, label, y);
      }
   }

   /** An input that enters from the top; m_Y is then the fraction of the box width. */
   public class Top extends In {
      public Top(String name, String label, double x) {
         super(name, label, x);
      }
   }

   /** An output port, leaving to the right. */
   public class Out extends Port {
      public Out(String name, String label, double y) {
         super(name, label, y);
      }
   }

   private List<Object> m_Ins = new ArrayList<Object>();
   private List<Object> m_Outs = new ArrayList<Object>();
   private Color m_FillColor;

   public InOutGO() {
      this(new Color(0xFF, 0xFF, 0xE0));
   }

   protected InOutGO(Color fill) {
      m_FillColor = fill;
   }

   public List getIns() {
      return m_Ins;
   }

   public List getOuts() {
      return m_Outs;
   }

   protected In addIn(String name, String label, double y) {
      In in = new In(name, label, y);
      m_Ins.add(in);
      return in;
   }

   protected Top addTop(String name, String label, double x) {
      Top top = new Top(name, label, x);
      m_Ins.add(top);
      return top;
   }

   protected Out addOut(String name, String label, double y) {
      Out out = new Out(name, label, y);
      m_Outs.add(out);
      return out;
   }

   /** The input of that name, or null. */
   public In getIn(String name) {
      for (Object o : m_Ins) {
         if (((In) o).m_Name.equals(name)) {
            return (In) o;
         }
      }
      return null;
   }

   /** The flows that enter this node, in their order (drawing order unless set). */
   public DataFlowGO[] getInFlows() {
      List<DataFlowGO> list = flowList(true);
      return list.toArray(new DataFlowGO[list.size()]);
   }

   /** The flows that leave this node, in their order. */
   public DataFlowGO[] getOutFlows() {
      List<DataFlowGO> list = flowList(false);
      return list.toArray(new DataFlowGO[list.size()]);
   }

   /** Puts the flows that enter this node in the given order. */
   public void setInFlows(Object[] flows) {
      reorder(flows);
   }

   /** Puts the flows that leave this node in the given order. */
   public void setOutFlows(Object[] flows) {
      reorder(flows);
   }

   private void reorder(Object[] flows) {
      for (Object flow : flows) {
         for (Relationship r : getOutRelCol(RelType.Repaints).getRelationships()) {
            if (r.getTarget() == flow) {
               r.disconnect();
               r.reconnect();
               break;
            }
         }
      }
   }

   /** The flows that end at this node (in) or start from it. */
   private List<DataFlowGO> flowList(boolean in) {
      List<DataFlowGO> list = new ArrayList<DataFlowGO>();
      for (Node n : getOutRelCol(RelType.Repaints).getTargetElements()) {
         if (n instanceof DataFlowGO && (in ? ((DataFlowGO) n).getStopGO() : ((DataFlowGO) n).getStartGO()) == this) {
            list.add((DataFlowGO) n);
         }
      }
      return list;
   }

   /**
    * The flows that enter through the given input: each flow belongs to the input whose arrow is
    * nearest the point where it meets the box.
    */
   public List<DataFlowGO> getFlowGOs(In in) {
      List<DataFlowGO> list = new ArrayList<DataFlowGO>();
      if (in == null) {
         return list;
      }
      for (DataFlowGO flow : flowList(true)) {
         if (nearestIn(flow) == in) {
            list.add(flow);
         }
      }
      return list;
   }

   private In nearestIn(DataFlowGO flow) {
      java.awt.Point pt = flow.getStop().getPoint();
      In best = null;
      double bestDist = Double.MAX_VALUE;
      for (Object o : m_Ins) {
         In in = (In) o;
         double x = getUnsafeRect().left;
         double y = getUnsafeRect().top;
         if (in instanceof Top) {
            x += getUnsafeRect().width() * in.m_Y;
         } else {
            y += getUnsafeRect().height() * in.m_Y;
         }
         double d = Math.hypot(pt.x - x, pt.y - y);
         if (d < bestDist) {
            bestDist = d;
            best = in;
         }
      }
      return best;
   }

   /** The node at the start of the first flow into this node, or null. */
   public InOutGO getInput() {
      for (DataFlowGO flow : flowList(true)) {
         if (flow.getStartGO() instanceof InOutGO) {
            return (InOutGO) flow.getStartGO();
         }
      }
      return null;
   }

   /** The schema of what flows in through the given input, or null. */
   protected DataSchema getInputSchema(In in) {
      return union(getFlowGOs(in));
   }

   /** The union of the schemas flowing into this node, or null when nothing arrives. */
   public DataSchema getInputSchema() {
      return union(flowList(true));
   }

   private static DataSchema union(List<DataFlowGO> flows) {
      SchemaBuilder sb = null;
      for (DataFlowGO flow : flows) {
         DataSchema s = flow.getSchema();
         if (s != null) {
            if (sb == null) {
               sb = new SchemaBuilder(s);
            } else {
               sb.union(s);
            }
         }
      }
      return sb == null ? null : sb.getSchema();
   }

   /** The schema of the records this node passes on, or null when it has none yet. */
   public DataSchema getSchema() {
      return getInputSchema();
   }

   /** Adds the parameters every node upstream of this one needs. */
   public void buildParameters(ArgumentMap map) {
      for (DataFlowGO flow : flowList(true)) {
         flow.buildParameters(map);
      }
   }

   public int getRectGOLeft() {
      return getUnsafeRect().left;
   }

   public int getRectGORight() {
      return getUnsafeRect().right;
   }

   public int getRectGOTop() {
      return getUnsafeRect().top;
   }

   public Color getFillColor() {
      return m_FillColor;
   }

   public void setFillColor(Color c) {
      m_FillColor = c;
   }

   /** The width of the text in the port label font. */
   public int stringWidth(String text) {
      if (text == null || text.isEmpty()) {
         return 0;
      }
      return (int) Math.ceil(LABEL_FONT.getStringBounds(text, FRC).getWidth());
   }

   @Override
   public Map<String, String> getProperties() {
      Map<String, String> map = super.getProperties();
      map.put("fill", Integer.toHexString(m_FillColor.getRGB()));
      return map;
   }

   @Override
   public void setProperty(String key, String value) {
      if (key.equals("fill")) {
         m_FillColor = new Color((int) Long.parseLong(value, 16), true);
      } else {
         super.setProperty(key, value);
      }
   }

   @Override
   public Object clone() {
      InOutGO go = (InOutGO) super.clone();
      go.m_Ins = new ArrayList<Object>();
      go.m_Outs = new ArrayList<Object>();
      for (Object o : m_Ins) {
         In in = (In) o;
         In c = in instanceof Top ? go.new Top(in.m_Name, in.m_Label, in.m_Y) : go.new In(in.m_Name, in.m_Label, in.m_Y);
         c.m_Width = in.m_Width;
         c.m_Height = in.m_Height;
         go.m_Ins.add(c);
      }
      for (Object o : m_Outs) {
         Out out = (Out) o;
         Out c = go.new Out(out.m_Name, out.m_Label, out.m_Y);
         c.m_Width = out.m_Width;
         c.m_Height = out.m_Height;
         go.m_Outs.add(c);
      }
      return go;
   }
}
