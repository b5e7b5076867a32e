package com.alvator.qb.model

import java.sql.Types

import com.alvator.data2.TableIdentifier
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** A query model saved and loaded again. */
class QBModelTest {
  @Test def linkStoredWithoutJoinTypeIsSavedAgain(): Unit = {
    val model = new QBModel
    def column(name: String, col: String) = {
      val id = new TableIdentifier
      id.table = name
      id.`type` = "TABLE"
      val c = new QBColumn(new QBTable(model, id), col, Types.INTEGER)
      c.getTable.addColumn(c)
      model.selectTable(c.getTable)
      c
    }
    model.addLink(2, column("customer", "id"), column("orders", "customer_id"))
    val xml = model.toXML
    xml.getChild("link").removeAttribute("joinType")
    val loaded = new QBModel
    loaded.fromXML(xml)
    assertEquals(1, loaded.getLinkCount)
    assertNull(loaded.toXML.getChild("link").getAttributeValue("joinType"))
  }
}
