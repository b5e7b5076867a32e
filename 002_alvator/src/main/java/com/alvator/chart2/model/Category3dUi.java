/*
 * Holds the plot background, the camera position and the three axes of a 3-D chart; the axes stay
 * null after plain construction and only init creates them.
 */
package com.alvator.chart2.model;

/**
 * Look of a 3-D chart: camera angle and axes.
 */
public class Category3dUi {
   private String m_PlotBackground = "White";
   /**
    * Camera coordinates stay at 0 unless a setter gives them.
    */
   private double m_CameraX;
   private double m_CameraY;
   private double m_CameraZ;
   private Axis m_XAxis;
   private Axis m_YAxis;
   private Axis m_ZAxis;

   public String getPlotBackground() {
      return m_PlotBackground;
   }

   public void setPlotBackground(String value) {
      m_PlotBackground = value;
   }

   public double getCameraX() {
      return m_CameraX;
   }

   public void setCameraX(double value) {
      m_CameraX = value;
   }

   public double getCameraY() {
      return m_CameraY;
   }

   public void setCameraY(double value) {
      m_CameraY = value;
   }

   public double getCameraZ() {
      return m_CameraZ;
   }

   public void setCameraZ(double value) {
      m_CameraZ = value;
   }

   public Axis getXAxis() {
      return m_XAxis;
   }

   public void setXAxis(Axis value) {
      m_XAxis = value;
   }

   public Axis getYAxis() {
      return m_YAxis;
   }

   public void setYAxis(Axis value) {
      m_YAxis = value;
   }

   public Axis getZAxis() {
      return m_ZAxis;
   }

   public void setZAxis(Axis value) {
      m_ZAxis = value;
   }

   /** Gives a new object its defaults. */
   public void init() {
      // Setting "White" again means init also restores the background on an object already
      // changed.
      m_PlotBackground = "White";
      // A plain no-arg construction, as ChartBeans.read uses, never calls init, so any axis
      // missing from the markup stays null.
      m_XAxis = new Axis();
      m_YAxis = new Axis();
      m_ZAxis = new Axis();
   }
}
