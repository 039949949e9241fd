package com.quanorix.activity

import android.app.Activity
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import com.nostra13.universalimageloader.core.assist.FlushedInputStream
import com.quanorix.api.RetrofitFactory
import com.quanorix.medical.activity.resources.Res
import com.quanorix.medical.database2.PublisherDatabase
import com.quanorix.medical.database2.entity.PublisherEntity
import com.quanorix.medical.manager.FileManager
import com.quanorix.medical.processing.DataProcessing
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.NetworkManager
import com.quanorix.medical.util.QuanorixHelper
import java.io.IOException
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * mUpdatePublisher decides whether each refresh cycle first fetches the publisher from the API.
 */
abstract class BaseRefreshActivity(private var mUpdatePublisher: Boolean): Activity(), CoroutineScope {

    private val TAG = BaseRefreshActivity::class.java.name

    /**
     * The refresh loop runs on the main dispatcher, so refreshViews can touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob.plus(Dispatchers.Main)

    private lateinit var mJob: Job

    private var mResources: Res? = null

    /**
     * Publisher Entity
     */
    protected lateinit var mPublisher: PublisherEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before onResume starts the loop, because refreshPublisher and the
        // downloads read mPublisher.
        mPublisher = PublisherDatabase
                .getInstance(applicationContext)
                .publisherDao
                .get(AppHelper.GetAppId(this))
    }

    override fun getResources(): Resources {

        return if (::mPublisher.isInitialized) {
            this.mResources ?: Res(super.getResources(), mPublisher.mobileDesign)
        } else {
            super.getResources()
        }
    }

    override fun onResume() {
        super.onResume()

        // A fresh job is created on every resume, because onPause cancels the previous one and a
        // cancelled job cannot start new coroutines.
        mJob = Job()
        run()
    }

    override fun onPause() {
        super.onPause()
        mJob.cancel()
    }

    /**
     * Main function to run the data refresh processing.
     */
    fun run() = launch {

        // The loop runs at most 5000 cycles, each one waiting the refresh rate first. Cancelling
        // in onPause ends it at the next delay.
        for (i in 0..4999) {
            delay(QuanorixHelper.GetRefreshRate(this@BaseRefreshActivity))

            // Without a network connection the whole cycle is skipped, and the loop just waits
            // again.
            if (NetworkManager.isConnected(this@BaseRefreshActivity)) {
                if (mUpdatePublisher) updatePublisher()

                // This runs after updatePublisher, so any fetched publisher is already stored when
                // the following steps run.
                updateIssues()

                // The publisher is reloaded from the database before resources and images are
                // rebuilt. This way those steps use the values just stored.
                refreshPublisher()
                refreshResources()
                // The image downloads block on the network, so they run on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    downloadBackgroundImage()
                    downloadLogoImage()
                }

                refreshViews() // abstract method - need to be implemented by derived class.
            }
        }
    }

    protected abstract fun refreshViews()

    private fun updateIssues() {
        // The arguments null and -1 are passed to exec unchanged.
        DataProcessing(this).exec(null, -1)
    }

    /**
     * Fetches the publisher from the API and stores it in the Publisher table. A network or server
     * error is logged and leaves the stored publisher as it is.
     */
    private suspend fun updatePublisher() {
        // Call Quanorix API service.
        val publisher = try {
            RetrofitFactory.createApiService().getPublisher(AppHelper.GetAppId(this))
        } catch (e: IOException) {
            Logcat.e(TAG, "Exception", e)
            return
        } catch (e: HttpException) {
            Logcat.e(TAG, "Exception", e)
            return
        }
        Logcat.i(TAG, "publisher: $publisher")
        PublisherDatabase
                .getInstance(this)
                .publisherDao
                .insert(publisher.toEntity(AppHelper.GetAppId(this)))
    }

    private fun refreshResources() {
        Logcat.i(TAG, "refreshResources")
        // This replaces the cached Res, so later getResources calls return the refreshed design.
        mResources = Res(super.getResources(), mPublisher.mobileDesign)
    }

    private fun refreshPublisher() {
        Logcat.i(TAG, "refreshPublisher")
        mPublisher = PublisherDatabase
                .getInstance(applicationContext)
                .publisherDao
                .get(AppHelper.GetAppId(this))
    }

    /**
     * Downloads the publisher's background image if it is not stored yet.
     */
    private fun downloadBackgroundImage() {
        val imageUrl = mPublisher.backgroundImage
        val imageName = mPublisher.backgroundImageName
        Logcat.i(TAG, "BackgroundImageName: $imageName")

        downloadImage(imageUrl, imageName)
    }

    /**
     * Downloads the publisher's logo image if it is not stored yet.
     */
    private fun downloadLogoImage() {
        val imageUrl = mPublisher.logoImageUrl
        val imageName = mPublisher.logoImageName
        Logcat.i(TAG, "LogoImageName: $imageName")

        downloadImage(imageUrl, imageName)
    }

    /**
     * Downloads the image from the given URL and saves it under the given name,
     * unless it has already been downloaded.
     */
    private fun downloadImage(imageURL: String, imageName: String) {

        // The image is skipped when a file with this name already exists. A changed image
        // therefore needs a new name to be downloaded again.
        if (!FileManager.IsImageDownloaded(this, imageName)) {
            try {
                val `is` = URL(imageURL)
                        .openStream()

                val resizeOptions = BitmapFactory.Options()
                resizeOptions.inSampleSize = 1
                val bitmap = BitmapFactory.decodeStream(
                        FlushedInputStream(`is`),
                        null,
                        resizeOptions)

                `is`.close()

                FileManager.saveImageAsFile(this, bitmap, imageName)
                Logcat.i(TAG, "ImageSaved: $imageName")

            } catch (e: Exception) {
                // Any failure, such as a network or decode error, is only logged. The refresh loop
                // keeps going.
                Logcat.e(TAG, "Exception", e.fillInStackTrace())
            }
        }
    }
}
