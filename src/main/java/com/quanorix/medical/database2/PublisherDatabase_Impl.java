/*
 * Supplies what RoomDatabase needs for PublisherDatabase: the open helper, the invalidation
 * tracker, table clearing and a lazily created DAO. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates or drops the single PublisherEntity table. On open, the delegate hands the
 * database to RoomDatabase for invalidation tracking.
 */
package com.quanorix.medical.database2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.database2.dao.PublisherDao_Impl;

/**
 * The Room implementation of PublisherDatabase, written in the form Room's processor gives it:
 * one PublisherEntity table whose columns match PublisherDao_Impl's statements.
 */
@SuppressWarnings("unchecked")
public final class PublisherDatabase_Impl extends PublisherDatabase {
  private volatile PublisherDao _publisherDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Id is the primary key; the two INTEGER columns are NOT NULL, and every other column is
        // nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PublisherEntity` (`Id` INTEGER NOT NULL, `Name` TEXT, `MagazineName` TEXT, `MagazineUrl` TEXT, `MobileDesign` TEXT, `WebDesign` TEXT, `ScreenshotMobileUrl` TEXT, `ScreenshotTabletUrl` TEXT, `AppStoreUrl` TEXT, `GooglePlayUrl` TEXT, `StripePublishableKey` TEXT, `ImagesUrl` TEXT, `LogoImage` TEXT, `BannerImage` TEXT, `BannerUrl` TEXT, `BackgroundImage` TEXT, `Subscriptions` TEXT, `AppPriceMode` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `PublisherEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is set up on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "publisher_entity_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "PublisherEntity");
  }

  @Override
  public void clearAllTables() {
    // This is Room's main-thread check; PublisherDatabase's builder allows main-thread queries, so
    // the check also passes on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction that commits only if setTransactionSuccessful is
      // reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PublisherEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public PublisherDao getPublisherDao() {
    // Double-checked creation: the volatile field lets later calls skip the lock, and the second
    // null check inside it keeps two threads from each building a DAO.
    if (_publisherDao != null) {
      return _publisherDao;
    }
    synchronized (this) {
      if (_publisherDao == null) {
        _publisherDao = new PublisherDao_Impl(this);
      }
      return _publisherDao;
    }
  }
}
