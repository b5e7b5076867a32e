/*
 * Marker trait without members; DesignerAuthToken and UserPassword extend it.
 */
package com.alvator.connector

trait RemoteMode
