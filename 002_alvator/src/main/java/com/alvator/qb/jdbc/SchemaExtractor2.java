/*
 * Declares an empty class; SchemaExtractor3 uses its class object only to name its logger.
 */
package com.alvator.qb.jdbc;

public class SchemaExtractor2
{
}
