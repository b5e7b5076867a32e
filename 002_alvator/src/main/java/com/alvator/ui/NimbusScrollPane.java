/*
 * Scroll pane that ignores the UI delegate passed to setUI and always installs a BasicScrollPaneUI
 * instead.
 */
package com.alvator.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.ScrollPaneUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class NimbusScrollPane
	extends JScrollPane
{
	public NimbusScrollPane(JComponent c)
	{
		super(c);
	}

	public void setUI(ScrollPaneUI ui)
	{
		super.setUI(new BasicScrollPaneUI());
	}
}
