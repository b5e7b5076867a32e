package com.alvator.arch;

/**
 * Marker class for GUI code.
 */

public class GUIMarker
{
}
