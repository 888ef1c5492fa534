package app.database.schema;

/**
 * Common base of the table schema classes, which hold only static createTable methods.
 */
public abstract class TableBase {
}
