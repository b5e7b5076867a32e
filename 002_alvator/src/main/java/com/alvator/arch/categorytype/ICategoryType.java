package com.alvator.arch.categorytype;

/**
 * Holds the chosen category and type names.
 */
public interface ICategoryType
{
	String getCategory();

	void setCategory(String category);

	String getType();

	void setType(String type);
}
