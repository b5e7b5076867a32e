package com.alvator.arch;

/**
 * When an object has this marker in its context then it is being used in an RPC context.
 */
public class RemoteMarker {

}
