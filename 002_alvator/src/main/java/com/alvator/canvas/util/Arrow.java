package com.alvator.canvas.util;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * This is an helper class to draw some different arrow shape for a canvas from one end
 * to another.&nbsp; The angle is in degrees, the length refers to the latitude.
 */
public class Arrow
{
    /**
     * Draw a line open arrow.
     * @param g The graphics context.
     * @param p1 The starting point of the arrowed line.
     * @param p2 The ending point of the arrowed line.
     * @param angle The angle in degrees.
     * @param length The length of the arrow.
     */
    public static void drawLineOpenArrow (Graphics g, Point p1, Point p2, double angle, double length)
    {
        Graphics2D g2 = (Graphics2D) g;

        // Equal points give no direction, so nothing is drawn, not even the line.
        if (p1.equals (p2)) return;

        // draw line

        AffineTransform at = g2.getTransform ();

        g.drawLine (p1.x, p1.y, p2.x, p2.y);

        // draw arrows

        g2.translate (p2.x, p2.y);

        double yd = (double) p1.y - (double) p2.y;
        double xd = (double) p1.x - (double) p2.x;

        double a = 0.0;

        // The vertical case avoids dividing by zero in yd / xd.
        if (xd != 0) a = Math.atan (yd / xd);
        else
        {
            a = (yd < 0) ? (-Math.PI / 2) : (Math.PI / 2);
        }

        // atan alone only covers -90 to 90 degrees. Shifting by pi when xd is negative makes a
        // point from p2 back toward p1. For example, p1 (0,0) and p2 (10,0) give a = -pi, so the
        // barbs trail behind the tip at p2.
        if (xd < 0) a-= Math.PI;

        g2.rotate (a);

        double arrowAngle = angle * Math.PI / 180.0;

        // The head runs along the rotated x axis, truncated to ints. For example, angle 45 and
        // length 10 give w = h = 7.
        int    w = (int) (length * Math.cos (arrowAngle));
        int    h = (int) (length * Math.sin (arrowAngle));

        g.drawLine (0, 0, w, h);

        g.drawLine (0, 0, w, -h);

        // This restores the transform saved before the translate and rotate, so later painting is
        // not shifted.
        g2.setTransform (at);
    }

    /**
     * Like drawLineOpenArrow, but the head is a filled triangle in the given color. The line uses
     * the current color, and the given color stays set on g afterwards.
     */
    public static void drawLineFilledArrow (Graphics g, Point p1, Point p2, double angle, double length, Color color)
    {
        Graphics2D g2 = (Graphics2D) g;

        if (p1.equals (p2)) return;

        // draw line

        AffineTransform at = g2.getTransform ();

        g.drawLine (p1.x, p1.y, p2.x, p2.y);

        // draw arrows

        g2.translate (p2.x, p2.y);

        double yd = (double) p1.y - (double) p2.y;
        double xd = (double) p1.x - (double) p2.x;

        double a = 0.0;

        if (xd != 0) a = Math.atan (yd / xd);
        else
        {
            a = (yd < 0) ? (-Math.PI / 2) : (Math.PI / 2);
        }

        if (xd < 0) a-= Math.PI;

        g2.rotate (a);

        double arrowAngle = angle * Math.PI / 180.0;

        int    w = (int) (length * Math.cos (arrowAngle));
        int    h = (int) (length * Math.sin (arrowAngle));

        Polygon arrowPoly = new Polygon ();

        arrowPoly.addPoint (0, 0);

        arrowPoly.addPoint (w, h);

        arrowPoly.addPoint (w, -h);

        g.setColor (color);

        g.fillPolygon (arrowPoly);

        g2.setTransform (at);
    }

    /**
     * Compute the bounds of the arrow head drawn at the end point.
     */
    public static RectangleEx getRectangle (Point p1, Point p2, double angle, double length)
    {
        // Equal points give no direction, so the bounds shrink to those points.
        if (p1.equals (p2)) return (new RectangleEx (p1, p2));

        AffineTransform at = new AffineTransform ();

        at.translate (p2.x, p2.y);

        double yd = (double) p1.y - (double) p2.y;
        double xd = (double) p1.x - (double) p2.x;

        double a = 0.0;

        if (xd != 0) a = Math.atan (yd / xd);
        else
        {
            a = (yd < 0) ? (-Math.PI / 2) : (Math.PI / 2);
        }

        if (xd < 0) a-= Math.PI;

        at.rotate (a);

        double arrowAngle = angle * Math.PI / 180.0;

        int    w = (int) (length * Math.cos (arrowAngle));
        int    h = (int) (length * Math.sin (arrowAngle));

        GeneralPath arrowPoly = new GeneralPath ();

        arrowPoly.moveTo (0, 0);

        arrowPoly.lineTo (w, h);

        arrowPoly.lineTo (w, -h);

        arrowPoly.closePath ();

        try
        {
            Shape  shape  = arrowPoly.createTransformedShape (at);

            Rectangle r = shape.getBounds ();

            // The bounds cover only the arrow head, not the line. They are passed to RectangleEx
            // as two corners.
            return (new RectangleEx (r.x, r.y, r.x + r.width, r.y + r.height));
        }
        catch (Exception exception)
        {
            exception.printStackTrace ();

            return (new RectangleEx (p1, p2));
        }

    }
}
