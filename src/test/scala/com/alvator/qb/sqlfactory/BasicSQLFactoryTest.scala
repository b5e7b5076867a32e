package com.alvator.qb.sqlfactory

import java.sql.Types
import java.util.Properties

import com.alvator.data2.TableIdentifier
import com.alvator.qb.model.{QBColumn, QBModel, QBTable}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/**
 * The statement the builder writes from its model: a linked table joined rather than listed, the
 * column put before a condition that doesn't name it, GROUP BY for the columns next to an
 * aggregate, several conditions joined with AND, names with other than letters quoted, the default
 * schema left out.
 */
class BasicSQLFactoryTest {
  private val model = new QBModel
  model.setQuoteString("\"")
  model.setDefaultSchema("shop")

  private def table(schema: String, name: String, columns: String*): Map[String, QBColumn] = {
    val id = new TableIdentifier
    id.schema = schema
    id.table = name
    id.`type` = "TABLE"
    val t = new QBTable(model, id)
    columns.map { c => val col = new QBColumn(t, c, Types.INTEGER); t.addColumn(col); c -> col }.toMap
  }

  private val customer = table("shop", "customer", "id", "name")
  private val orders = table("sales", "orders", "no", "customer_id", "amount")

  private def sql = new BasicSQLFactory(model, new Properties).buildStatement()

  @Test def linkedTableIsJoined(): Unit = {
    model.selectColumn(customer("name"))
    model.selectColumn(orders("amount"))
    assertEquals("SELECT\ncustomer.name, orders.amount\nFROM customer, sales.orders", sql)

    model.addLink(2, customer("id"), orders("customer_id"))
    // the table that is only ever a link's second end leads; the other is joined to it
    assertEquals("SELECT\ncustomer.name, orders.amount\nFROM sales.orders\nINNER JOIN customer ON customer.id=sales.orders.\"customer_id\" ", sql)
  }

  @Test def chainedTableIsJoinedToTheTableItLinksTo(): Unit = {
    val item = table("shop", "item", "order_no", "title")
    model.selectColumn(customer("name"))
    model.selectColumn(orders("amount"))
    model.selectColumn(item("title"))
    model.addLink(2, customer("id"), orders("customer_id"))
    model.addLink(2, orders("no"), item("order_no"))
    assertEquals("SELECT\ncustomer.name, orders.amount, item.title\nFROM sales.orders" +
      "\nINNER JOIN customer ON customer.id=sales.orders.\"customer_id\" \nINNER JOIN item ON item.\"order_no\"=sales.orders.no ", sql)
  }

  @Test def joinConditionNamesTheColumnNotItsAlias(): Unit = {
    model.selectColumn(customer("id"))
    model.selectColumn(orders("amount"))
    customer("id").setColumnAlias("Customer")
    model.addLink(2, customer("id"), orders("customer_id"))
    assertTrue(sql.endsWith("INNER JOIN customer ON customer.id=sales.orders.\"customer_id\" "), sql)
  }

  @Test def conditionsAggregatesAndOrder(): Unit = {
    val name = customer("name")
    val amount = orders("amount")
    model.selectColumn(name)
    model.selectColumn(amount)
    model.setSelectDistinct(true)
    amount.setAggregate("SUM")
    amount.setColumnAlias("Total 1")
    name.setWhere("like ?")
    amount.setWhere("$c > 0")
    name.setSort(QBColumn.SORT_DESCENDING)
    assertEquals("SELECT DISTINCT\ncustomer.name, SUM(orders.amount) AS \"Total 1\"\nFROM customer, sales.orders" +
      "\nWHERE customer.namelike ? AND sales.orders.amount > 0\nGROUP BY customer.name\nORDER BY customer.name DESC", sql)
  }

  @Test def havingConditionsJoinedWithAndBeforeOrder(): Unit = {
    val name = customer("name")
    val id = customer("id")
    val amount = orders("amount")
    model.selectColumn(name)
    model.selectColumn(id)
    model.selectColumn(amount)
    amount.setAggregate("SUM")
    name.setHaving("<> 'x'")
    id.setHaving("> 1")
    name.setSort(QBColumn.SORT_ASCENDING)
    assertEquals("SELECT\ncustomer.name, customer.id, SUM(orders.amount)\nFROM customer, sales.orders" +
      "\nGROUP BY customer.name, customer.id\nHAVING customer.name<> 'x' AND customer.id> 1\nORDER BY customer.name ASC", sql)
  }
}
