package com.alvator.ensemble;

/**
 * All three checks return true unconditionally.
 */
public class EnsembleOptions {
	public static boolean isLicensed() {
		return true;
	}

	/** Allow to modify ensembles */
	public static boolean isEditable() {
		return true;
	}

	/** Allow to cut and copy data stores */
	public static boolean allowDataStores() {
		return true;
	}
}
