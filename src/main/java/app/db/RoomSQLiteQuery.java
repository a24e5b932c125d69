/*
 * Reusable SQL query with positional arguments, pooled by capacity to avoid a new allocation per
 * call. acquire returns the smallest pooled instance whose capacity covers the argument count, or
 * a new one. Callers bind arguments by 1-based index, bindTo copies them onto a real statement,
 * and release returns the instance to a pool that trimPool keeps bounded. Each slot records its
 * type code in argTypes and its value in the array for that type.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Type codes stored in argTypes; bindTo switches on them.
     */
    static final int BLOB = 5;
    static final int DOUBLE = 3;
    /**
     * Largest argument count this instance can hold; also its key in the pool.
     */
    final int capacity;
    /**
     * Keyed by capacity, so the pool holds at most one instance per capacity; a put with an
     * existing capacity replaces the earlier instance. Access is guarded by synchronizing on the
     * map itself.
     */
    static final TreeMap<Integer, RoomSQLiteQuery> queryPool = new TreeMap<>();
    static final int ARGUMENT_STRING = 4;
    static final int NULL = 1;
    final double[] doubleArgs;
    private final int[] argTypes;
    final String[] stringArgs;
    private volatile String sql;
    final long[] longArgs;
    final byte[][] blobArgs;
    int argCount;

    static final int LONG = 2;

    /**
     * Arrays get capacity + 1 slots because indexes start at 1 and slot 0 is unused; for example,
     * capacity 3 gives arrays of length 4 that use indexes 1 to 3.
     */
    private RoomSQLiteQuery(int capacity2) {
        this.capacity = capacity2;
        int i = capacity2 + 1;
        this.argTypes = new int[i];
        this.longArgs = new long[i];
        this.doubleArgs = new double[i];
        this.stringArgs = new String[i];
        this.blobArgs = new byte[i][];
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        TreeMap<Integer, RoomSQLiteQuery> treeMap = queryPool;
        synchronized (treeMap) {
            // ceilingEntry picks the smallest capacity at least argumentCount; with 2 and 5
            // pooled, a request for 3 gets the capacity-5 instance. Removing the entry keeps two
            // callers from sharing it.
            Map.Entry<Integer, RoomSQLiteQuery> entry = treeMap.ceilingEntry(Integer.valueOf(argumentCount));
            if (entry != null) {
                treeMap.remove(entry.getKey());
                RoomSQLiteQuery value = entry.getValue();
                value.init(query, argumentCount);
                return value;
            }
        }
        // A fresh instance is built outside the lock when no pooled one is large enough.
        RoomSQLiteQuery sqliteQuery = new RoomSQLiteQuery(argumentCount);
        sqliteQuery.init(query, argumentCount);
        return sqliteQuery;
    }

    /**
     * Runs with the pool lock held. Once the pool exceeds 15 entries, the largest capacities are
     * removed until 10 remain; for example, 16 entries give max 6, and six entries are removed.
     */
    private static void trimPool() {
        TreeMap<Integer, RoomSQLiteQuery> treeMap = queryPool;
        if (treeMap.size() > 15) {
            int max = treeMap.size() - 10;
            Iterator<Integer> iterator = treeMap.descendingKeySet().iterator();
            while (true) {
                int i = max - 1;
                if (max <= 0) {
                    break;
                }
                iterator.next();
                iterator.remove();
                max = i;
            }
        }
    }

    @Override
    public void bindLong(int index, long value) {
        this.argTypes[index] = LONG;
        this.longArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.argTypes[index] = BLOB;
        this.blobArgs[index] = value;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // Only indexes 1 to argCount are copied. A type of 0, as in a fresh instance before any
        // bind, matches no case and is skipped.
        for (int index = 1; index <= this.argCount; index++) {
            switch (this.argTypes[index]) {
                case NULL:
                    statement.bindNull(index);
                    break;
                case LONG:
                    statement.bindLong(index, this.longArgs[index]);
                    break;
                case DOUBLE:
                    statement.bindDouble(index, this.doubleArgs[index]);
                    break;
                case ARGUMENT_STRING:
                    statement.bindString(index, this.stringArgs[index]);
                    break;
                case BLOB:
                    statement.bindBlob(index, this.blobArgs[index]);
                    break;
            }
        }
    }

    @Override
    public void clearBindings() {
        // Resets every type to NULL and drops string and blob references; long and double values
        // and argCount are left for the next bind or init to overwrite.
        java.util.Arrays.fill(argTypes, NULL);
        java.util.Arrays.fill(stringArgs, null);
        java.util.Arrays.fill(blobArgs, null);
        sql = null;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    /**
     * Does nothing; returning the instance to the pool goes through release.
     */
    @Override
    public void close() {}

    @Override
    public void bindNull(int index) {
        this.argTypes[index] = NULL;
    }

    void init(String query, int argCount2) {
        this.sql = query;
        this.argCount = argCount2;
    }

    @Override
    public void bindString(int index, String value) {
        this.argTypes[index] = ARGUMENT_STRING;
        this.stringArgs[index] = value;
    }

    /**
     * The instance must not be used after this call, because a later acquire may hand it to
     * another caller.
     */
    public void release() {
        TreeMap<Integer, RoomSQLiteQuery> treeMap = queryPool;
        synchronized (treeMap) {
            treeMap.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }

    @Override
    public void bindDouble(int index, double value) {
        this.argTypes[index] = DOUBLE;
        this.doubleArgs[index] = value;
    }
}
