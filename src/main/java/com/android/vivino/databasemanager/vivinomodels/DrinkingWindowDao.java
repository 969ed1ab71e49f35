/*
 * Maps DrinkingWindow objects to rows of DRINKING_WINDOW, which holds two required integer years
 * and an optional integer row key. The key is the last column, at cursor index 2 and bind position
 * 3, so every key read and bind uses those positions rather than the first ones. bindValues writes
 * a row, the two readEntity methods read one at a given cursor offset, and updateKeyAfterInsert
 * stores the id SQLite assigns. The stored session is handed to each entity in attachEntity.
 */
package com.android.vivino.databasemanager.vivinomodels;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DRINKING_WINDOW".
*/
public class DrinkingWindowDao extends AbstractDao<DrinkingWindow, Long> {

    public static final String TABLENAME = "DRINKING_WINDOW";

    /** Properties of entity DrinkingWindow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property indexes follow the column order in createTable. Both years come before the id,
         * so the id's index is 2.
         */
        public final static Property Start_year = new Property(0, int.class, "start_year", false, "START_YEAR");
        public final static Property End_year = new Property(1, int.class, "end_year", false, "END_YEAR");
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
    };

    private DaoSession daoSession;


    public DrinkingWindowDao(DaoConfig config) {
        super(config);
    }
    
    public DrinkingWindowDao(DaoConfig config, DaoSession session) {
        super(config, session);
        this.daoSession = session;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String clause;
        if (ifNotExists) {
            clause = "IF NOT EXISTS ";
        } else {
            clause = "";
        }
        // Both years are NOT NULL, which matches the primitive int fields and lets the read
        // methods call getInt without a null check.
        db.execSQL("CREATE TABLE " + clause + "\"DRINKING_WINDOW\" (" + 
                "\"START_YEAR\" INTEGER NOT NULL ," + // 0: start_year
                "\"END_YEAR\" INTEGER NOT NULL ," + // 1: end_year
                "\"_id\" INTEGER PRIMARY KEY );"); // 2: id
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder().append("DROP TABLE ");
        String clause;
        if (ifExists) {
            clause = "IF EXISTS ";
        } else {
            clause = "";
        }
        db.execSQL(stringBuilder.append(clause).append("\"DRINKING_WINDOW\"").toString());
    }
    
    @Override
	protected final void bindValues(DatabaseStatement stmt, DrinkingWindow window) {
        stmt.clearBindings();
        // The years are always bound because they are primitives. For example, a window from 2020
        // to 2030 with no id binds 2020 to position 1 and 2030 to position 2, and leaves position
        // 3 NULL so SQLite picks the row id.
        stmt.bindLong(1, window.getStart_year());
        stmt.bindLong(2, window.getEnd_year());
        Long id = window.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
    }
    
    @Override
	protected final void bindValues(SQLiteStatement stmt, DrinkingWindow window) {
        stmt.clearBindings();
        stmt.bindLong(1, window.getStart_year());
        stmt.bindLong(2, window.getEnd_year());
        Long id = window.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
    }
    
    @Override
	protected final void attachEntity(DrinkingWindow window) {
        super.attachEntity(window);
        window.__setDaoSession(this.daoSession);
    }
    
    @Override
	public Long readKey(Cursor cursor, int offset) {
        Long result;
        // The key sits two columns past the offset. With offset 5, for example, the id is read
        // from column 7.
        if (cursor.isNull(2 + offset)) {
            result = null;
        } else {
            result = cursor.getLong(2 + offset);
        }
        return result;
    }

    @Override
	public DrinkingWindow readEntity(Cursor cursor, int offset) {
        // The constructor takes its arguments in column order: start year, end year, then the id,
        // or null when the id column is NULL.
        DrinkingWindow result = new DrinkingWindow(cursor.getInt(0 + offset), cursor.getInt(1 + offset),
                !cursor.isNull(2 + offset) ? cursor.getLong(2 + offset) : null
        );
        return result;
    }
    
    @Override
	public void readEntity(Cursor cursor, DrinkingWindow drinkingWindow, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor-based
        // readEntity, including the null handling for the id.
        drinkingWindow.setStart_year(cursor.getInt(0 + offset));
        drinkingWindow.setEnd_year(cursor.getInt(1 + offset));
        drinkingWindow.setId(!cursor.isNull(2 + offset) ? cursor.getLong(2 + offset) : null);
    }
    
    @Override
	protected final Long updateKeyAfterInsert(DrinkingWindow window, long rowId) {
        // Without this write-back, the entity would keep a null id after insert, and hasKey would
        // report it as unsaved.
        window.setId(rowId);
        return rowId;
    }
    
    @Override
	public Long getKey(DrinkingWindow window) {
        if (window != null) {
            return window.getId();
        } else {
            return null;
        }
    }
    
    @Override
	public boolean hasKey(DrinkingWindow window) {
        return ((window.getId() != null));
    }
    
    @Override
	protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update rows of this table by key.
        return true;
    }
    
}
