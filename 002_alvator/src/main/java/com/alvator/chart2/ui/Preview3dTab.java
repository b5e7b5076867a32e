/*
 * Previews the chart in 3D and lets the user drag with the mouse to turn the camera. The stored
 * camera angle is pushed into the chart's LimnPlot before each paint. A drag computes a new angle
 * from the angle and point captured at mouse press, then repaints.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.LimnPlot;
import com.alvator.limn.Angle3d;
import com.alvator.ui.wizard.IWizard;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * An extension to PreviewTab that renders the chart in 3D, with interactive
 * control over the camera position.
 */
public class Preview3dTab extends PreviewTab {
    private double DISTANCE = 3.0;
    /**
     * One degree in radians; together with DISTANCE, every 3 pixels of drag turn the camera by one
     * degree.
     */
    private double ANGLE = Math.PI/180;
    protected Angle3d       m_CameraAngle;

    @Override
    public void setWizard(IWizard wiz) {
        super.setWizard(wiz);

        // Each setWizard call resets the camera to the default angle.
        m_CameraAngle = LimnPlot.DefaultCameraAngle();
        ML mouseListener = new ML();
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
        setToolTipText("Click and drag the mouse to change the camera angle");
    }

    @Override
    public void setCameraAngle(Angle3d camera) {
        m_CameraAngle = camera.makeClone();
    }
    @Override
    public Angle3d getCameraAngle() {
        return m_CameraAngle.makeClone();
    }

    @Override
    public void paintComponent(Graphics g) {
        if (m_Chart != null) {
            // The chart's plot must be a LimnPlot for this cast to succeed.
            LimnPlot xyp = (LimnPlot) m_Chart.getPlot();
            xyp.setCameraAngle(m_CameraAngle);
        }
        super.paintComponent(g);
    }

    /** Add mouse controls to change camera position */
    private class ML extends MouseAdapter implements MouseMotionListener {
        private Point   m_DownPt;
        private Angle3d m_StartPosition;
        @Override
        public void mousePressed(MouseEvent me) {
            if (m_Chart != null) { 
                m_DownPt = me.getPoint();
                // The start angle is kept so each drag event is measured from the press, not from
                // the previous event.
                m_StartPosition = m_CameraAngle.makeClone();
            }
        }
        @Override
        public void mouseReleased(MouseEvent me) {
            m_DownPt = null;
        }

        public void mouseMoved(MouseEvent me) {
        }
        public void mouseDragged(MouseEvent me) {
            if (m_Chart == null || m_DownPt == null)
                return;

            Point pt = me.getPoint();
            int dx = pt.x - m_DownPt.x;
            int dy = pt.y - m_DownPt.y;
            Angle3d temp = m_StartPosition.makeClone();
            // Vertical drag changes x and horizontal drag changes y; dragging 30 pixels right
            // lowers y by 10 degrees, about 0.175 radians.
            temp.x -= (dy / DISTANCE) * ANGLE;
            temp.y -=  (dx / DISTANCE) * ANGLE;
            // Both angles are clamped to the range 0 to pi/2.
            temp.x = Math.max(0, temp.x);
            temp.y = Math.max(0, temp.y);
            temp.x = Math.min((Math.PI/2), temp.x);
            temp.y = Math.min((Math.PI/2), temp.y);

            m_CameraAngle = temp;
            repaint();
        }
    }
}
