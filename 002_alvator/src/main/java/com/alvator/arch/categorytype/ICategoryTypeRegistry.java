package com.alvator.arch.categorytype;

import java.util.List;

/**
 * The categories and the types within each.
 */
public interface ICategoryTypeRegistry
{
	List<Category> getCategories();

	Category getCategory(String categoryName);

	List<Type> getTypes(Category category);

	Type getType(Category category, String typeName);

	void registerType(Category category, Type type);
}
