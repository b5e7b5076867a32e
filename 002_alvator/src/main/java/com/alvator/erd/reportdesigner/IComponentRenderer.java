/*
 * Contract for objects that paint themselves onto a supplied Graphics2D.
 */
package com.alvator.erd.reportdesigner;

import java.awt.Graphics2D;

public interface IComponentRenderer
{
    public void paint (Graphics2D g2);
}
