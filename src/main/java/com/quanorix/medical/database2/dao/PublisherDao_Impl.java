/*
 * Implements PublisherDao on Room by storing, deleting, changing and loading rows of the
 * PublisherEntity table. The constructor builds three statement adapters tied to the shared
 * RoomDatabase. insert, delete and update each open a transaction, run one adapter, mark success,
 * and end the transaction in a finally block, so a failure leaves no partial write. get binds one
 * id, maps at most the first cursor row onto a new PublisherEntity, and closes the cursor and
 * releases the pooled statement on every path. The eighteen columns keep one fixed order in the
 * insert and update SQL, in the bind positions and in the cursor reads, so a schema change must
 * touch all four places.
 */
package com.quanorix.medical.database2.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanorix.medical.database2.entity.PublisherEntity;

import java.util.Collections;
import java.util.List;

/**
 * Holds no per-call state beyond the adapters, so every method works only through __db and these
 * three adapters.
 */
@SuppressWarnings("unchecked")
public final class PublisherDao_Impl implements PublisherDao {
  /**
   * Database handle that all four operations use for transactions and queries; the adapters are
   * built against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole PublisherEntity with replace-on-conflict semantics, so inserting an existing Id
   * overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<PublisherEntity> __insertionAdapterOfPublisherEntity;

  /**
   * Deletes by primary key only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<PublisherEntity> __deletionAdapterOfPublisherEntity;

  /**
   * Rewrites every column of the row whose Id matches the passed entity.
   */
  private final EntityDeletionOrUpdateAdapter<PublisherEntity> __updateAdapterOfPublisherEntity;

  /**
   * Only assigns the three adapters; each one pairs a SQL string with a bind method whose
   * positions must line up with that string's placeholders.
   */
  public PublisherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPublisherEntity = new EntityInsertionAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // Eighteen columns and eighteen placeholders; the conflict clause means a duplicate Id
        // replaces the old row.
        return "INSERT OR REPLACE INTO `PublisherEntity` (`Id`,`Name`,`MagazineName`,`MagazineUrl`,`MobileDesign`,`WebDesign`,`ScreenshotMobileUrl`,`ScreenshotTabletUrl`,`AppStoreUrl`,`GooglePlayUrl`,`StripePublishableKey`,`ImagesUrl`,`LogoImage`,`BannerImage`,`BannerUrl`,`BackgroundImage`,`Subscriptions`,`AppPriceMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        // Id and AppPriceMode are bound without a null check, so they always receive a number; the
        // sixteen text fields between them each need a null branch.
        stmt.bindLong(1, value.Id);
        // A null string field is stored as SQL NULL through bindNull, because bindString does not
        // accept null; get reverses this with its isNull checks.
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.MagazineName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.MagazineName);
        }
        if (value.MagazineUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.MagazineUrl);
        }
        if (value.MobileDesign == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.MobileDesign);
        }
        if (value.WebDesign == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.WebDesign);
        }
        if (value.ScreenshotMobileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ScreenshotMobileUrl);
        }
        if (value.ScreenshotTabletUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ScreenshotTabletUrl);
        }
        if (value.AppStoreUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppStoreUrl);
        }
        if (value.GooglePlayUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.GooglePlayUrl);
        }
        if (value.StripePublishableKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.StripePublishableKey);
        }
        if (value.ImagesUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ImagesUrl);
        }
        if (value.LogoImage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.LogoImage);
        }
        if (value.BannerImage == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.BannerImage);
        }
        if (value.BannerUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.BannerUrl);
        }
        if (value.BackgroundImage == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.BackgroundImage);
        }
        if (value.Subscriptions == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.Subscriptions);
        }
        // AppPriceMode is the last of the eighteen placeholders, matching the column list order in
        // the SQL above.
        stmt.bindLong(18, value.AppPriceMode);
      }
    };
    this.__deletionAdapterOfPublisherEntity = new EntityDeletionOrUpdateAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // If no row has this Id, the statement affects zero rows and raises no error.
        return "DELETE FROM `PublisherEntity` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        // Only the key is bound, so an entity carrying just its Id is enough to delete the stored
        // row.
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfPublisherEntity = new EntityDeletionOrUpdateAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // Nineteen placeholders: eighteen in SET plus the key in WHERE; on a constraint violation
        // the ABORT clause stops this statement and undoes its changes.
        return "UPDATE OR ABORT `PublisherEntity` SET `Id` = ?,`Name` = ?,`MagazineName` = ?,`MagazineUrl` = ?,`MobileDesign` = ?,`WebDesign` = ?,`ScreenshotMobileUrl` = ?,`ScreenshotTabletUrl` = ?,`AppStoreUrl` = ?,`GooglePlayUrl` = ?,`StripePublishableKey` = ?,`ImagesUrl` = ?,`LogoImage` = ?,`BannerImage` = ?,`BannerUrl` = ?,`BackgroundImage` = ?,`Subscriptions` = ?,`AppPriceMode` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        // Positions 1 to 18 repeat the insert binding exactly, so both adapters must change
        // together if a column is added.
        stmt.bindLong(1, value.Id);
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.MagazineName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.MagazineName);
        }
        if (value.MagazineUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.MagazineUrl);
        }
        if (value.MobileDesign == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.MobileDesign);
        }
        if (value.WebDesign == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.WebDesign);
        }
        if (value.ScreenshotMobileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ScreenshotMobileUrl);
        }
        if (value.ScreenshotTabletUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ScreenshotTabletUrl);
        }
        if (value.AppStoreUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppStoreUrl);
        }
        if (value.GooglePlayUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.GooglePlayUrl);
        }
        if (value.StripePublishableKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.StripePublishableKey);
        }
        if (value.ImagesUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ImagesUrl);
        }
        if (value.LogoImage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.LogoImage);
        }
        if (value.BannerImage == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.BannerImage);
        }
        if (value.BannerUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.BannerUrl);
        }
        if (value.BackgroundImage == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.BackgroundImage);
        }
        if (value.Subscriptions == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.Subscriptions);
        }
        stmt.bindLong(18, value.AppPriceMode);
        // Position 19 is the WHERE key and reuses the same Id as position 1, so an update never
        // moves a row; for Id 7 the SQL becomes SET Id = 7, ... WHERE Id = 7.
        stmt.bindLong(19, value.Id);
      }
    };
  }

  /**
   * Runs the insert adapter inside its own transaction; calling it from within an outer
   * transaction nests into that one.
   */
  @Override
  public void insert(final PublisherEntity pub) {
    // Fails early instead of running when called inside a suspending transaction, which this
    // blocking method cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPublisherEntity.insert(pub);
      // Marking success before endTransaction is what commits; if the adapter throws, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even when the insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PublisherEntity pub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the delete for this one entity; a missing row is simply a no-op.
      __deletionAdapterOfPublisherEntity.handle(pub);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PublisherEntity pub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the update for this one entity; if no row has its Id, nothing changes and nothing
      // is inserted.
      __updateAdapterOfPublisherEntity.handle(pub);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the stored publisher with this id, or null when none exists; it runs a plain read with
   * no transaction of its own.
   */
  @Override
  public PublisherEntity get(final int id) {
    // SQLite matches column names regardless of case, so the lowercase id here refers to the Id
    // column.
    final String _sql = "SELECT * FROM PublisherEntity WHERE id=?";
    // The statement comes from a shared pool sized for one argument, so it must be released after
    // use, as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query immediately and returns an open cursor that this method owns and must close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before reading; a missing column throws here,
      // so schema drift fails loudly rather than reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfMagazineName = CursorUtil.getColumnIndexOrThrow(_cursor, "MagazineName");
      final int _cursorIndexOfMagazineUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "MagazineUrl");
      final int _cursorIndexOfMobileDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "MobileDesign");
      final int _cursorIndexOfWebDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "WebDesign");
      final int _cursorIndexOfScreenshotMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ScreenshotMobileUrl");
      final int _cursorIndexOfScreenshotTabletUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ScreenshotTabletUrl");
      final int _cursorIndexOfAppStoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AppStoreUrl");
      final int _cursorIndexOfGooglePlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "GooglePlayUrl");
      final int _cursorIndexOfStripePublishableKey = CursorUtil.getColumnIndexOrThrow(_cursor, "StripePublishableKey");
      final int _cursorIndexOfImagesUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ImagesUrl");
      final int _cursorIndexOfLogoImage = CursorUtil.getColumnIndexOrThrow(_cursor, "LogoImage");
      final int _cursorIndexOfBannerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "BannerImage");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BannerUrl");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "BackgroundImage");
      final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "Subscriptions");
      final int _cursorIndexOfAppPriceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "AppPriceMode");
      final PublisherEntity _result;
      // Only the first row is read; since the query filters on the key, at most one row is
      // expected, and an empty cursor leads to the null result.
      if(_cursor.moveToFirst()) {
        _result = new PublisherEntity();
        _result.Id = _cursor.getInt(_cursorIndexOfId);
        // Every text column is checked with isNull first, so a stored SQL NULL comes back as a
        // null field rather than some default string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.Name = null;
        } else {
          _result.Name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfMagazineName)) {
          _result.MagazineName = null;
        } else {
          _result.MagazineName = _cursor.getString(_cursorIndexOfMagazineName);
        }
        if (_cursor.isNull(_cursorIndexOfMagazineUrl)) {
          _result.MagazineUrl = null;
        } else {
          _result.MagazineUrl = _cursor.getString(_cursorIndexOfMagazineUrl);
        }
        if (_cursor.isNull(_cursorIndexOfMobileDesign)) {
          _result.MobileDesign = null;
        } else {
          _result.MobileDesign = _cursor.getString(_cursorIndexOfMobileDesign);
        }
        if (_cursor.isNull(_cursorIndexOfWebDesign)) {
          _result.WebDesign = null;
        } else {
          _result.WebDesign = _cursor.getString(_cursorIndexOfWebDesign);
        }
        if (_cursor.isNull(_cursorIndexOfScreenshotMobileUrl)) {
          _result.ScreenshotMobileUrl = null;
        } else {
          _result.ScreenshotMobileUrl = _cursor.getString(_cursorIndexOfScreenshotMobileUrl);
        }
        if (_cursor.isNull(_cursorIndexOfScreenshotTabletUrl)) {
          _result.ScreenshotTabletUrl = null;
        } else {
          _result.ScreenshotTabletUrl = _cursor.getString(_cursorIndexOfScreenshotTabletUrl);
        }
        if (_cursor.isNull(_cursorIndexOfAppStoreUrl)) {
          _result.AppStoreUrl = null;
        } else {
          _result.AppStoreUrl = _cursor.getString(_cursorIndexOfAppStoreUrl);
        }
        if (_cursor.isNull(_cursorIndexOfGooglePlayUrl)) {
          _result.GooglePlayUrl = null;
        } else {
          _result.GooglePlayUrl = _cursor.getString(_cursorIndexOfGooglePlayUrl);
        }
        if (_cursor.isNull(_cursorIndexOfStripePublishableKey)) {
          _result.StripePublishableKey = null;
        } else {
          _result.StripePublishableKey = _cursor.getString(_cursorIndexOfStripePublishableKey);
        }
        if (_cursor.isNull(_cursorIndexOfImagesUrl)) {
          _result.ImagesUrl = null;
        } else {
          _result.ImagesUrl = _cursor.getString(_cursorIndexOfImagesUrl);
        }
        if (_cursor.isNull(_cursorIndexOfLogoImage)) {
          _result.LogoImage = null;
        } else {
          _result.LogoImage = _cursor.getString(_cursorIndexOfLogoImage);
        }
        if (_cursor.isNull(_cursorIndexOfBannerImage)) {
          _result.BannerImage = null;
        } else {
          _result.BannerImage = _cursor.getString(_cursorIndexOfBannerImage);
        }
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _result.BannerUrl = null;
        } else {
          _result.BannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        if (_cursor.isNull(_cursorIndexOfBackgroundImage)) {
          _result.BackgroundImage = null;
        } else {
          _result.BackgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptions)) {
          _result.Subscriptions = null;
        } else {
          _result.Subscriptions = _cursor.getString(_cursorIndexOfSubscriptions);
        }
        // Read as an int with no null check, matching the unconditional bindLong used when writing
        // this column.
        _result.AppPriceMode = _cursor.getInt(_cursorIndexOfAppPriceMode);
      } else {
        // No matching row, so callers must handle a null return.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then returning the statement to its pool runs on every exit,
      // including when a read above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO relies on no type converters, since every column maps directly to a text or integer
   * value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
