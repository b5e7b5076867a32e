package com.alvator.data2.datasource.processor;

import com.alvator.ui.wizard.IWizardPage;

import java.util.List;

/**
 * Describes one processor type to the UI: its names, its place in the processor tree, its wizard
 * pages and its default node.
 */
public interface IProcessorUI
{
	/** Get the name of this section - for the UI. */
	String					getName();
	
	/** Get the type of this processor. */
	String					getType();
	
	/** Where does this processor appear in the processor tree? */
	String					getPath();
	
	/** Get a description of what this processor does. */
	String					getDescription();
	
	/** Get a list of wizard pages. */ 
	List<IWizardPage>		getWizardPages();

	/** Get a default node. */
	ProcessorNode				getDefaultNode();
}
