// Stand-in for Room's SharedSQLiteStatement: one statement that callers take, run and give back.
package room;

import androidx.work.impl.WorkDatabase;

import sqlite.SqlStatement;

public abstract class SharedStatement {
    public final WorkDatabase database;
    private SqlStatement statement;

    protected SharedStatement(WorkDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public synchronized SqlStatement acquire() {
        if (statement == null) {
            statement = new SqlStatement(database, createQuery());
        }
        return statement;
    }

    public void release(SqlStatement released) {
    }
}
