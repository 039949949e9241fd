/*
 * Room interface for the publisher table, keyed by Id.
 */
package com.quanorix.medical.database2.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quanorix.medical.database2.entity.PublisherEntity;

/**
 * Publisher table access; PublisherDao_Impl holds the statements.
 */
@Dao
public interface PublisherDao {

    /**
     * With REPLACE, inserting a publisher whose Id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PublisherEntity pub);

    @Delete
    void delete(PublisherEntity pub);

    @Update
    void update(PublisherEntity pub);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM PublisherEntity WHERE id=:id")
    PublisherEntity get(int id);
}
