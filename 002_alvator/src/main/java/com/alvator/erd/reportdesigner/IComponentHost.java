/*
 * Empty interface with no methods.
 */
package com.alvator.erd.reportdesigner;

public interface IComponentHost
{
}
