package com.alvator.data2;

import nucleus.Elixir;

/**
 * Looks up the services the data framework uses (repository, pools, data source manager).
 */
public class Services {
	/** The registered service, or null when none is registered. */
	public static <T> T find(Class<T> type) {
		try {
			return Elixir.get(type);
		}
		catch (IllegalStateException ex) {
			return null;
		}
	}
}
