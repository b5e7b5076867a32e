package com.alvator.ensemble.cube;

import java.awt.Color;

/**
 * Background colours of a header's levels: level 0 has colour 1, the deepest level colour 2, and
 * the levels between shade evenly from one to the other.
 */
public class TableStyle
{
   public TableStyle(Color color1, Color color2, int depth)
   {
      m_Colors = new Color[Math.max(depth, 1)];
      for (int i = 0; i < m_Colors.length; i++)
      {
         float f = m_Colors.length == 1 ? 0f : (float)i / (m_Colors.length - 1);
         m_Colors[i] = new Color(
            mix(color1.getRed(), color2.getRed(), f),
            mix(color1.getGreen(), color2.getGreen(), f),
            mix(color1.getBlue(), color2.getBlue(), f));
      }
   }

   /**
    * Depths past the last level take its colour.
    */
   public Color getTreeColor(int depth)
   {
      return m_Colors[Math.max(0, Math.min(depth, m_Colors.length - 1))];
   }

   private static int mix(int a, int b, float f)
   {
      return Math.round(a + (b - a) * f);
   }

   private final Color[] m_Colors;
}
