/*
 * Declares a class with no fields or methods.
 */
package com.alvator.connector

class RepertoireGUI
