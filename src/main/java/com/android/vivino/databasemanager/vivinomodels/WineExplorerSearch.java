/*
 * Holds one saved wine-explorer filter as a greenDAO entity: wine types, a currency, price bounds,
 * an average rating, lists of wine style, grape, food pairing ids, country codes and years, and a
 * creation time. WineExplorerSearchDao writes these fields through the getters, builds instances
 * through the full constructor and attaches its DaoSession through __setDaoSession. Once attached,
 * delete, update and refresh forward to that DAO. Before attachment, or after a null session is
 * passed in, those three methods throw DaoException.
 */
package com.android.vivino.databasemanager.vivinomodels;

import com.android.vivino.databasemanager.othermodels.WineType;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "WINE_EXPLORER_SEARCH".
 */
public class WineExplorerSearch {

    /**
     * Null until the row is inserted; the DAO then stores the SQLite row id here, and update,
     * delete and refresh find the row by this key.
     */
    private Long id;
    /**
     * Each list field is kept in one TEXT column through a converter in the DAO; a null list is
     * stored as SQL NULL and read back as null.
     */
    private ArrayList<WineType> wine_types;
    private Currency currency;
    /**
     * The Float fields go to REAL columns, and null stays null both ways.
     */
    private Float price_range_minimum;
    private Float price_range_maximum;
    private Float average_rating;
    private ArrayList<Long> wine_style_ids;
    private ArrayList<Long> grape_ids;
    private ArrayList<String> country_codes;
    private ArrayList<Integer> wine_years;
    private ArrayList<Long> food_pairing_ids;
    /**
     * Must be non-null whenever the entity is written, because the DAO calls getTime on it without
     * a null check and the column is NOT NULL.
     */
    private Date created_at;

    /** Used for active entity operations. */
    private transient WineExplorerSearchDao myDao;

    /**
     * Set together with myDao. Both are transient, so they are not part of the entity's serialized
     * state.
     */
    private transient DaoSession daoSession;

    public WineExplorerSearch() {
    }

    public WineExplorerSearch(Long id) {
        this.id = id;
    }

    /**
     * Used by the DAO's readEntity. The list references are stored as given, so the caller's lists
     * become this entity's state.
     */
    public WineExplorerSearch(Long id, ArrayList<WineType> wine_types, Currency currency, Float price_range_minimum, Float price_range_maximum, Float average_rating, ArrayList<Long> wine_style_ids, ArrayList<Long> grape_ids, ArrayList<String> country_codes, ArrayList<Integer> wine_years, ArrayList<Long> food_pairing_ids, Date created_at) {
        this.id = id;
        this.wine_types = wine_types;
        this.currency = currency;
        this.price_range_minimum = price_range_minimum;
        this.price_range_maximum = price_range_maximum;
        this.average_rating = average_rating;
        this.wine_style_ids = wine_style_ids;
        this.grape_ids = grape_ids;
        this.country_codes = country_codes;
        this.wine_years = wine_years;
        this.food_pairing_ids = food_pairing_ids;
        this.created_at = created_at;
    }

    /** Called by the DAO when this entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, which makes delete, update and refresh throw until
        // a session is attached again.
        myDao = daoSession != null ? daoSession.getWineExplorerSearchDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made to it are written by the next update.
     */
    public ArrayList<WineType> getWine_types() {
        return wine_types;
    }

    public void setWine_types(ArrayList<WineType> wine_types) {
        this.wine_types = wine_types;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Float getPrice_range_minimum() {
        return price_range_minimum;
    }

    public void setPrice_range_minimum(Float price_range_minimum) {
        this.price_range_minimum = price_range_minimum;
    }

    public Float getPrice_range_maximum() {
        return price_range_maximum;
    }

    public void setPrice_range_maximum(Float price_range_maximum) {
        this.price_range_maximum = price_range_maximum;
    }

    public Float getAverage_rating() {
        return average_rating;
    }

    public void setAverage_rating(Float average_rating) {
        this.average_rating = average_rating;
    }

    public ArrayList<Long> getWine_style_ids() {
        return wine_style_ids;
    }

    public void setWine_style_ids(ArrayList<Long> wine_style_ids) {
        this.wine_style_ids = wine_style_ids;
    }

    public ArrayList<Long> getGrape_ids() {
        return grape_ids;
    }

    public void setGrape_ids(ArrayList<Long> grape_ids) {
        this.grape_ids = grape_ids;
    }

    public ArrayList<String> getCountry_codes() {
        return country_codes;
    }

    public void setCountry_codes(ArrayList<String> country_codes) {
        this.country_codes = country_codes;
    }

    public ArrayList<Integer> getWine_years() {
        return wine_years;
    }

    public void setWine_years(ArrayList<Integer> wine_years) {
        this.wine_years = wine_years;
    }

    public ArrayList<Long> getFood_pairing_ids() {
        return food_pairing_ids;
    }

    public void setFood_pairing_ids(ArrayList<Long> food_pairing_ids) {
        this.food_pairing_ids = food_pairing_ids;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, which the DAO calls when it attaches an
        // entity it has loaded or inserted; an instance built with new stays detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every column of the row whose id equals getId, so id must already be set.
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads all fields from the stored row with this id, overwriting any unsaved changes in
        // memory.
        myDao.refresh(this);
    }

}
