/*
 * Downloads missing issue cover images on a background thread into a covers folder under the app's
 * external files directory. The constructor fixes the shared destination path and onPreExecute
 * creates the folder. doInBackground walks the JSON items, skips names that escape the folder and
 * fetches only files not already there. Each download goes to a ".part" file that is renamed when
 * complete.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class CoverDownloader extends AsyncTask<Void, String, Void> {

    /**
     * A cover's address is this base plus the item id and image name: id 12 with img "c.jpg" gives
     * ".../issues/12/c.jpg".
     */
    private static final String BASE_DOWNLOAD_URL = "http://covers.example/Resources/trees/issues/";

    /**
     * Static, so each new downloader resets the directory that every instance writes to.
     */
    private static String DESTINATION_PATH;

    private JsonArray mDataItems;

    public CoverDownloader(final Context _context, final JsonArray _dataItems) {

        DESTINATION_PATH = _context.getExternalFilesDir(null).getPath() + "//covers/";

        mDataItems = _dataItems;
    }

    @Override
    public void onPreExecute() {

        File destinationDirectory = new File(DESTINATION_PATH);
        if (!destinationDirectory.exists()) {
            destinationDirectory.mkdirs();
        }
    }

    @Override
    protected Void doInBackground(Void... dataItemEntities) {

        for (JsonElement dataItem : mDataItems) {

            String imageName = ((JsonObject)dataItem).get("img").getAsString();

            // Names that would resolve outside the covers folder are skipped before any file
            // check.
            if (!isInsideDestination(imageName)) {
                continue;
            }

            if (!FileManager.isFileExist(DESTINATION_PATH + imageName)) {

                downloadCoverImage(dataItem.getAsJsonObject());
            }
        }

        return null;
    }

    private void downloadCoverImage(final JsonObject _dataItem) {

        try {

            String id = _dataItem.get("id").getAsString();
            String img = _dataItem.get("img").getAsString();

            if (!isInsideDestination(img)) {
                return;
            }

            String downloadUrl = BASE_DOWNLOAD_URL + id + "/" + img;
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // Reads through an 80 KB buffer and copies in 8 KB chunks.
            try (InputStream is = new BufferedInputStream(url.openStream(), 10 * 8192);
                 OutputStream os = new FileOutputStream(DESTINATION_PATH + img + ".part")) {

                byte[] data = new byte[1024 * 8];
                int count = 0;

                while ((count = is.read(data)) != -1) {

                    os.write(data, 0, count);
                }

                os.flush();
            }
            // Only a complete cover takes its name, so one that broke off is downloaded again.
            new File(DESTINATION_PATH + img + ".part").renameTo(new File(DESTINATION_PATH + img));


        } catch (Exception ex) {}
    }

    /**
     * Canonical paths resolve ".." and links, so "../x.jpg" lands outside and is rejected. The
     * target must lie strictly below the folder because a separator is appended to the base. A
     * path error also rejects.
     */
    private static boolean isInsideDestination(final String _name) {

        try {

            String base = new File(DESTINATION_PATH).getCanonicalPath();
            String target = new File(DESTINATION_PATH, _name).getCanonicalPath();

            return target.startsWith(base + File.separator);

        } catch (IOException ex) {

            return false;
        }
    }
}
