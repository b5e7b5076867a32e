/*
 * Registers the supported data source kinds and resolves a type string to a builder or to its
 * wizard page factories. Lookups search All by DSType, and the first match wins. For an unknown
 * type, dsBuilder falls back to NullDSBuilder, while pageBuilders returns no pages.
 */
package com.alvator.wizard.datasource

import com.alvator.arch.LoggingHelper2
import com.alvator.ds._
import com.alvator.wizard._
import com.alvator.wizard.datasource.dataset.DatasetDSBuilder
import com.alvator.wizard.datasource.excel.ExcelDSBuilder
import com.alvator.wizard.datasource.`object`.JavaObjectDSBuilder
import com.alvator.wizard.datasource.jdbc.JDBCDSBuilder
import com.alvator.wizard.datasource.ldap.LDAPDSBuilder
import com.alvator.wizard.datasource.mongodb.MongoDBDSBuilder
import com.alvator.wizard.datasource.composite.CompositeDSBuilder
import com.alvator.wizard.datasource.tabular.TabularDSBuilder
import com.alvator.wizard.datasource.properties.PropertiesDSBuilder
import com.alvator.wizard.datasource.text.TextDSBuilder
import com.alvator.wizard.datasource.xml.XMLDSBuilder

object DataSourcePageRegistry extends LoggingHelper2 {

    /**
     * Rebuilt on each call; it lists every entry of All except NullDSBuilder, in the same order.
     */
    def dsTypes: List[DSInfo] = {
        (
            TabularDSBuilder.Info         ::
            TextDSBuilder.Info            ::
            DatasetDSBuilder.Info         ::
            ExcelDSBuilder.Info           ::
            JavaObjectDSBuilder.Info      ::
            XMLDSBuilder.Info             ::
            PropertiesDSBuilder.Info      ::
            LDAPDSBuilder.Info            ::
            JDBCDSBuilder.Info            ::
            MongoDBDSBuilder.Info         ::
            CompositeDSBuilder.Info       ::
            Nil
        )
    }
	
    /**
     * Calls newInstance on each lookup; an unmatched type yields a NullDSBuilder instance instead
     * of an error.
     */
    def dsBuilder(dsType: String): DSBuilder = {
        All
        .find{_.DSType == dsType}
        .getOrElse(NullDSBuilder)
        .newInstance()
    }

    // The security page always follows the data source's own pages
    def pageBuilders(dsType: String): List[IDataSourceWizard => IWizardPage] = {
        // An unknown type gives Nil, so not even the security page is added.
        All
        .find{_.DSType == dsType}
        .map{_.Pages ::: List[IDataSourceWizard => IWizardPage](
            wiz => securityPage(wiz)
        )}
        .getOrElse(Nil)
    }

    def securityPage(wiz: IDataSourceWizard): IWizardPage = new SecurityPage(wiz)

    /**
     * Must stay lazy: All is declared below, and a strict val here would read All before object
     * initialization sets it. The security page is appended once, after every builder's pages.
     */
    lazy val allPageBuilders: List[IDataSourceWizard => IWizardPage] = {
        All.flatMap(_.Pages) ::: List[IDataSourceWizard => IWizardPage](
            wiz => securityPage(wiz)
        )
    }
    
    /**
     * Order matters for lookups, since find returns the first builder whose DSType matches.
     */
    val All: List[DSBuilderType] = List(
        NullDSBuilder,
        TabularDSBuilder,
        TextDSBuilder,
        DatasetDSBuilder,
        ExcelDSBuilder,
        JavaObjectDSBuilder,
        XMLDSBuilder,
        PropertiesDSBuilder,
        LDAPDSBuilder,
        JDBCDSBuilder,
        MongoDBDSBuilder,
        CompositeDSBuilder
    )

    final case class DSInfo(dsType: String, label: String, icon: String)
}
