/*
 * Presents a CellRender's icon as an IRenderable for the icon column. The name is the icon URL.
 * getIcon loads the image from that URL the first time, scales it into a 16x16 ZoomIcon and stores
 * it back on the CellRender, so later calls and later holders for the same rule skip the load.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.arch.util.URLLoader;
import com.alvator.report2.raw.model.CellRender;
import com.alvator.ui.IRenderable;
import com.alvator.ui.ZoomIcon;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class IconHolder implements IRenderable
{
   public IconHolder (CellRender cellRender)
   {
      m_CellRender = cellRender;
   }
   
   public void setIconName (String url) {m_CellRender.setIconName(url);}

   @Override
   public String getName ()
   {
      return m_CellRender.getIconName();
   }

   @Override
   public Icon getIcon ()
   {
      Icon icon = m_CellRender.getIcon();
      
      // An empty URL yields null. A load that throws IOException also yields null and caches
      // nothing, so the next call tries again.
      if (icon == null)
      {
         String url = m_CellRender.getIconName();
         if (StringUtil.notEmpty(url))
         {
            try 
            {
               ImageIcon ii = new ImageIcon(URLLoader.load(url));
               
               icon = new ZoomIcon(ii, new Dimension(16, 16), 2);
               
               m_CellRender.setIcon(icon);
            }
            catch (IOException ex) {}
         }
      }
      
      return icon;
   }
   
   public String getIconName () {return m_CellRender.getIconName();}
   
// fields ==============================================================

   private CellRender m_CellRender;

//fini =================================================================
}
