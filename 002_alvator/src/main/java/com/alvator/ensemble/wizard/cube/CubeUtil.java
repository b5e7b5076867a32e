/*
 * Declares an empty class with no fields or methods.
 */
package com.alvator.ensemble.wizard.cube;

public class CubeUtil {

}
