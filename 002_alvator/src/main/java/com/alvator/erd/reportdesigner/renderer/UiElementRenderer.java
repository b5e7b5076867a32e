/*
 * Base renderer for designer report elements. It builds a GRectangle from the element's bounds,
 * padding, background, border and corner radius, draws it, and then lets a subclass draw content
 * inside it. draw narrows the clip to the rectangle's child clip shape around drawContent and
 * restores the original clip afterwards. Subclasses override drawContent and the two clip flags
 * handed to the GRectangle.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public abstract class UiElementRenderer extends UiRenderer
{
    /**
     * The frame is drawn before the clip is narrowed, so only drawContent is limited to the child
     * clip shape. The original clip is restored even when the content is empty.
     */
    public void draw(RenderContext context, RawElement element)
    {
        GRectangle gRect = getGRectangle(element);
        Graphics2D g2 = context.getGraphics();
        gRect.draw(g2);
        
        Shape orig_clip = g2.getClip();
        g2.clip(gRect.getChildClipShape());
        
        drawContent(context, element, gRect);
        
        g2.setClip(orig_clip);
    }
    
    /**
     * Does nothing by default; subclasses draw here with the child clip already applied.
     */
    protected void drawContent(RenderContext context, RawElement element, GRectangle rect)
    {
    }
    
    protected GRectangle getGRectangle(RawElement element)
    {
        GRectangle gRect = new GRectangle(getRect(element));
        
        gRect.setPadding(element.getPaddingLeft(), element.getPaddingTop(), 
            element.getPaddingRight(), element.getPaddingBottom());
        gRect.setBackground(StandardColor.lookup(element.getBackgroundColor()));
        
        // Border colour, width and sides are applied only when a style other than NONE is set.
        BorderStyle borderStyle = BorderStyle.get(element.getBorderStyle());
        if (borderStyle != BorderStyle.NONE)
        {
            Color color = StandardColor.lookup(element.getBorderColor());
            gRect.setBorder(borderStyle, element.getBorderWidth(), color, getSides(element));
        }
        
        int radius = element.getBorderRadius();
        if (radius > 0)
        {
            // The radius is capped at half the smaller side: a 100 by 40 element with radius 30 is
            // drawn with radius 20.
            int maxRadius = Math.min(element.getWidth() / 2, element.getHeight() / 2);
            if (radius > maxRadius)
            {
                radius = maxRadius;
            }
            
            gRect.setBorderRadius(radius, radius);
        }
        
        gRect.setCurvedClip(hasCurvedClip());
        gRect.setPaddedClip(hasPaddedClip());
        
        return gRect;
    }

    /**
     * Treats null as false.
     */
    protected boolean isTrue(Boolean b)
    {
        if (b == null) return false;
        
        return b.booleanValue();
    }
    
    protected Rectangle getRect(RawElement element)
    {
        return new Rectangle(element.getLeft(), element.getTop(), 
                element.getWidth(), element.getHeight());
    }
    
    // side flags: left = 1, top = 2, right = 4, bottom = 8
    protected int getSides(RawElement element)
    {
        // Bits are ORed together, so left and bottom give 1 | 8 = 9.
        int sides = 0;
        
        if (element.isBorderLeft())
        {
            sides |= 1;
        }
        
        if (element.isBorderTop())
        {
            sides |= 2;
        }
        
        if (element.isBorderRight())
        {
            sides |= 4;
        }
        
        if (element.isBorderBottom())
        {
            sides |= 8;
        }
        
        return sides;
    }
    
    /**
     * Subclasses return true to have getGRectangle request a padded clip.
     */
    protected boolean hasPaddedClip()
    {
        return false;
    }
    
    protected boolean hasCurvedClip()
    {
        return false;
    }
}
