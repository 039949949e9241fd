/*
 * Drives the publisher sign-in screen. onCreate binds the form, prefills the saved email and wires
 * two buttons. The login button validates the typed fields first, while the demo button sends
 * fixed credentials unchecked. Both paths meet in a coroutine on the activity's main scope. It
 * shows a progress dialog, checks connectivity and calls the remote login, and on success stores
 * the email and app id and opens SplashActivity. Pausing cancels any login in flight.
 */
package com.quanorix.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.quanorix.api.RetrofitFactory
import com.quanorix.medical.activity.SplashActivity
import com.quanorix.medical.api.model.PublisherLoginApi
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.Navigator
import com.quanorix.medical.util.NetworkManager
import com.quanorix.medical.util.QuanorixHelper
import com.quanorix.s42.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class LoginActivity : Activity(), CoroutineScope by MainScope() {

    companion object {

        private val TAG = LoginActivity::class.java.name

        private const val DEMO_EMAIL = "demo@publisher.example"
        private const val DEMO_PASSWORD = "<DEMO_PASSWORD>"
    }

    @BindView(R.id.input_email)
    lateinit var mEmailText: EditText

    @BindView(R.id.input_password)
    lateinit var mPasswordText: EditText

    @BindView(R.id.btn_show_demo)
    lateinit var mShowDemo: View

    @BindView(R.id.btn_login)
    lateinit var mLoginButton: Button

    private var mProgressDialog: ProgressDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val portraitOnly = resources.getBoolean(R.bool.kiosk_portrait_only)

        if (portraitOnly) {

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        }

        setContentView(R.layout.activity_login)

        // Binding must follow setContentView, because the annotated lateinit views are found in
        // the inflated layout, and touching them earlier throws.
        ButterKnife.bind(this)

        val storedEmail: String = AppHelper.GetLoginEmail(this)

        mEmailText.setText(storedEmail)
        // With a remembered email only the password is left to type, so focus moves to it.
        if (storedEmail.isNotEmpty()) {
            mPasswordText.requestFocus()
        }

        mLoginButton.setOnClickListener {
            this.login()
        }

        mShowDemo.setOnClickListener {
            loginDemo()
        }
    }

    override fun onPause() {
        super.onPause()

        // Any login still running stops when the screen pauses; the scope itself stays usable, so the
        // buttons log in again after the activity resumes.
        coroutineContext.cancelChildren()
    }

    // Method for login
    private fun login() {
        Logcat.i(TAG, "Login")

        if (!validate()) {
            onLoginFailed()
            return
        }

        val email = mEmailText.text.toString()
        val password = mPasswordText.text.toString()

        login(email, password)
    }

    private fun loginDemo() {
        Logcat.d(TAG, "LoginDemo")
        login(LoginActivity.DEMO_EMAIL, LoginActivity.DEMO_PASSWORD)
    }

    /**
     * This runs on the main thread, and the suspend call yields without blocking the UI. The login
     * button stays disabled until the end, but the demo button stays enabled.
     */
    private fun login(email: String, password: String): Job = launch {
        mProgressDialog = ProgressDialog(this@LoginActivity, R.style.AppTheme_Dark_Dialog)
        mProgressDialog!!.isIndeterminate = true
        mProgressDialog!!.setMessage(getString(R.string.authenticating))
        mProgressDialog!!.show()

        mLoginButton.isEnabled = false

        if (!NetworkManager.isConnected(this@LoginActivity)) {
            Toast.makeText(this@LoginActivity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        } else {
            val service = RetrofitFactory.createApiService()
            try {
                val publisherLogin = service.loginAsPublisher(email, password)
                // onLoginSuccess runs inside the try, so an exception there is also reported as a
                // failed login, for example a non-numeric publisherId failing to parse.
                onLoginSuccess(publisherLogin, email)
            } catch (e: Exception) {
                onLoginFailed()
            }
        }

        // This is reached after the offline toast, a success or a caught exception, so the button
        // is re-enabled and the dialog dismissed each time.
        mLoginButton.isEnabled = true
        mProgressDialog!!.dismiss()
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background rather than finishing this activity.
        this.moveTaskToBack(true)
    }

    private fun onLoginSuccess(publisherLogin: PublisherLoginApi, email: String) {

        // The demo email is saved as an empty string, so the next launch shows an empty field; any
        // other address is remembered for prefill.
        val localEmail = if (email.compareTo(DEMO_EMAIL) == 0) {
            ""
        } else {
            email
        }

        AppHelper.SetLoginEmail(this, localEmail)
        AppHelper.SetAppId(this, Integer.parseInt(publisherLogin.publisherId))

        if (!QuanorixHelper.isViewerMode(this)) {
            Navigator.startActivity(this, Intent(this, SplashActivity::class.java))
        } else {
            val intent = Intent(this, SplashActivity::class.java)
            // In viewer mode SplashActivity starts a fresh task, clearing this activity and the
            // rest of the current task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            Navigator.startActivity(this, intent)
        }
    }

    private fun onLoginFailed() {
        Toast.makeText(baseContext, getString(R.string.login_failed), Toast.LENGTH_LONG).show()
    }

    private fun validate(): Boolean {
        var valid = true

        val email = mEmailText.text.toString()
        val password = mPasswordText.text.toString()

        // Both fields are always checked, so email and password errors can appear together.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.error = getString(R.string.enter_a_valid_email_address)
            valid = false
        } else {
            mEmailText.error = null
        }

        // Accepted lengths are 4 to 10 inclusive, so "abc" (3) and any 11-character password fail,
        // while "abcd" passes.
        if (password.isEmpty() || password.length < 4 || password.length > 10) {
            mPasswordText.error = getString(R.string.enter_a_valid_password)
            valid = false
        } else {
            mPasswordText.error = null
        }

        return valid
    }
}
