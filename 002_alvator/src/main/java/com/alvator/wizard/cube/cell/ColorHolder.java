/*
 * Wraps a Color as an IRenderable for table cells. setColor works out a swatch icon and a color
 * name once, and the getters return those cached values.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.ui.IRenderable;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import javax.swing.Icon;

class ColorHolder implements IRenderable
{
   public ColorHolder (Color color)
   {
      setColor(color);
   }

   /**
    * A null color clears both the icon and the name, so the cell shows nothing instead of a stale
    * swatch.
    */
   public void setColor(Color c)
   {
      m_Color = c;
      
      if (m_Color != null)
      {
         m_Icon = Icons.getColourIcon(m_Color);
         m_Name = StandardColor.getColorName(m_Color);
      }
      else
      {
         m_Icon = null;
         m_Name = null;
      }
   }
   
   public Color getColor () {return m_Color;}

   @Override
   public Icon getIcon () {return m_Icon;}

   @Override
   public String getName () {return m_Name;}
   
// fields ==============================================================

   private Color m_Color;
   private String m_Name;
   private Icon m_Icon;

//fini =================================================================
}
