package com.alvator.arch.repository;

/**
 * Resolves repository file URIs that are given relative to a file.
 */
public interface IRelativeResolver {
	
	/**
	 * Get the relative repository URL for a file URI.
	 * 
	 * @param fileURI		The URI to convert
	 */
	String getRelativeRepositoryURL(String fileURI);
	
	
	/**
	 * Resolve a file URI that is relative to a given file.
	 * 
	 * @param fileURI		The URI to resolve
	 */
	String resolveRepositoryURL(String fileURI);

}
