package com.alvator.arch;

/**
 * Use this to mark context as server to prevent UI prompts and establish differences
 * between different modes.
 * @see			RemoteMarker
 */
public class ServerMarker {

}
