/*
 * Describes a shaded band between start and end on the value axis, with its paint, transparency,
 * label and label anchor; a new marker is disabled, so it stays off until setEnabled(true).
 */
package com.alvator.chart2.model;

/**
 * A shaded band across the value axis.
 */
public class IntervalMarker {
   private boolean m_Enabled;
   private float m_Start;
   private float m_End;
   private String m_Paint = "Yellow";
   /**
    * Starts at 0.5; the setter stores any float as given.
    */
   private float m_Alpha = 0.5f;
   /**
    * Created eagerly, so getLabel is non-null unless null is set; the label's text and font still
    * start null.
    */
   private Label m_Label = new Label();
   private String m_LabelAnchor = "Center";

   public boolean isEnabled() {
      return m_Enabled;
   }

   public void setEnabled(boolean value) {
      m_Enabled = value;
   }

   public float getStart() {
      return m_Start;
   }

   public void setStart(float value) {
      m_Start = value;
   }

   public float getEnd() {
      return m_End;
   }

   public void setEnd(float value) {
      m_End = value;
   }

   public String getPaint() {
      return m_Paint;
   }

   public void setPaint(String value) {
      m_Paint = value;
   }

   public float getAlpha() {
      return m_Alpha;
   }

   public void setAlpha(float value) {
      m_Alpha = value;
   }

   public Label getLabel() {
      return m_Label;
   }

   public void setLabel(Label value) {
      m_Label = value;
   }

   public String getLabelAnchor() {
      return m_LabelAnchor;
   }

   public void setLabelAnchor(String value) {
      m_LabelAnchor = value;
   }
}
