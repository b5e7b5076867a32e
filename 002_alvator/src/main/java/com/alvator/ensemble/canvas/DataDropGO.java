package com.alvator.ensemble.canvas;

/**
 * A data store that the flow drops its records into as they pass.
 */
public class DataDropGO extends DataStoreGO {
}
