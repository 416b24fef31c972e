/*
 * A single method that takes four parameters as Objects and returns an SQLite cursor.
 */
package app.query;

import android.database.sqlite.SQLiteCursor;

public interface CursorQuery<P1, P2, P3, P4, R> {
    SQLiteCursor queryCursor(Object params, Object params2, Object params3, Object params4);
}
