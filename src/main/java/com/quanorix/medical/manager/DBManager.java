/*
 * Process-wide access point over an ORMLite DBHelper for the data item, settings and basic issue
 * tables; init must run with a Context before getInstance is used. Most methods catch database
 * errors and print or log them; those that return a value then give null or an empty list, so
 * callers see a failure as no data. Item lists are sorted by their order field, descending. Basic
 * issue reads are filtered in memory by language mask through AppHelper.Is, and
 * createUpdateBasicIssues makes the table match a fetched list.
 */
package com.quanorix.medical.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.quanorix.medical.database.DBHelper;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database.tables.SettingsEntity;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DBManager {

    /**
     * Set once by init; until then getInstance returns null.
     */
    private static DBManager instance;
    private static final String TAG = DBManager.class.getName();

    public static void init(Context ctx){
        // Later calls keep the first helper and ignore their Context.
        if (instance == null){
            instance = new DBManager(ctx);
        }
    }

    public static DBManager getInstance(){
        return instance;
    }

    private DBHelper helper;

    private DBManager(Context ctx){

        helper = new DBHelper(ctx);
    }

    private DBHelper getHelper(){
        return helper;
    }

    /**
     * createOrUpdate writes the whole entity, inserting a new id or replacing every column of an
     * existing row.
     */
    public void storeItem(final DataItemEntity _dataItemEntity) {

        try {

            Dao dataItemDao = getHelper().getDataItemTable();
            dataItemDao.createOrUpdate(_dataItemEntity);

        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    public void deleteDataItem(final DataItemEntity _deletingItem) {

        try {

            Dao dataItemDao = getHelper().getDataItemTable();

            // ORMLite deletes by the entity's id, so only that id of _deletingItem matters.
            dataItemDao.delete(_deletingItem);

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    public List<DataItemEntity> getBoughtItems(int _app_id) {
        List<DataItemEntity> dataItems = new ArrayList<>();

        for (DataItemEntity item : getAllItemsByAppId(_app_id)) {

            // Any subscription makes every item of the app count as bought; otherwise an item
            // needs its code or in-app flag. The list keeps the descending order of
            // getAllItemsByAppId.
            if (item.getIsBoughtByCode() || item.getIsBoughtByInApp() || PurchasesR.hasSubscription()) {

                dataItems.add(item);
            }
        }

        return dataItems;
    }

    /**
     * Items come sorted by order descending, so the first is the one with the highest order value;
     * the result is null when the app has none or the query failed.
     */
    public DataItemEntity getFirstIssueForAppId(int _app_id) {

        List<DataItemEntity> issues = getAllItemsByAppId(_app_id);

        DataItemEntity dataItem = null;

        if (issues != null && issues.size() != 0) {

            dataItem = issues.get(0);
        }

        return dataItem;
    }

    public DataItemEntity getItemById(final int _itemId) {
        DataItemEntity item = null;

        Dao dataItemDao = getHelper().getDataItemTable();

        try {

            // queryForFirst gives null when no row has that id; a database error also leaves null.
            item = (DataItemEntity)dataItemDao.queryBuilder().where().eq(DataItemEntity.FIELD_ID, _itemId).queryForFirst();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return item;
    }

    public SettingsEntity getSettingsByParentId(final int _parentId) {

        SettingsEntity settingsFromDB = null;

        Dao dataItemDao = getHelper().getSettingsTable();

        try {

            // Matches the settings id column against the parent id.
            settingsFromDB = (SettingsEntity)dataItemDao.queryBuilder().where().eq(SettingsEntity.FIELD_ID, _parentId).queryForFirst();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return settingsFromDB;
    }

    public List<DataItemEntity> getAllItems() {

        List<DataItemEntity> allItemsFromDB = new ArrayList<>();

        try {

            Dao dataItemDao = getHelper().getDataItemTable();

            QueryBuilder<DataItemEntity, Integer> queryBuilder = dataItemDao.queryBuilder();

            // false sorts by order descending.
            queryBuilder.orderBy(DataItemEntity.FIELD_ORDER, false);

            allItemsFromDB = queryBuilder.query();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return allItemsFromDB;
    }

    public List<DataItemEntity> getAllItemsByAppId(int _app_id) {

        List<DataItemEntity> allItemsFromDB = new ArrayList<>();

        try {

            Dao<DataItemEntity, Integer> dataItemDao = getHelper().getDataItemTable();

            QueryBuilder<DataItemEntity, Integer> queryBuilder = dataItemDao.queryBuilder();

            queryBuilder.where().eq(DataItemEntity.FIELD_APP_ID, _app_id);

            queryBuilder.orderBy(DataItemEntity.FIELD_ORDER, false);

            // An error leaves the empty list created above, so callers get an empty list rather
            // than an exception.
            allItemsFromDB = queryBuilder.query();

        } catch (SQLException e) {

            e.printStackTrace();
        }

        return allItemsFromDB;
    }

    public void storeDownloadedItems(final List<DataItem> _dataItems) {

        Logcat.i(TAG, "storeDownloadedItems");

        for (DataItem dataItem : _dataItems) {

            storeDataItem(dataItem);
        }
    }

    /**
     * Builds a fresh entity from the downloaded item and stores it with createOrUpdate, so columns
     * not copied here lose their stored values. The entity is returned even if storing failed.
     */
    public DataItemEntity storeDataItem(final DataItem _dataItem) {

        DataItemEntity itemEntity = new DataItemEntity();
        itemEntity.setId(_dataItem.getId());
        itemEntity.setName(_dataItem.getName());
        itemEntity.setCloudfrontTxt(_dataItem.getCloudfrontTxt());
        itemEntity.setVersion(_dataItem.getVersion());
        itemEntity.setIsConverted(_dataItem.getIsConverted());
        itemEntity.setD1(_dataItem.getD1());
        itemEntity.setPriceText(_dataItem.getPriceText());
        itemEntity.setFree(_dataItem.isFree());
        itemEntity.setSize(_dataItem.getSize());
        itemEntity.setOrder(_dataItem.getOrder());
        itemEntity.setAppId(_dataItem.getAppId());
        itemEntity.setAId(_dataItem.getAId());
        itemEntity.setPagesNum(_dataItem.getPagesNum());
        itemEntity.setParentId(_dataItem.getParentFolderId());
        itemEntity.setType(_dataItem.getType());
        itemEntity.setCoverImageUrl(_dataItem.getCoverImageUrl());
        itemEntity.setPublishedAt(_dataItem.getPublishedAt());

        // The in-app flag is taken from PurchasesR for this id rather than from the downloaded
        // item.
        boolean isBoughtByInApp = PurchasesR.hasPurchase(_dataItem.getId());
        
        itemEntity.setIsBoughtByInApp(isBoughtByInApp);

        itemEntity.setIsBoughtByCode(_dataItem.getIsBoughtByCode());

        storeItem(itemEntity);

        return itemEntity;
    }

    public List<BasicIssueEntity> getBasicIssues(int _languageMask) {

        try {

            Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();

            List<BasicIssueEntity> result = dao.queryForAll();

            ArrayList<BasicIssueEntity> resultFiltered = new ArrayList<BasicIssueEntity>();

            for (BasicIssueEntity issue : result) {

                // Only issues whose mask passes AppHelper.Is against the requested mask are kept;
                // the filtering happens in memory after every row is read.
                if (AppHelper.Is(issue.getLanguageMaskInt(), _languageMask)) {

                    resultFiltered.add(issue);
                }
            }

            return resultFiltered;

        } catch (Exception e) {

            Logcat.e(TAG, "getBasicIssues", e);

            // Any exception, not only an SQL error, ends in an empty list.
            return new ArrayList<BasicIssueEntity>();
        }
    }

    public List<BasicIssueEntity> getBasicIssuesUnread(int _languageMask) {

        try {

            Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();

            Map<String, Object> params = new HashMap<>();
            // Queries only rows whose read column is false, then applies the same mask filter as
            // getBasicIssues.
            params.put(BasicIssueEntity.FIELD_READED, false);

            List<BasicIssueEntity> result = dao.queryForFieldValuesArgs(params);

            ArrayList<BasicIssueEntity> resultFiltered = new ArrayList<BasicIssueEntity>();

            for (BasicIssueEntity issue : result) {

                if (AppHelper.Is(issue.getLanguageMaskInt(), _languageMask)) {

                    resultFiltered.add(issue);
                }
            }

            return resultFiltered;

        } catch (Exception e) {

            Logcat.e(TAG, "getBasicIssuesUnread", e);

            return new ArrayList<BasicIssueEntity>();
        }
    }

    public void createUpdateItem(final DataItemEntity _dataItemEntity) {

        try {

            Dao dataItemDao = getHelper().getDataItemTable();

            boolean isItemExist = dataItemDao.idExists(_dataItemEntity.getId());

            if (isItemExist) {

                // An existing row has only its name and both bought flags changed, and every other
                // column keeps its stored value. These literal column names must match those
                // declared in DataItemEntity.
                UpdateBuilder upd = dataItemDao.updateBuilder();
                upd.where().eq("item_id", _dataItemEntity.getId());
                upd.updateColumnValue("item_name", _dataItemEntity.getName());
                upd.updateColumnValue("item_bought_inapp", _dataItemEntity.getIsBoughtByInApp());
                upd.updateColumnValue("item_bought_code", _dataItemEntity.getIsBoughtByCode());
                upd.update();

                Logcat.i(TAG, "Update: " + _dataItemEntity.getId() + ", " + _dataItemEntity.getName());
            }
            else  {

                // A new id is inserted with all its columns.
                dataItemDao.createIfNotExists(_dataItemEntity);

                Logcat.i(TAG, "Insert: " + _dataItemEntity.getId() + ", " + _dataItemEntity.getName());
            }

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    /**
     * Updates rows whose id exists, inserts new ones, then deletes rows missing from the list.
     * Stored ids 1, 2 and 3 with list 2 and 4 update 2, insert 4, and delete 1 and 3; an empty
     * list deletes every row.
     */
    public void createUpdateBasicIssues(List<BasicIssueEntity> _dataItems) {

        Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();

        for (BasicIssueEntity i : _dataItems) {

            // Each item has its own try, so one failing row does not stop the others.
            try {

                boolean update = dao.idExists(i.getId());

                if (update) {

                    // Only these five columns are refreshed, so local columns such as the read
                    // flag survive a sync.
                    UpdateBuilder upd = dao.updateBuilder();
                    upd.where().eq(BasicIssueEntity.FIELD_ID, i.getId());
                    upd.updateColumnValue(BasicIssueEntity.FIELD_PAGESNUM, i.getPagesNum());
                    upd.updateColumnValue(BasicIssueEntity.FIELD_LANGUAGE_ID, i.getLanguageId());
                    upd.updateColumnValue(BasicIssueEntity.FIELD_FULL_NAME, i.getFullName());
                    upd.updateColumnValue(BasicIssueEntity.FIELD_TITLE, i.getTitle());
                    upd.updateColumnValue(BasicIssueEntity.FIELD_LANGUAGE_MASK, i.getLanguageMask());
                    upd.update();

                    Logcat.i(TAG, "Update: " + i.getId() + ", " + i.getTitle());
                }
                else  {

                    dao.createIfNotExists(i);

                    Logcat.i(TAG, "Insert: " + i.getId() + ", " + i.getTitle());
                }

            } catch (SQLException e) {

                Logcat.e(TAG, "createIfNotExists", e);
            }
        }

        // Remove stored issues that are no longer in the given list
        try {

            // Reads every row after the upserts and checks each id against the list with a nested
            // loop, so the cost grows with rows times list size.
            List<BasicIssueEntity> entities = dao.queryForAll();

            for (BasicIssueEntity entity : entities) {

                int dbId = entity.getId();

                boolean found = false;

                for (BasicIssueEntity apiEntity : _dataItems) {

                    if (dbId == apiEntity.getId()) {

                        found = true;
                        break;
                    }
                }

                if (!found) {

                    dao.delete(entity);

                    Logcat.i(TAG, "Delete: " + entity.getId() + ", " + entity.getTitle());
                }
            }

        } catch (SQLException e) {

            Logcat.e(TAG, "queryForAll", e);
        }
    }

    public void updateBasicIssue(final BasicIssueEntity update) {

        try {

            Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();

            // Writes every column of the given entity to the row with its id; errors are only
            // logged.
            dao.update(update);

        } catch (SQLException e) {

            Logcat.e(TAG, "Unable to update BasicIssue", e);
        }
    }
}
