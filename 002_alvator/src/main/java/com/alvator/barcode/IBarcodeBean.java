package com.alvator.barcode;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A component that draws a barcode for the code it is given.
 */
public interface IBarcodeBean
{
	JComponent getComponent();

	void paint(Graphics g);

	void setAngleDegrees(double angle);

	void setCode(String code);
}
