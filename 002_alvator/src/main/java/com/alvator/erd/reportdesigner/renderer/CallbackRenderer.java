/*
 * Draws a callback element in design view by looking up a Callback for the element's type through
 * RmlCallbackFactory and letting it paint into the child rectangle. An unknown type draws nothing
 * and only logs a warning, on every paint.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.RmlCallbackFactory;
import com.alvator.report2.logical.callback.Callback;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.RawElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class CallbackRenderer
extends UiElementRenderer {

   @Override
   protected void drawContent(RenderContext rc, RawElement elem, GRectangle uirect) {
      CallbackElement ce = (CallbackElement)elem;
      Graphics2D g2d = rc.getGraphics();
      Rectangle g2dbounds = uirect.getChildRect();
      String type = ce.getType();
      Callback callback = RmlCallbackFactory.getCallback(type);
      if (callback != null) {
         callback.renderDesign(ce, g2d, g2dbounds);
      }
      else {
         m_Log.warn("No callback available for type " + type);
      }
   }

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(CallbackRenderer.class);
}
