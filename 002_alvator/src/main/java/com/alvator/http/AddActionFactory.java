/*
 * Collects sub-factories whose actions sit behind one "Add..." entry. buildFileActions asks every
 * registered factory for the folder's actions into a throwaway list. Only if that list is
 * non-empty does it add a single AddFileAction. buildAddFileActions fills the caller's list
 * directly.
 */
package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddActionFactory implements IFileActionFactory
{
	/**
	 * Add a factory for actions offered under the "Add..." action
	 */
	public void registerAddFactory(IFileActionFactory factory)
	{
		m_AddFactories.add(factory);
	}
	public boolean hasFileActions(FileObject folder)
	{
		// Returns true whenever any factory is registered, without checking whether any of them
		// yields actions for this folder.
		return m_AddFactories.size() > 0;
	}
	public void buildFileActions(FileObject folder, List<IFileAction> actions)
	{
		List<IFileAction> addActions = new ArrayList<IFileAction>();
		buildAddFileActions(folder, addActions);
		if (addActions.size() > 0)
			actions.add(new AddFileAction(folder));
	}
	public void buildAddFileActions(FileObject folder, List<IFileAction> actions)
	{	
		for (IFileActionFactory factory : m_AddFactories)
			factory.buildFileActions(folder, actions);
	}	
	private List<IFileActionFactory> m_AddFactories;
	{
		m_AddFactories = new ArrayList<IFileActionFactory>();
	}
	/**
	 * Issues a GET to the folder's name with mode=add, and has no description or image.
	 */
	class AddFileAction implements IFileAction
	{
		public AddFileAction(FileObject fo)
		{
			m_FO = fo;
		}
		public String getActionMethod()
		{
			return "GET";
		}
		public Map<String,String> getActionParameters()
		{
			Map<String,String> parameters;
			
			parameters = new HashMap<String,String>();
			parameters.put("mode", "add");
			return parameters;
		}
		public String getActionURL()
		{
			return m_FO.getName();
		}
		public String getName()
		{
			return "Add...";
		}
		public String getDescription()
		{
			return null;
		}
		public String getImageURL()
		{
			return null;
		}		
		private final FileObject m_FO;
	}
}
