/*
 * Maps WineExplorerSearch to the SQLite table WINE_EXPLORER_SEARCH for greenDAO. createTable and
 * dropTable manage the schema. bindValues copies an entity into statement parameters 1 to 12, and
 * readEntity copies a cursor row back, starting at a given column offset. List and currency fields
 * pass through converter instances as TEXT, floats are stored as REAL, and the creation Date is
 * stored as INTEGER milliseconds. Column order in createTable, the Properties ordinals, the
 * binding indices and the cursor offsets must all agree; changing one without the others shifts
 * values into the wrong fields.
 */
package com.android.vivino.databasemanager.vivinomodels;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.vivino.databasemanager.converter.CodeConverter;
import com.android.vivino.databasemanager.converter.IntegerListConverter;
import com.android.vivino.databasemanager.converter.LongListConverter;
import com.android.vivino.databasemanager.converter.StringListConverter;
import com.android.vivino.databasemanager.converter.WineTypeListConverter;
import com.android.vivino.databasemanager.othermodels.WineType;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "WINE_EXPLORER_SEARCH".
 */
public class WineExplorerSearchDao extends AbstractDao<WineExplorerSearch, Long> {

    /**
     * The table name, also used literally in the SQL strings below.
     */
    public static final String TABLENAME = "WINE_EXPLORER_SEARCH";

    /**
     * Properties of entity WineExplorerSearch.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. Values bind at that position plus
         * one and are read at offset plus that position, so price_range_minimum (3) binds at 4 and
         * is read from offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The list and currency columns are declared as String because they hold the converters'
         * text output, not the entity's field types.
         */
        public final static Property Wine_types = new Property(1, String.class, "wine_types", false, "WINE_TYPES");
        public final static Property Currency = new Property(2, String.class, "currency", false, "CURRENCY");
        public final static Property Price_range_minimum = new Property(3, Float.class, "price_range_minimum", false, "PRICE_RANGE_MINIMUM");
        public final static Property Price_range_maximum = new Property(4, Float.class, "price_range_maximum", false, "PRICE_RANGE_MAXIMUM");
        public final static Property Average_rating = new Property(5, Float.class, "average_rating", false, "AVERAGE_RATING");
        public final static Property Wine_style_ids = new Property(6, String.class, "wine_style_ids", false, "WINE_STYLE_IDS");
        public final static Property Grape_ids = new Property(7, String.class, "grape_ids", false, "GRAPE_IDS");
        public final static Property Country_codes = new Property(8, String.class, "country_codes", false, "COUNTRY_CODES");
        public final static Property Wine_years = new Property(9, String.class, "wine_years", false, "WINE_YEARS");
        public final static Property Food_pairing_ids = new Property(10, String.class, "food_pairing_ids", false, "FOOD_PAIRING_IDS");
        /**
         * Stored as epoch milliseconds from Date.getTime and rebuilt with new Date(long).
         */
        public final static Property Created_at = new Property(11, Date.class, "created_at", false, "CREATED_AT");
    }

    /**
     * Each converter instance belongs to one column, including the three separate
     * LongListConverter instances, and each is used both when binding and when reading.
     */
    private final WineTypeListConverter wine_typesConverter = new WineTypeListConverter();
    private final CodeConverter currencyConverter = new CodeConverter();
    private final LongListConverter wine_style_idsConverter = new LongListConverter();
    private final LongListConverter grape_idsConverter = new LongListConverter();
    private final StringListConverter country_codesConverter = new StringListConverter();
    private final IntegerListConverter wine_yearsConverter = new IntegerListConverter();
    private final LongListConverter food_pairing_idsConverter = new LongListConverter();

    /**
     * Stays null when the single-argument constructor is used, so entities attached by such a DAO
     * get no myDao and their active methods throw.
     */
    private DaoSession daoSession;


    public WineExplorerSearchDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public WineExplorerSearchDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix goes into CREATE TABLE and both CREATE INDEX statements, so a repeated
        // call with ifNotExists true leaves existing objects alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so inserting with the id left
        // unbound makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"WINE_EXPLORER_SEARCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WINE_TYPES\" TEXT," + // 1: wine_types
                "\"CURRENCY\" TEXT," + // 2: currency
                "\"PRICE_RANGE_MINIMUM\" REAL," + // 3: price_range_minimum
                "\"PRICE_RANGE_MAXIMUM\" REAL," + // 4: price_range_maximum
                "\"AVERAGE_RATING\" REAL," + // 5: average_rating
                "\"WINE_STYLE_IDS\" TEXT," + // 6: wine_style_ids
                "\"GRAPE_IDS\" TEXT," + // 7: grape_ids
                "\"COUNTRY_CODES\" TEXT," + // 8: country_codes
                "\"WINE_YEARS\" TEXT," + // 9: wine_years
                "\"FOOD_PAIRING_IDS\" TEXT," + // 10: food_pairing_ids
                "\"CREATED_AT\" INTEGER NOT NULL );"); // 11: created_at
        // Lets queries that filter or sort by CREATED_AT use an index instead of scanning the
        // table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_WINE_EXPLORER_SEARCH_CREATED_AT ON \"WINE_EXPLORER_SEARCH\"" +
                " (\"CREATED_AT\" ASC);");
        // Covers every filter column except the id and creation time. A second row with equal
        // values in all of them fails the constraint, comparing list columns by their converted
        // text. SQLite treats NULLs as distinct here, so rows with a NULL in any of these columns
        // never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WINE_EXPLORER_SEARCH_WINE_TYPES_CURRENCY_PRICE_RANGE_MINIMUM_PRICE_RANGE_MAXIMUM_AVERAGE_RATING_WINE_STYLE_IDS_GRAPE_IDS_COUNTRY_CODES_WINE_YEARS_FOOD_PAIRING_IDS ON \"WINE_EXPLORER_SEARCH\"" +
                " (\"WINE_TYPES\" ASC," +
                "\"CURRENCY\" ASC," +
                "\"PRICE_RANGE_MINIMUM\" ASC," +
                "\"PRICE_RANGE_MAXIMUM\" ASC," +
                "\"AVERAGE_RATING\" ASC," +
                "\"WINE_STYLE_IDS\" ASC," +
                "\"GRAPE_IDS\" ASC," +
                "\"COUNTRY_CODES\" ASC," +
                "\"WINE_YEARS\" ASC," +
                "\"FOOD_PAIRING_IDS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WINE_EXPLORER_SEARCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WineExplorerSearch entity) {
        // A parameter left unbound below for a null field then reads as SQL NULL, instead of
        // keeping a value bound by an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so an insert gets a row id chosen by SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        ArrayList<WineType> wine_types = entity.getWine_types();
        if (wine_types != null) {
            stmt.bindString(2, wine_typesConverter.convertToDatabaseValue(wine_types));
        }
 
        Currency currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(3, currencyConverter.convertToDatabaseValue(currency));
        }
 
        Float price_range_minimum = entity.getPrice_range_minimum();
        if (price_range_minimum != null) {
            // The Float is widened to double for the REAL column and read back with getFloat.
            stmt.bindDouble(4, price_range_minimum);
        }
 
        Float price_range_maximum = entity.getPrice_range_maximum();
        if (price_range_maximum != null) {
            stmt.bindDouble(5, price_range_maximum);
        }
 
        Float average_rating = entity.getAverage_rating();
        if (average_rating != null) {
            stmt.bindDouble(6, average_rating);
        }
 
        ArrayList<Long> wine_style_ids = entity.getWine_style_ids();
        if (wine_style_ids != null) {
            stmt.bindString(7, wine_style_idsConverter.convertToDatabaseValue(wine_style_ids));
        }
 
        ArrayList<Long> grape_ids = entity.getGrape_ids();
        if (grape_ids != null) {
            stmt.bindString(8, grape_idsConverter.convertToDatabaseValue(grape_ids));
        }
 
        ArrayList<String> country_codes = entity.getCountry_codes();
        if (country_codes != null) {
            stmt.bindString(9, country_codesConverter.convertToDatabaseValue(country_codes));
        }
 
        ArrayList<Integer> wine_years = entity.getWine_years();
        if (wine_years != null) {
            stmt.bindString(10, wine_yearsConverter.convertToDatabaseValue(wine_years));
        }
 
        ArrayList<Long> food_pairing_ids = entity.getFood_pairing_ids();
        if (food_pairing_ids != null) {
            stmt.bindString(11, food_pairing_idsConverter.convertToDatabaseValue(food_pairing_ids));
        }
        // Bound without a null check; a null created_at throws NullPointerException here.
        stmt.bindLong(12, entity.getCreated_at().getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WineExplorerSearch entity) {
        // Same bindings in the same order as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        ArrayList<WineType> wine_types = entity.getWine_types();
        if (wine_types != null) {
            stmt.bindString(2, wine_typesConverter.convertToDatabaseValue(wine_types));
        }
 
        Currency currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(3, currencyConverter.convertToDatabaseValue(currency));
        }
 
        Float price_range_minimum = entity.getPrice_range_minimum();
        if (price_range_minimum != null) {
            stmt.bindDouble(4, price_range_minimum);
        }
 
        Float price_range_maximum = entity.getPrice_range_maximum();
        if (price_range_maximum != null) {
            stmt.bindDouble(5, price_range_maximum);
        }
 
        Float average_rating = entity.getAverage_rating();
        if (average_rating != null) {
            stmt.bindDouble(6, average_rating);
        }
 
        ArrayList<Long> wine_style_ids = entity.getWine_style_ids();
        if (wine_style_ids != null) {
            stmt.bindString(7, wine_style_idsConverter.convertToDatabaseValue(wine_style_ids));
        }
 
        ArrayList<Long> grape_ids = entity.getGrape_ids();
        if (grape_ids != null) {
            stmt.bindString(8, grape_idsConverter.convertToDatabaseValue(grape_ids));
        }
 
        ArrayList<String> country_codes = entity.getCountry_codes();
        if (country_codes != null) {
            stmt.bindString(9, country_codesConverter.convertToDatabaseValue(country_codes));
        }
 
        ArrayList<Integer> wine_years = entity.getWine_years();
        if (wine_years != null) {
            stmt.bindString(10, wine_yearsConverter.convertToDatabaseValue(wine_years));
        }
 
        ArrayList<Long> food_pairing_ids = entity.getFood_pairing_ids();
        if (food_pairing_ids != null) {
            stmt.bindString(11, food_pairing_idsConverter.convertToDatabaseValue(food_pairing_ids));
        }
        // Same rule as above: created_at must not be null.
        stmt.bindLong(12, entity.getCreated_at().getTime());
    }

    @Override
    protected final void attachEntity(WineExplorerSearch entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, and gives the entity this DAO's
        // session so its delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, the same way readEntity reads column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WineExplorerSearch readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, turning each NULL column into a null field. Only
        // created_at at offset + 11 is read without a null check, matching its NOT NULL column.
        WineExplorerSearch entity = new WineExplorerSearch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : wine_typesConverter.convertToEntityProperty(cursor.getString(offset + 1)), // wine_types
            cursor.isNull(offset + 2) ? null : currencyConverter.convertToEntityProperty(cursor.getString(offset + 2)), // currency
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // price_range_minimum
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // price_range_maximum
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // average_rating
            cursor.isNull(offset + 6) ? null : wine_style_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // wine_style_ids
            cursor.isNull(offset + 7) ? null : grape_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // grape_ids
            cursor.isNull(offset + 8) ? null : country_codesConverter.convertToEntityProperty(cursor.getString(offset + 8)), // country_codes
            cursor.isNull(offset + 9) ? null : wine_yearsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // wine_years
            cursor.isNull(offset + 10) ? null : food_pairing_idsConverter.convertToEntityProperty(cursor.getString(offset + 10)), // food_pairing_ids
            new Date(cursor.getLong(offset + 11)) // created_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WineExplorerSearch entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of creating a new one,
        // so the caller keeps the same object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWine_types(cursor.isNull(offset + 1) ? null : wine_typesConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setCurrency(cursor.isNull(offset + 2) ? null : currencyConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPrice_range_minimum(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setPrice_range_maximum(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setAverage_rating(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setWine_style_ids(cursor.isNull(offset + 6) ? null : wine_style_idsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setGrape_ids(cursor.isNull(offset + 7) ? null : grape_idsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setCountry_codes(cursor.isNull(offset + 8) ? null : country_codesConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setWine_years(cursor.isNull(offset + 9) ? null : wine_yearsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setFood_pairing_ids(cursor.isNull(offset + 10) ? null : food_pairing_idsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setCreated_at(new Date(cursor.getLong(offset + 11)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WineExplorerSearch entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it lets later update and delete
        // calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WineExplorerSearch entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WineExplorerSearch entity) {
        // Unlike getKey, this needs a non-null entity; it is true once an id is set or assigned by
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, telling the greenDAO base class that entities of this type can be attached
        // and updated.
        return true;
    }

}
