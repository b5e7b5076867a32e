/*
 * Acts as a licence that has no keys, never expires and answers "Yes" to every property, so
 * LicenceUtil's module and edit checks all pass.
 */
package com.alvator.arch.licence

//*****************************************************************************
// A default licence that allows everything.
//*****************************************************************************
private class NoLicence extends ILicence
{
    def getProperty(key: String): String = "Yes"


    def getKeys: Array[String] = new Array[String](0)

    def exists: Boolean = true

    def hasExpired: Boolean = false

    def ensureValid(): Unit = {}
}
