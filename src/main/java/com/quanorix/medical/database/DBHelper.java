/*
 * Opens the ORMLite-backed SQLite database and owns its five entity tables. onCreate creates each
 * table if it is missing. onUpgrade drops all five and calls onCreate again, so any version change
 * discards stored rows rather than migrating them. Each getter creates its table's DAO on first
 * use and caches it in a field for later calls.
 */
package com.quanorix.medical.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database.tables.PageEntity;
import com.quanorix.medical.database.tables.SettingsEntity;

import java.sql.SQLException;

public final class DBHelper extends OrmLiteSqliteOpenHelper
{
	private static final String         DB_NAME    = "quanorix.new";
	/**
	 * Raising this makes existing installs run onUpgrade, which empties every table.
	 */
	private static final int            DB_VERSION = 8;
	/**
	 * Cached DAOs, filled lazily by the matching getters.
	 */
	private              Dao<DataItemEntity, Integer>   mDataItemTable;
	private              Dao<ActionEntity, Integer>     mActionTable;
	private              Dao<PageEntity, Integer>       mPagesTable;
	private              Dao<SettingsEntity, Integer>   mSettingsTable;
	private              Dao<BasicIssueEntity, Integer> mBasicIssueTable;

	public DBHelper(final Context _context)
	{
		super(_context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource)
	{
		// Creation stops at the first failing table, and the exception is printed, not rethrown.
		try
		{
			TableUtils.createTableIfNotExists(connectionSource, DataItemEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ActionEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, PageEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, SettingsEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, BasicIssueEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource,
			final int oldVersion, final int newVersion)
	{

			// The old and new version numbers are not consulted. Passing true as ignoreErrors lets
			// a table that does not exist be skipped instead of failing the drop.
			try
			{
				TableUtils.dropTable(connectionSource, DataItemEntity.class, true);
				TableUtils.dropTable(connectionSource, ActionEntity.class, true);
				TableUtils.dropTable(connectionSource, PageEntity.class, true);
				TableUtils.dropTable(connectionSource, SettingsEntity.class, true);
				TableUtils.dropTable(connectionSource, BasicIssueEntity.class, true);

				onCreate(sqLiteDatabase, connectionSource);
			}
			catch (SQLException e)
			{
				// A drop failure surfaces as an unchecked exception, while an error inside the
				// onCreate call above is only printed.
				throw new RuntimeException(e);
			}
	}

	/**
	 * Returns null if DAO creation fails, and since the field stays null, the next call tries
	 * again. After a success, the same DAO is returned every time. The other four getters follow
	 * the same pattern and return a raw Dao.
	 */
	public Dao getDataItemTable()
	{
		if (mDataItemTable == null)
		{
			try
			{
				mDataItemTable = DaoManager.createDao(getConnectionSource(), DataItemEntity.class);
				Log.i("mDataItemTable", mDataItemTable.toString());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mDataItemTable;
	}

	public Dao getActionTable()
	{
		if (mActionTable == null)
		{
			try
			{
				mActionTable = DaoManager.createDao(getConnectionSource(), ActionEntity.class);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mActionTable;
	}

	public Dao getPagesTable()
	{
		if (mPagesTable == null)
		{
			try
			{
				mPagesTable = DaoManager.createDao(getConnectionSource(), PageEntity.class);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mPagesTable;
	}

	public Dao getSettingsTable()
	{
		if (mSettingsTable == null)
		{
			try
			{
				mSettingsTable = DaoManager.createDao(getConnectionSource(), SettingsEntity.class);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mSettingsTable;
	}

	public Dao getBasicIssueTable()
	{
		if (mBasicIssueTable == null)
		{
			try
			{
				mBasicIssueTable = DaoManager.createDao(getConnectionSource(), BasicIssueEntity.class);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return mBasicIssueTable;
	}
}
