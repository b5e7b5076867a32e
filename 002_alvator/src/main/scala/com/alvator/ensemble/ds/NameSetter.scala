/*
 * Gives a data source a new name and returns the source that carries it. A source that already has
 * the name comes back untouched. Known types are renamed in place and returned, except
 * TextDataSource, which is rebuilt from a copied spec. A MutableDataSource is unwrapped, its inner
 * source renamed, and the result put in a fresh wrapper. Other types are logged and returned
 * unchanged.
 */
package com.alvator.ensemble.ds

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.datasource.RawDataSource
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.data2.datasource.xml.XMLDataSource
import com.alvator.data2._

object NameSetter extends LoggingHelper2
{
  def apply(src: IDataSource, name: String): IDataSource = {
    if (src.getName == name)
      return src

    src match {
      case mds: MutableDataSource =>
        // The result is a new wrapper, not mds, so mds's dirty flag and listeners are not carried
        // over.
        MutableDataSource(apply(MutableDataSource.unwrap(mds), name))

      case cds: CompositeDataSource =>
        cds.setName(name)
        cds

      case eds: ExcelDataSource =>
        eds.setName(name)
        eds

      case jds: JDBCDataSource =>
        jds.setName(name)
        jds

      case ods: com.alvator.data2.datasource.ldap.LDAPDataSource =>
        ods.setName(name)
        ods

      case ods: com.alvator.data2.datasource.mongodb.MongoDBDataSource =>
        ods.setName(name)
        ods

      case ods: com.alvator.data2.datasource.`object`.ObjectDataSource =>
        ods.setName(name)
        ods

      case pds: PropertiesDataSource =>
        pds.setName(name)
        pds

      case rds: RawDataSource =>
        rds.setName(name)
        rds

      case tds: TextDataSource =>
        // The original tds is left with its old name; callers must use the returned source.
        new TextDataSource(tds.schema, tds.spec.copy(name = name))

      case xds: XMLDataSource =>
        xds.setName(name)
        xds
    
      // The returned source keeps its old name, so callers see no rename.
      case _ =>
        log.warn("Can't setName of " + src)
        src
    }
  }
}
