/*
 * Maps one row of the basic_issue table through ORMLite: an issue's title, page count, language
 * data, visited, read and downloaded flags, and the local file path. The constructor fills the
 * catalog fields only, so the flags start false and the file path starts null until their setters
 * run. Remote image and PDF addresses are formed by appending the stored relative file name to a
 * base URL taken from a system property.
 */
package com.quanorix.medical.database.tables;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.net.MalformedURLException;
import java.net.URL;

@DatabaseTable(tableName = "basic_issue")
public final class BasicIssueEntity {
    public static final String FIELD_ID = "id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_VISITED = "visited";
    public static final String FIELD_READED = "readed";
    public static final String FIELD_DOWNLOADED = "downloaded";
    public static final String FIELD_LANGUAGE_MASK = "language_mask";
    public static final String FIELD_LANGUAGE_ID = "language_id";
    public static final String FIELD_PAGESNUM = "pagesnum";
    public static final String FIELD_FULL_NAME = "full_name";

    /**
     * Read once when the class loads, defaulting when the property is unset; it is joined to
     * mFullName with no separator, so the base must end with a slash and the file name must be
     * relative.
     */
    private static final String BASE_URL = System.getProperty("quanorix.media.url", "http://media.example/");


    @DatabaseField(columnName = FIELD_ID, id = true)
    private int id;

    @DatabaseField(columnName = FIELD_TITLE)
    private String mTitle;

    @DatabaseField(columnName = FIELD_FULL_NAME)
    private String mFullName;

    @DatabaseField(columnName = FIELD_VISITED)
    private boolean mVisited;
    @DatabaseField(columnName = FIELD_READED)
    private boolean mReaded;
    @DatabaseField(columnName = FIELD_LANGUAGE_MASK)
    private String mLanguageMask;
    @DatabaseField(columnName = FIELD_LANGUAGE_ID)
    private int mLanguageId;
    @DatabaseField(columnName = FIELD_PAGESNUM)
    private int mPagesNum;

    @DatabaseField(columnName = FIELD_DOWNLOADED)
    private boolean mDownloaded;

    /**
     * Private, unlike the other column constants, so code outside this class cannot name this
     * column in queries.
     */
    private final static String FIELD_FILE_PATH = "file_path";
    @DatabaseField(columnName = FIELD_FILE_PATH)
    private String mFilePath;

    /**
     * ORMLite needs a no-argument constructor to create instances when reading rows.
     */
    public BasicIssueEntity() {
    }

    /**
     * The fullName argument is the relative file name used by getImageUri and getPdfUri.
     */
    public BasicIssueEntity(int item_id, String title, String fullName, int language_id, String language_mask, int pagesnum) {
        this.id = item_id;
        this.mTitle = title;
        this.mFullName = fullName;
        this.mLanguageId = language_id;
        this.mLanguageMask = language_mask;
        this.mPagesNum = pagesnum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPagesNum(int pagesnum) {
        this.mPagesNum = pagesnum;
    }

    public int getPagesNum() {
        return mPagesNum;
    }

    public boolean isReaded() {
        return mReaded;
    }

    public void setReaded(boolean mReaded) {
        this.mReaded = mReaded;
    }

    public boolean isDownloaded() {
        return mDownloaded;
    }

    public void setDownloaded(boolean mDownloaded) {
        this.mDownloaded = mDownloaded;
    }

    public boolean isVisited() {
        return mVisited;
    }

    public void setVisited(boolean mVisited) {
        this.mVisited = mVisited;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }

    public String getLanguageMask() {
        return mLanguageMask;
    }

    public int getLanguageMaskInt() {
        // Reads the mask as base 2, so "101" gives 5; throws NumberFormatException when the mask
        // is null, empty, holds a character other than 0 or 1, or exceeds Integer.MAX_VALUE.
        return Integer.parseInt(mLanguageMask, 2);
    }

    public void setLanguageMask(String mLanguageMask) {
        this.mLanguageMask = mLanguageMask;
    }

    public int getLanguageId() {
        return mLanguageId;
    }

    public Uri getImageUri(){
        // String.replace swaps every occurrence of "pdf", not only the extension: "pdf/a.pdf"
        // becomes "jpg/a.jpg". Throws NullPointerException if no full name was set.
        return Uri.parse(BASE_URL + mFullName.replace("pdf","jpg"));
    }

    public URL getPdfUri() {
        // A malformed address is logged with a stack trace and the method returns null, so callers
        // must check the result before opening it.
        try {
            return new URL(BASE_URL + mFullName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setFilePath(String path){
        mFilePath=path;
    }

    public String getFilePath(){
        return mFilePath;
    }

}
