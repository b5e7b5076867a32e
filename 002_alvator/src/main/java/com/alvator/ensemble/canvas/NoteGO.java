package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.RectGO;

import java.awt.Color;
import java.util.Map;

/**
 * A note on the diagram: text in a coloured box, with no part in the flow.
 */
public class NoteGO extends RectGO {
   private Color m_FillColor = new Color(0xFF, 0xFF, 0xC0);

   public Color getFillColor() {
      return m_FillColor;
   }

   public void setFillColor(Color c) {
      m_FillColor = c;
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
}
