/*
 * Marker class for the wizard cube package; it declares no members.
 */
package com.alvator.wizard.cube;

public class CubeUtil {}
