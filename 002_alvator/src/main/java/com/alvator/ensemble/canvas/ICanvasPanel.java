package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.Diagram;

import java.awt.Component;

/**
 * A panel that shows a diagram on a canvas and can cut, copy and paste its selection.
 */
public interface ICanvasPanel {
   Diagram getDiagram();

   void cut();

   void copy();

   void paste();

   Component getComponent();
}
