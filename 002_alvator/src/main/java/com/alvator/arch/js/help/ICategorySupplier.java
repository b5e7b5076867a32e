package com.alvator.arch.js.help;

import java.util.List;

/**
 * A view that adds its own categories and globals to the script help.
 */
public interface ICategorySupplier
{
	List<INode> getCategories();

	List<INode> getGlobals();
}
