/*
 * Base class for inserting one entity through a shared Room statement. insert borrows the
 * statement, lets the subclass bind the entity's values, runs the insert and returns the statement
 * even when binding or execution throws.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class InsertionAdapter<T> extends SharedSQLiteStatement {
    public InsertionAdapter(RoomDatabase database2) {
        super(database2);
    }

    
    public final void insert(T entity) {
        SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }

    
    /**
     * Implementations bind the entity's fields to the statement's placeholders, which SQLite
     * numbers from 1.
     */
    protected abstract void bind(SupportSQLiteStatement stmt, T entity);
}
