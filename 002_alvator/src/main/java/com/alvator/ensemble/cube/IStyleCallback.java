package com.alvator.ensemble.cube;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours and font of a cube header: its levels shade from colour 1 to colour 2.
 */
public interface IStyleCallback
{
   Color getColor1();

   Color getColor2();

   Font getFont();

   Color getFontColor();

   int getLineHeight();

   Color getMeasureBackground();
}
