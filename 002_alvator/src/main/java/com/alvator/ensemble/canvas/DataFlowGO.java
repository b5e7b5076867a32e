package com.alvator.ensemble.canvas;

import com.alvator.awt.TextBlock;
import com.alvator.canvas.corego.ConnectorEnd;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;

import java.awt.Point;

/**
 * A flow of records from the output of one node (its start) to an input of another (its stop).
 * It may carry a label (its text) drawn at m_LabelPoint, with a leader to m_Label on the line.
 */
public class DataFlowGO extends PolylineConnectorGO {
   public ConnectorEnd m_Label = new ConnectorEnd(this, "label");
   public Point m_LabelPoint = new Point(0, 0);

   /** The schema of the records the flow carries: the output schema of its start node. */
   public DataSchema getSchema() {
      GO start = getStartGO();
      return start instanceof InOutGO ? ((InOutGO) start).getSchema() : null;
   }

   /** Adds the parameters the nodes upstream of this flow need. */
   public void buildParameters(ArgumentMap map) {
      GO start = getStartGO();
      if (start instanceof InOutGO) {
         ((InOutGO) start).buildParameters(map);
      }
   }

   /** The model link is a Repaints tie between the two shapes' models, so the flow follows both. */
   @Override
   public Relationship createModel(Node from, Node to) {
      return from.connectTo(to, RelType.Repaints);
   }

   public boolean isLabel() {
      return getText() != null && getText().length() > 0;
   }

   /** The label text, set in the node label font, to be placed with its top at the label point. */
   public TextBlock getLabelTextBlock() {
      TextBlock tb = new TextBlock(InOutGO.LABEL_FONT);
      tb.update(getText());
      return tb;
   }

   public Point getLabelPoint() {
      return new Point(m_LabelPoint);
   }

   public void setLabelPoint(Point pt) {
      m_LabelPoint = new Point(pt);
   }

   @Override
   public Object clone() {
      DataFlowGO go = (DataFlowGO) super.clone();
      go.m_Label = m_Label.copyTo(new ConnectorEnd(go, "label"));
      go.m_LabelPoint = new Point(m_LabelPoint);
      return go;
   }
}
