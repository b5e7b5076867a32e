/*
 * Adds a readable and writable style string to the Tool contract.
 */
package com.alvator.erd.reportdesigner.tool;

public interface StyledTool
    extends Tool
{
    public String getStyle();
    public void setStyle(String s);
}
