/*
 * Manages PDF page bookmarks for an activity that shows the PDF file at mPdfPath: it creates and
 * deletes bookmark records on an IO coroutine tied to the activity's life, and saves a JPG of each
 * bookmarked page. onCreate must run first, because it creates the Job that every launched
 * coroutine uses, and onDestroy cancels any work still running. Resources come from the stored
 * publisher's design once that publisher has loaded. Subclasses must set mPdfPath before they
 * create a bookmark, since the page size and the page image both read that file.
 */
package com.quanorix.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import androidx.appcompat.app.AppCompatActivity
import com.quanorix.medical.activity.resources.Res
import com.quanorix.medical.database.tables.DataItemEntity
import com.quanorix.medical.database2.PublisherDatabase
import com.quanorix.medical.database2.entity.PublisherEntity
import com.quanorix.medical.manager.FileManager
import com.quanorix.medical.model.BookmarksR
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.Navigator
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BasePDFActivity : AppCompatActivity(), CoroutineScope {

    private val TAG = BasePDFActivity::class.java.name

    protected lateinit var mPdfPath: String

    /**
     * Coroutines started by launch run on the IO dispatcher under mJob, so cancelling mJob stops
     * all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob.plus(Dispatchers.IO)

    private lateinit var mJob: Job

    private var mResources: Res? = null

    /**
     * Publisher Entity
     */
    private lateinit var mPublisher: PublisherEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mJob = Job()

        // If the DAO returns null, mPublisher stays uninitialized, and getResources keeps
        // returning the platform resources.
        PublisherDatabase
                .getInstance(applicationContext)
                .publisherDao
                .get(AppHelper.GetAppId(this))?.let { mPublisher = it }
    }

    override fun onDestroy() {
        super.onDestroy()

        mJob.cancel()
    }

    override fun getResources(): Resources {

        // The isInitialized check avoids an access error when resources are requested before the
        // publisher loads, for example during super.onCreate.
        return if (::mPublisher.isInitialized) {
            this.mResources ?: Res(super.getResources(), mPublisher.mobileDesign)
        } else {
            super.getResources()
        }
    }

    protected fun deleteBookmark(dataItemId: Int, itemIndex: Int) {
        launch {
            BookmarksR.deleteBookmark(dataItemId, itemIndex)
        }
    }

    protected fun createBookmark(dataItemEntity: DataItemEntity, itemIndex: Int) {
        launch {
            // The record is written before the image in the same coroutine, so the image is only
            // attempted after the record call returns without throwing.
            BookmarksR.createBookmark(itemIndex, dataItemEntity)
            saveBookmarkImage(dataItemEntity, itemIndex)
        }
    }

    /**
     * Renders the given PDF page into a JPG image for the bookmark, unless it already exists.
     */
    internal fun saveBookmarkImage(dataItemEntity: DataItemEntity, itemIndex: Int) {
        val itemId = dataItemEntity.id
        // With id 7 and page 3, this gives <storage>/7/7_3.jpg; the id appears both as the folder
        // and as the file prefix.
        val imagePath = Navigator.getStoragePath(applicationContext) +
                "/" + dataItemEntity.id +
                "/" + itemId + "_" + itemIndex + ".jpg"

        Logcat.i(TAG, imagePath)
        val itemImageExists = FileManager.isFileExist(imagePath)
        if (itemImageExists) {
            Logcat.i(TAG, itemImageExists.toString())
        } else {
            Logcat.i(TAG, itemImageExists.toString())
            // PdfRenderer needs API 21, so older devices get no bookmark image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Every bookmark image uses the size of the first page, whatever page is being
                // rendered. A file that cannot be read gives no image.
                val size = sizeOfPage ?: return
                val width = size.x
                val height = size.y

                /**
                Bitmap.Config.ALPHA_8 - 1 bytes per pixel
                Bitmap.Config.ARGB_4444 - 2 bytes per pixel
                Bitmap.Config.RGB_565 - 2 bytes per pixel
                Bitmap.Config.ARGB_8888 - 4 bytes per pixel
                 */
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                // Filling with white gives a white background in the JPG wherever the page draws
                // nothing.
                bitmap.eraseColor(Color.WHITE)

                val file = File(mPdfPath)
                try {
                    val rendererFd = ParcelFileDescriptor.open(
                            file,
                            ParcelFileDescriptor.MODE_READ_ONLY)

                    val pdfRenderer = PdfRenderer(rendererFd)
                    val currentPage = pdfRenderer.openPage(itemIndex)
                    // The page is drawn into the whole bitmap, whose size is the first page's size
                    // in points, at one pixel per point; a 612x792 page uses about 0.97 MB in
                    // ARGB_4444.
                    currentPage.render(bitmap, Rect(0, 0, width, height),
                            null,
                            PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                    // The page must be closed before the renderer is closed, and closing the
                    // renderer also closes the file descriptor it was given.
                    currentPage.close()
                    pdfRenderer.close()

                    FileManager.convertBitmapToFileJPG(imagePath, bitmap)
                } catch (e: IOException) {
                    Logcat.e(TAG, "ERROR 173")
                    e.printStackTrace()
                }

            }
        }

    }

    /**
     * Size of the first PDF page, or null if the file cannot be read.
     */
    private val sizeOfPage: Point?
        get() {
            val file = File(mPdfPath)
            var pageSize: Point?
            try {
                val rendererFd = ParcelFileDescriptor.open(
                        file,
                        ParcelFileDescriptor.MODE_READ_ONLY)

                val pdfRenderer = PdfRenderer(rendererFd)
                // Only page 0 is measured, so the page size depends on the first page alone.
                val currentPage = pdfRenderer.openPage(0)

                pageSize = Point(currentPage.width, currentPage.height)
                currentPage.close()
                pdfRenderer.close()

            } catch (e: IOException) {
                pageSize = null
                e.printStackTrace()
            }

            return pageSize
        }
}
