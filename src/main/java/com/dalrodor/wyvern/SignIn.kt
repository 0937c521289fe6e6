/*
 * Signs the user in with Google by default, or with Facebook, and keeps the resulting email,
 * provider name and provider token in the shared authParams map. configureSignInSDKs must run
 * first: it builds the Google client and tries a silent sign-in from any cached account. The
 * interactive paths show a popup holding the provider's button. Success with either provider fills
 * authParams and ends in doneWithSignIn, which lists characters. getEmail, isSignedIn and
 * populateCredentials read the stored values, and the sign-out methods send "quit" to a connected
 * session and drop the cached character list.
 */
package com.dalrodor.wyvern

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.Button
import android.widget.PopupWindow

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import java.security.MessageDigest

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.json.JSONObject

object SignIn {
    /**
     * When false, presentSignInOptions skips the provider chooser and goes straight to Google
     * sign-in.
     */
    const val DEBUG_FACEBOOK = false
    /**
     * Request code passed to startActivityForResult, so the Google sign-in result can be told
     * apart from other results returned to the activity.
     */
    const val RC_GOOGLE_SIGN_IN = 5005
    /**
     * Null until configureGoogleSignIn succeeds; showGoogleSignInButton dereferences it with !!,
     * so configuration must run before that popup can be used.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /**
     * Holds the current credentials: email, oauthProvider, and either oauthToken for Google or
     * userAccessToken for Facebook.
     */
    val authParams = mutableMapOf<String, String>()

    fun configureSignInSDKs(activity: MainActivity) {
        configureGoogleSignIn(activity)
    }

    private fun configureGoogleSignIn(activity: MainActivity) {
        try {
            // Requests the email and an ID token for the web client id held in resources;
            // handleGoogleSignInResult rejects an account that lacks either one.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.getString(R.string.google_webapp_client_id))
                .build()
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
            // Tries to restore a session without any UI as soon as the client exists.
            googleSignInSilently(activity)
        } catch (e: Exception) {
            // complain writes the technical detail to the log and shows the user a message from
            // resources.
            complain(activity, e.toString(), R.string.configure_signin_failed)
        }
    }

    private fun googleSignInSilently(activity: MainActivity) {
        try {
            // silentSignIn runs only when a previously signed-in account is cached, and any
            // exception here is ignored.
            if (isSignedInToGoogle(activity)) {
                val logInTask = mGoogleSignInClient?.silentSignIn()
                // Scoping the listener to the activity means the result is delivered on the main
                // thread while the activity is alive.
                logInTask?.addOnCompleteListener(activity) {
                    handleGoogleSignInResultTask(activity, it)
                }
            }
        } catch (e: Throwable) {
        }
    }

    @Suppress("unused")
    private fun debugFacebookSignIn(activity: MainActivity) {
        try {
            val info = activity.packageManager.getPackageInfo(
                "com.dalrodor.wyvern",
                PackageManager.GET_SIGNING_CERTIFICATES
            )
            // For each signer certificate of the installed package, logs the Base64 SHA digest,
            // which is the form Facebook asks for as a key hash.
            for (signature in info.signingInfo.apkContentsSigners) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                Log.d("KeyHash:", keyHash)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each failure becomes a debug log line with the technical detail plus a toast built from a
     * string resource.
     */
    internal fun complain(activity: MainActivity, msg: String, userMessageId: Int) {
        Log.d(activity.TAG, msg)
        activity.errorToast(userMessageId)
    }

    fun presentSignInOptions(activity: MainActivity) {
        if (DEBUG_FACEBOOK) {
            // The order of the list items must match SignInOptionChooser, where index 0 is
            // Facebook and index 1 is Google.
            activity.alert {
                items(activity.resources.getStringArray(R.array.signin_options).asList(),
                    SignInOptionChooser(activity)
                )
            }.show()
        } else {
            signInWithGoogle(activity)
        }
    }

    internal fun signInWithFacebook(activity: MainActivity) {
        val window = createPopup(activity, R.layout.login_facebook, R.id.fb_cancel)
        val popupRoot = window.contentView
        popupRoot.findViewById<LoginButton>(R.id.fb_login_button)
            .setPermissions("email")
        // An existing Facebook token skips the login button: the email is fetched right away, and
        // the popup built above is never shown.
        val token = AccessToken.getCurrentAccessToken()
        if (token != null) {
            fetchEmailFromFacebook(activity, token)
            return
        }

        // Login outcomes arrive through activity.fbCallbackManager, and every outcome posts the
        // popup's dismissal to the UI thread.
        LoginManager.getInstance()
            .registerCallback(activity.fbCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        activity.runOnUiThread {
                            window.dismiss()
                        }
                        fetchEmailFromFacebook(activity, result.accessToken)
                    }

                    override fun onError(error: FacebookException) {
                        activity.runOnUiThread {
                            window.dismiss()
                            complain(activity, error.toString(), R.string.fb_signin_failed)
                        }
                    }

                    override fun onCancel() {
                        activity.runOnUiThread {
                            window.dismiss()
                        }
                    }
                })
        Prompter.showPopup(activity, window)
    }

    internal fun fetchEmailFromFacebook(activity: MainActivity, token: AccessToken) {
        // A Graph "me" request limited to the email field; its callback passes the returned JSON
        // user to finishFacebookAuth.
        val req = GraphRequest.newMeRequest(token) { user, _ ->
            finishFacebookAuth(activity, user, token)
        }
        val params = Bundle()
        params.putString("fields", "email")
        req.parameters = params
        // Sent from a background task, so the caller does not wait on the network.
        doAsync {
            req.executeAsync()
        }
    }

    internal fun finishFacebookAuth(activity: MainActivity, user: JSONObject, token: AccessToken) {
        val email = user.getString("email")
        if (email != null) {
            // Cleared first, so an oauthToken from an earlier Google session does not survive into
            // the Facebook one.
            resetAuthParams()
            authParams["oauthProvider"] = "FACEBOOK"
            authParams["email"] = email
            authParams["userAccessToken"] = token.token
            doneWithSignIn(activity)
        } else {
            complain(activity, "No configured email", R.string.fb_signin_failed)
        }
    }

    internal fun signInWithGoogle(activity: MainActivity) {
        // A cached account is used directly; the user sees the sign-in popup only when there is
        // none.
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account == null) {
            showGoogleSignInButton(activity)
        } else {
            handleGoogleSignInResult(activity, account)
        }
    }

    private fun showGoogleSignInButton(activity: MainActivity) {
        val window = createPopup(activity, R.layout.login_google, R.id.google_cancel)
        val popupRoot = window.contentView
        popupRoot.findViewById<SignInButton>(R.id.google_sign_in_button).setOnClickListener {
            // The popup closes before the Google sign-in activity starts, and the result comes
            // back to the activity under RC_GOOGLE_SIGN_IN.
            window.dismiss()
            activity.startActivityForResult(
                mGoogleSignInClient!!.signInIntent,
                RC_GOOGLE_SIGN_IN
            )
        }
        Prompter.showPopup(activity, window)
    }

    fun handleGoogleSignInResultTask(
        activity: MainActivity,
        completedTask: Task<GoogleSignInAccount>
    ) {
        // getResult with ApiException rethrows a failed task's ApiException instead of returning,
        // so null here means the task succeeded with no account.
        val account = completedTask.getResult(ApiException::class.java)
        if (account != null) {
            handleGoogleSignInResult(activity, account)
        } else {
            complain(activity, "Google account not found", R.string.google_signin_failed)
        }
    }

    /**
     * Both the email and the ID token are required. An account that has an email but no idToken is
     * also signed out, so the next attempt starts without it.
     */
    private fun handleGoogleSignInResult(activity: MainActivity, account: GoogleSignInAccount) {
        try {
            val email = account.email
            if (email != null) {
                val id = account.idToken
                if (id != null) {
                    resetAuthParams()
                    authParams["email"] = email
                    authParams["oauthToken"] = id
                    authParams["oauthProvider"] = "GOOGLE"
                    doneWithSignIn(activity)
                } else {
                    complain(activity, "idToken not found in account", R.string.google_signin_failed)
                    signOutOfGoogle(activity)
                }
            } else {
                complain(activity, "email not found in account", R.string.google_signin_failed)
            }
        } catch (exn: ApiException) {
            complain(activity, account.toString(), R.string.google_signin_failed)
        }
    }

    /**
     * Builds a focusable popup from layoutId with an opaque black background, but does not show
     * it; the cancelId button only dismisses it. Callers wire up the provider button and show the
     * popup through Prompter.showPopup.
     */
    private fun createPopup(activity: MainActivity, layoutId: Int, cancelId: Int): PopupWindow {
        val window = PopupWindow(activity)
        val popupRoot = activity.inflate(layoutId)
        window.isFocusable = true
        window.contentView = popupRoot
        popupRoot.alpha = 1.0f
        popupRoot.backgroundColor = Color.BLACK
        popupRoot.findViewById<Button>(cancelId).setOnClickListener {
            window.dismiss()
        }
        return window
    }

    private fun doneWithSignIn(activity: MainActivity) {
        CharLister.listCharacters(activity)
        // startup runs only when mCrowns exists and its mHelper is still null, so a second sign-in
        // does not start it again.
        if (activity.mCrowns != null && activity.mCrowns!!.mHelper == null) {
            activity.mCrowns!!.startup()
        }
    }

    private fun resetAuthParams() {
        authParams.clear()
    }

    fun getEmail(): String? {
        return authParams["email"]
    }

    /**
     * Becomes true once either provider has stored an email.
     */
    fun isSignedIn(): Boolean {
        return getEmail() != null
    }

    fun populateCredentials(): Credentials {
        // Requires a stored oauthToken, which only handleGoogleSignInResult writes; without one,
        // !! throws.
        val oauthToken = authParams["oauthToken"]!!
        return Credentials("GOOGLE", oauthToken)
    }

    fun isSignedInToFacebook(): Boolean = AccessToken.getCurrentAccessToken() != null

    fun isSignedInToGoogle(activity: MainActivity): Boolean =
        GoogleSignIn.getLastSignedInAccount(activity) != null

    fun signOutOfGoogle(activity: MainActivity) {
        // Sends "quit" first, while the session is still connected, before the account is dropped.
        if (activity.isConnected()) {
            activity.clientCommand("quit")
        }
        mGoogleSignInClient?.let {
            try {
                it.signOut()
                    .addOnCompleteListener(activity) {
                        activity.runOnUiThread {
                            activity.toast(R.string.google_logged_out)
                        }
                        resetAuthParams()
                        CharLister.discardCachedCharList()
                    }
            } catch (e: Exception) {
            }
        }
    }

    fun signOutOfFacebook(activity: MainActivity) {
        if (activity.isConnected()) {
            activity.clientCommand("quit")
        }
        activity.toast(R.string.facebook_logged_out)
        CharLister.discardCachedCharList()
    }
}
