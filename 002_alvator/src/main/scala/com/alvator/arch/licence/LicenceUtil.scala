/*
 * Answers licence questions by fetching the current licence from the Elixir-held ILicenceHolder on
 * each call and reading its properties. The read-only and editability checks look at expiry first.
 * The module checks compare a property value with a fixed string. Errors are reported to
 * IErrorHandler and turned into a fixed answer.
 */
package com.alvator.arch.licence

import nucleus.Elixir

import com.alvator.arch.*

//*****************************************************************************
// Core licence utility methods.
//*****************************************************************************
class LicenceUtil
{
    // Is a licence in readonly mode ?
    def isReadOnly: Boolean =
    {
        val holder = Elixir.get(classOf[ILicenceHolder])
        val licence = holder.getLicence
        // Any Throwable raised by the checks below yields true, so an error here makes the answer
        // read-only.
        try
            if (licence.hasExpired) true
            else
                val user = licence.getProperty("user")
                "Viewer" == user
        catch
            case t: Throwable =>
                Elixir.get[IErrorHandler].error(s"Error determining readOnly: $t")
                true
    }


    // Is the user licensed for the specified module ?
    def isLicensed(module: String): Boolean =
    {
        val holder = Elixir.get(classOf[ILicenceHolder])
        val lic = holder.getLicence
        try "Yes" == lic.getProperty(module)
        catch case e: LicenceException =>
            Elixir.get[IErrorHandler].error(s"Error checking licence for module '$module'$e")
            false
    }


    def isLicensedDefaultYes(module: String): Boolean =
    {
        val holder = Elixir.get(classOf[ILicenceHolder])
        val lic = holder.getLicence
        // Only an explicit "No" denies the module; any other value counts as licensed.
        try "No" != lic.getProperty(module)
        catch case e: LicenceException =>
            Elixir.get[IErrorHandler].error(s"Error checking licence for module '$module'$e")
            false
    }


    // Is the specified module editable ?
    def isEditable(module: String): Boolean =
    {
        val holder = Elixir.get(classOf[ILicenceHolder])
        val lic = holder.getLicence
        try
            if (lic.hasExpired) false
            else
                "Yes" == lic.getProperty(s"${module}_Edit")
        catch case e: LicenceException =>
            Elixir.get[IErrorHandler].error(s"Error checking if module '$module'is editable: $e")
            false
    }
}
