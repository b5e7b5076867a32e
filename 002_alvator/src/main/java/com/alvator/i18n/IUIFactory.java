package com.alvator.i18n;

/**
 * Makes components labelled from the resource bundles.
 */
public interface IUIFactory
{
}
