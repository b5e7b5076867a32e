package com.alvator.http;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpFileTypeManager
{
	/** 
	 * Returns the file type associated with the given extension, if
	 * one exists. Otherwise, null is returned. The matching of the extension
	 * should be case insensitive
	 */
	public static IFileType getFileType(String extension)
	{
		if (extension == null)
			return null;
		// Lookup lowercases the key, so only types registered under a lowercase extension can
		// match. A null extension returns null.
		return m_FileTypes.get(extension.toLowerCase());
	}
	/**
	 * Add a render for the given extension
	 */
	public static void addFileType(IFileType render)
	{
		// A later type with the same extension replaces the earlier one.
		m_FileTypes.put(render.getExtension(), render);
	}
	public static List<IFileAction> getFileActions(FileObject fo)
	{
		List<IFileAction> actions;
		
		actions = new ArrayList<IFileAction>();		
		// Factories append to the list in the order they were registered.
		for (IFileActionFactory factory : m_FolderFactories)
			factory.buildFileActions(fo, actions);
		return actions;
	}
	public static void addFileActionFactory(IFileActionFactory factory)
	{
		m_FolderFactories.add(factory);
	}
	public static void removeFileActionFactory(IFileActionFactory factory)
	{
		m_FolderFactories.remove(factory);
	}

	public static <T> T getFileActionFactory(Class<T> clazz)
	{
		// Returns the first registered factory that is an instance of clazz, or null if none is.
		for (IFileActionFactory factory : m_FolderFactories)
		{
			if (clazz.isAssignableFrom(factory.getClass()))
				return clazz.cast(factory);
		}
		return null;
	}
	
	private static List<IFileActionFactory> m_FolderFactories;
	private static Map<String,IFileType> m_FileTypes;
	
	static
	{
		m_FolderFactories = new ArrayList<IFileActionFactory>();
		m_FileTypes = new HashMap<String,IFileType>();
	}
}
