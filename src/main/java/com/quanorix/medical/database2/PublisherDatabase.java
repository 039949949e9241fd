package com.quanorix.medical.database2;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.database2.entity.PublisherEntity;

/**
 * Room database of the publishers; Room builds PublisherDatabase_Impl. Screens read the publisher
 * on the main thread, so main-thread queries are allowed.
 */
@Database(entities = {PublisherEntity.class}, version = 1, exportSchema = false)
public abstract class PublisherDatabase extends RoomDatabase {
    private static final String DB_NAME = "publisher.db";
    private static PublisherDatabase sInstance;

    // Synchronized so that two threads cannot build two Room instances over one file. The
    // application context keeps no activity alive.
    public static synchronized PublisherDatabase getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), PublisherDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return sInstance;
    }

    public abstract PublisherDao getPublisherDao();
}
