/*
 * Keeps one static stack of the folders the user has opened, builds storage paths from it, and
 * launches activities with a check on the calling activity. moveForward pushes on entering a
 * folder and moveBackward pops on leaving. getStoragePath and getCurrentFolder read this same
 * stack, which every caller in the process shares.
 */
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanorix.medical.database.tables.DataItemEntity;

import java.util.Stack;

public final class Navigator {
    private static final String PATH_SEPARATOR = "/";
    private final static Stack<DataItemEntity> mPathItems = new Stack<>();

    public static void startActivity(final Activity _activity, final Intent _activityIntent) {
        startActivity(_activity, _activityIntent, false);
    }

    /**
     * Launches nothing if the activity is finishing; launches for a result use request code 0.
     */
    public static void startActivity(final Activity _activity, final Intent _activityIntent, final boolean _forResult) {
        if (_activity.isFinishing()) {
            return;
        }
        if (_forResult) {
            _activity.startActivityForResult(_activityIntent, 0);
        } else {
            _activity.startActivity(_activityIntent);
        }
    }

    public static String getStoragePath(final Context _context) {
        // Each stacked folder, from bottom to top, adds "/" and its ID after the external files
        // directory and its trailing "/". Example: with folders 3 and 9 stacked this gives dir +
        // "//3/9".
        String path = _context.getExternalFilesDir(null).getPath() + PATH_SEPARATOR;
        StringBuilder checkFilePath = new StringBuilder(path);
        for (DataItemEntity entity : mPathItems) {
            checkFilePath.append(PATH_SEPARATOR).append(entity.getId());
        }
        return checkFilePath.toString();
    }

    public static void clearPathStack() {
        mPathItems.clear();
    }

    public static boolean handleBackPress() {
        // True only when no folder is open.
        return mPathItems.size() == 0;
    }

    public static DataItemEntity getCurrentFolder() {
        if (mPathItems.size() > 0) {
            return mPathItems.get(mPathItems.size() - 1);
        }
        return null;
    }

    public static void moveBackward() {
        // Pops the top folder; on an empty stack Stack.pop throws EmptyStackException, so check
        // handleBackPress first.
        mPathItems.pop();
    }

    public static void moveForward(final DataItemEntity _dataItem) {
        mPathItems.push(_dataItem);
    }
}
