/*
 * Static helpers for locating, naming and writing downloaded media on device storage. Existence
 * checks look under Navigator.getStoragePath, in a folder named by item id. Name helpers derive
 * local file names from remote paths and links, and getPdfUrl builds the remote PDF address that
 * the download tasks fetch. The bitmap helpers encode images to PNG or JPEG and write them into
 * the external files folder or a given path. No state is kept between calls.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FileManager {
    /**
     * mkdirs also creates any missing parent folders, and an existing path is left alone.
     */
    public static void createPathIfNotExist(final String _path) {
        File folder = new File(_path);
        if (!folder.exists())
            folder.mkdirs();
    }

    public static boolean isFileExist(final Context context, final DataItemEntity dataItemEntity) {
        boolean isFileExist = false;
        // Only the issue, video and gallery types are checked; any other type reports false.
        switch (dataItemEntity.getType()) {
            case DataItem.ITEM_TYPE_ISSUE:
                isFileExist = isIssueExist(context, dataItemEntity);
                break;
            case DataItem.ITEM_TYPE_VIDEO:
                isFileExist = isVideoExist(context, dataItemEntity);
                break;
            case DataItem.ITEM_TYPE_GALLERY:
                isFileExist = isGalleryExist(context, dataItemEntity);
                break;
            default:
                break;
        }
        return isFileExist;
    }

    public static boolean isFileExist(final String _filePath) {
        File file = new File(_filePath);
        return file.exists();
    }

    private static boolean isVideoExist(final Context context, final DataItemEntity dataItemEntity) {
        // The layout is "<storage>/<id>/<video file name>".
        String fileStoragePath = Navigator.getStoragePath(context) + "/" + dataItemEntity.getId() + "/" + getVideoFileName(dataItemEntity);
        File file = new File(fileStoragePath);
        return file.exists();
    }

    private static boolean isGalleryExist(final Context context, final DataItemEntity dataItemEntity) {
        String folderStoragePath = Navigator.getStoragePath(context) + "/" + dataItemEntity.getId();
        // A gallery counts as present once its folder exists, whatever files it holds.
        File file = new File(folderStoragePath);
        return file.exists();
    }

    private static boolean isIssueExist(final Context context, final DataItemEntity dataItemEntity) {
        // Issue PDFs live at "<id>/<id>.pdf", for example "42/42.pdf".
        String filePath = dataItemEntity.getId() + "/" + dataItemEntity.getId() + ".pdf";
        String fileStoragePath = Navigator.getStoragePath(context) + "/" + filePath;
        return new File(fileStoragePath).exists();
    }

    public static String getFileName(final DataItemEntity _dataItemEntity, int _actionId) {
        switch (_dataItemEntity.getType()) {
            case DataItem.ITEM_TYPE_ISSUE:
                return "";
            case DataItem.ITEM_TYPE_VIDEO:
                return getVideoFileName(_dataItemEntity);
            case DataItem.ITEM_TYPE_GALLERY:
                return String.valueOf(666);

        }
        return "";
    }

    private static String getVideoFileName(final DataItemEntity _dataItemEntity) {
        // Uses the first action's link, so the item must have at least one action.
        String videoUrl = _dataItemEntity.getActions().get(0).getFullLink();
        int endVideoNamePosition = videoUrl.lastIndexOf("/");
        if (endVideoNamePosition > 0) {
            String url = videoUrl.substring(endVideoNamePosition+1);
            // Keeps the part after the last slash and before the last "?t=", so
            // "media/clip.mp4?t=5" gives "clip.mp4". The name must contain "?t=", since substring
            // with an end of -1 throws. A slash only at index 0, or none at all, gives "".
            return url.substring(0, url.lastIndexOf("?t="));
        }
        return "";
    }

    public static String getVideoFileName(final ActionR _action) {
        // Same parsing as the entity overload, applied to the action's value.
        String videoUrl = _action.getValue();
        int endVideoNamePosition = videoUrl.lastIndexOf("/");
        if (endVideoNamePosition > 0) {
            String url = videoUrl.substring(endVideoNamePosition+1);
            return url.substring(0, url.lastIndexOf("?t="));
        }
        return "";
    }

    public static String getPdfUrl(final DataItemEntity _dataItemEntity) {
        String version = "";
        if (_dataItemEntity.getVersion() > 0)
            version = "/" + _dataItemEntity.getVersion();
        // The base comes from the quanorix.pdf.url system property, with a built-in default. For
        // app 2, id 15 and version 3 the result is "<base>/2/15/3/pdf/15.pdf", and version 0 drops
        // the "/3".
        return System.getProperty("quanorix.pdf.url", "https://pdf-cdn.example") + "/" + _dataItemEntity.getAppId() + "/" + _dataItemEntity.getId() + version + "/pdf/" + _dataItemEntity.getId() + ".pdf";
    }

    public static String getGalleryFileName(final PhotoR _photoEntity) {
        String path = _photoEntity.getPath();
        // Returns the last segment of the path: "a/b/c.jpg" gives "c.jpg".
        String[] words = path.split("/");
        return words[words.length - 1];
    }

    public static List<String> getListOfFiles(final Context _context, final String _dataItemName) {
        List<String> filesList = new ArrayList<>();
        String folderStoragePath = Navigator.getStoragePath(_context) + "/" + _dataItemName;
        File dir = new File(folderStoragePath);
        // File.list returns null when the folder is missing or is not a directory, so the folder
        // must exist before this is called.
        String[] childFiles = dir.list();
        for (String file : childFiles) {
            filesList.add(folderStoragePath + "/" + file);
        }
        return filesList;
    }

    public static File saveBitmapAsFile(Context context, Bitmap bitmap, String gallery_photo) {
        // Unlike saveImageAsFile, this returns the written file, or null if writing failed.
        File folder = new File(context.getExternalFilesDir(null).getPath());
        if(!folder.exists())
            folder.mkdirs();

        return convertBitmapToFile(folder, bitmap, gallery_photo);
    }

    public static Boolean convertBitmapToFileJPG(String fullPhotoPath, final Bitmap bitmap) {
        FileOutputStream out = null;
        Boolean result = false;
        try {
            out = new FileOutputStream(fullPhotoPath);
            // Uses quality 90. The result is true once compress returns without an exception, and
            // the stream is closed in finally either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Logcat.i("convertBitmapToFileJPG", "saved");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static File convertBitmapToFile(File destinationFolder ,final Bitmap bitmap, String photoName){
        //create a file to write bitmap data
        File f = new File(destinationFolder, photoName);
        try {

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is encoded fully in memory first, so the file is opened only after
            // encoding succeeds.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] data = bos.toByteArray();

            //write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(data);
                f.createNewFile();
                fos.flush();
            }
        } catch (IOException e) {
            // A file that was not written whole is not kept, and no file is returned.
            f.delete();
            return null;
        }
        return f;
    }

    public static boolean IsImageDownloaded(Context context, String filename){
        // Looks directly in the external files folder, not in the per-item folders used above.
        return isFileExist(GetImagePath(context, filename));
    }

    public static String GetImagePath(Context context, String filename){
        return context.getExternalFilesDir(null).getPath() + "/" + filename;
    }

    public static void saveImageAsFile(Context context, Bitmap image, String filename) {
        File folder = new File(context.getExternalFilesDir(null).getPath());
        if(!folder.exists())
            folder.mkdirs();
        convertBitmapToFile(folder, image, filename);
    }
}
