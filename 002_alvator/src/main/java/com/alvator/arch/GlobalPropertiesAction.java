package com.alvator.arch;

import com.alvator.erd.ERDGlobalProperties;
import com.alvator.i18n.Bundle;
import com.alvator.ui.property.PropertyDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import nucleus.Elixir;

public class GlobalPropertiesAction extends ArchAction
{
	private static final long serialVersionUID = 1L;

	// Default constructor
    
	public GlobalPropertiesAction()
	{
		super("Application.GlobalProperties");
	}
    
	// Do the action
    
	@Override
	public void actionPerformed(ActionEvent e)
	{
		showProperties(null);
	}

	/**
	 * Show the global properties dialog, optionally selecting the
	 * specified property by name.
	 * @param name the property to select, or null.
	 */
	
	public static void showProperties(String name)
	{
		// Needs an ElixirFrame and an IViewModel registered with Elixir.
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
	
		String title = Bundle.ARCH.getString("Application.GlobalProperties.Tip");
		// Created non-modal; showModal makes it modal before showing it.
		PropertyDialog dialog = new PropertyDialog(frame.getFrame(), false, title, null);
		
		dialog.addTab(new ERDGlobalProperties());
		
		if (name != null)
		{
			dialog.selectProperty(name);
		}
		
		dialog.pack();
		Dimension size = dialog.getSize();
		// The width is fixed at 500. The height is the packed height but at least 400, so a packed
		// height of 320 becomes 400.
		size.width = 500;
		size.height = Math.max(400, size.height);
		dialog.setSize(size);
		dialog.setLocationRelativeTo(frame.getFrame());
	
		// Show the dialog
        
		frame.showModal(dialog);
		
		Elixir.get(IViewModel.class).refreshView();
	}
}
