/*
 * Empty class that serves as the type of PostgresCodexCollection's db handle.
 */
package codex.postgres

class PostgresDb
