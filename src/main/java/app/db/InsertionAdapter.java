package app.db;

import androidx.room.RoomDatabase;

import app.sqlite.SqlStatement;

public abstract class InsertionAdapter<T> extends LoopMode {
    public InsertionAdapter(RoomDatabase database2) {
        super(database2);
    }

    
    public final void insert(T entity) {
        SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }

    
    protected abstract void bind(SqlStatement stmt, T entity);
}
