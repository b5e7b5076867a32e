/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvator.erd.help;

public class HelpPanel
{
}
