/*
 * Keeps page bookmarks in Realm, one row per bookmarked page of an issue, with the app id and
 * issue file name copied from a DataItemEntity at creation. The lookups return live RealmResults
 * from an unclosed default Realm, while create, delete and hasBookmark open, use and close their
 * own instance. There is no primary key, so nothing here prevents two rows for the same issue and
 * page.
 */
package com.quanorix.medical.model;

import com.quanorix.medical.database.tables.DataItemEntity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.Required;

public class BookmarksR extends RealmObject{

	@Required
	private String filename;
	private int pageNum; //Номер страницы на которой находится bookmark
	private int issueId; // Id issue на к-ом находится bookmark
	private int appId; // Id приложения

	public String getFileName() {
		return filename;
	}

	public void setFileName(String fileName) {
		this.filename = fileName;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getIssueId() {
		return issueId;
	}

	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}


	public static RealmResults<BookmarksR> getBookmarksByIssueId(final int _issueId) {
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<BookmarksR> query = realm.where(BookmarksR.class)
				.equalTo("issueId", _issueId);
		return query.findAll();
	}

	public static RealmResults<BookmarksR> getBookmarksForApp(final int _appId) {
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<BookmarksR> query = realm.where(BookmarksR.class)
				.equalTo("appId", _appId);
		return query.findAll();
	}

	/**
	 * Removes only the first row matching issue and page; when none matches, the transaction
	 * commits with no change.
	 */
	public static void deleteBookmark(final int _issueId, final int _pageNum) {
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		final BookmarksR bookmark = realm.where(BookmarksR.class).equalTo("issueId", _issueId).equalTo("pageNum", _pageNum).findFirst();
		if (bookmark != null) {
			bookmark.deleteFromRealm();
		}
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Removes the issue's bookmarks on all its pages.
	 */
	public static void deleteBookmark(final int _issueId) {
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		final RealmResults<BookmarksR> bookmarks = realm.where(BookmarksR.class).equalTo("issueId", _issueId).findAll();
		if (bookmarks != null && !bookmarks.isEmpty()) {
			bookmarks.deleteAllFromRealm();
		}
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Clears the bookmark table for every app and issue.
	 */
	public static void deleteAll() {
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.delete(BookmarksR.class);
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * _itemIndex is stored unchanged as the page number, and the issue id is the entity's id.
	 */
	public static void createBookmark(final int _itemIndex, final DataItemEntity _dataItemEntity) {

		BookmarksR bookmark = new BookmarksR();
		bookmark.setPageNum(_itemIndex);
		bookmark.setIssueId(_dataItemEntity.getId());
		bookmark.setAppId(_dataItemEntity.getAppId());
		bookmark.setFileName(_dataItemEntity.getName());
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		realm.copyToRealm(bookmark);
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * The lookup is reduced to a boolean before close, so nothing tied to the closed Realm is
	 * returned.
	 */
	public static boolean hasBookmark(final int _issueId, final int _pageNum){
		Realm realm = Realm.getDefaultInstance();
		final boolean hasBookmark = realm.where(BookmarksR.class).equalTo("issueId", _issueId).equalTo("pageNum", _pageNum).findFirst() != null;
		realm.close();
		return hasBookmark;
	}
}
