/*
 * Maps DbCurrency objects to rows of DB_CURRENCY, which has an integer row key and a unique,
 * non-null text CODE column. On write, bindValues converts the entity's code through CodeConverter
 * before binding. On read, readEntity passes the stored text back through the same converter, so
 * the converter alone decides the stored form. After an insert, updateKeyAfterInsert copies the
 * SQLite row id into the entity, and getKey and hasKey read that id back for later updates and
 * deletes.
 */
package com.android.vivino.databasemanager.vivinomodels;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.vivino.databasemanager.converter.CodeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DB_CURRENCY".
*/
public class DbCurrencyDao extends AbstractDao<DbCurrency, Long> {

    public static final String TABLENAME = "DB_CURRENCY";

    /** Properties of entity DbCurrency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The index in each Property is the column's offset in a cursor row: id is 0 and code is
         * 1. The bind positions are one higher, id at 1 and code at 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
    };

    private DaoSession daoSession;
    /**
     * One converter instance serves both bindValues overloads and both readEntity overloads.
     */
    private final CodeConverter codeConverter = new CodeConverter();

    public DbCurrencyDao(DaoConfig config) {
        super(config);
    }
    
    public DbCurrencyDao(DaoConfig config, DaoSession session) {
        super(config, session);
        // The session is kept only for attachEntity. With the single-argument constructor it stays
        // null, and entities are then attached with a null session.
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
        // The UNIQUE constraint applies to the converted code, so inserting a second entity whose
        // code converts to the same text fails with a constraint error.
        db.execSQL("CREATE TABLE " + clause + "\"DB_CURRENCY\" (" + 
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT NOT NULL UNIQUE );"); // 1: code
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
        db.execSQL(stringBuilder.append(clause).append("\"DB_CURRENCY\"").toString());
    }
    
    @Override
	protected final void bindValues(DatabaseStatement stmt, DbCurrency dbCurrency) {
        // Clearing first stops values from a previous entity lingering on a reused statement.
        // Leaving position 1 unbound when the id is null stores NULL into the INTEGER PRIMARY KEY,
        // and SQLite then assigns a new row id.
        stmt.clearBindings();
        Long id = dbCurrency.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, codeConverter.convertToDatabaseValue(dbCurrency.getCode()));
    }
    
    @Override
	protected final void bindValues(SQLiteStatement stmt, DbCurrency dbCurrency) {
        stmt.clearBindings();
        Long id = dbCurrency.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, codeConverter.convertToDatabaseValue(dbCurrency.getCode()));
    }
    
    @Override
	protected final void attachEntity(DbCurrency dbCurrency) {
        super.attachEntity(dbCurrency);
        // Gives the entity this DAO's session after the superclass has done its own attach work.
        dbCurrency.__setDaoSession(this.daoSession);
    }
    
    @Override
	public Long readKey(Cursor cursor, int offset) {
        Long result;
        if (cursor.isNull(0 + offset)) {
            result = null;
        } else {
            result = cursor.getLong(offset);
        }
        return result;
    }

    @Override
	public DbCurrency readEntity(Cursor cursor, int offset) {
        // The offset lets the DAO read a row embedded in a wider cursor. With offset 3, for
        // example, the id comes from column 3 and the code from column 4.
        DbCurrency result = new DbCurrency(
                        !cursor.isNull(offset + 0) ? cursor.getLong(offset) : null,
                        codeConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        return result;
    }
    
    @Override
	public void readEntity(Cursor cursor, DbCurrency dbCurrency, int offset) {
        dbCurrency.setId(!cursor.isNull(0 + offset) ? cursor.getLong(offset) : null);
        dbCurrency.setCode(codeConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }
    
    @Override
	protected final Long updateKeyAfterInsert(DbCurrency dbCurrency, long rowId) {
        // Writes the generated row id into the entity, so later calls to getKey and hasKey see the
        // assigned key.
        dbCurrency.setId(rowId);
        return rowId;
    }
    
    @Override
	public Long getKey(DbCurrency dbCurrency) {
        if (dbCurrency != null) {
            return dbCurrency.getId();
        } else {
            return null;
        }
    }
    
    @Override
	public boolean hasKey(DbCurrency dbCurrency) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return ((dbCurrency.getId() != null));
    }
    
    @Override
	protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
