/*
 * Bridges the Facebook SDK to string commands. process maps each command name to one of these
 * actions: login, logout, player lookup, friend lookup, invites, link sharing or a deferred
 * app-link fetch. It returns a status string at once. Commands that finish later return "pending"
 * and send their final result through PlatformExtension.nativeResponse under the same command
 * name. onActivityCreated must run before any command, because it sets the activity and creates
 * the callback manager that login, the dialogs and onActivityResult all share. dispose, reached
 * from onActivityDestroyed, drops that per-activity state so that the next onActivityCreated
 * builds it afresh.
 */
package com.sellevan.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.DRATATIA.Log
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.applinks.AppLinkData
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer.Result
import com.facebook.share.model.GameRequestContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.GameRequestDialog
import com.facebook.share.widget.ShareDialog
import com.jalsatix.Activity
import com.jalsatix.PlatformExtension

import java.util.Arrays

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FacebookPlatformExtension : PlatformExtension() {
    companion object {
        private const val TAG: String = "FBApi"
        private const val SDK_REQUEST_CODE_OFFSETS : Int = 64206

        /**
         * Receives the login callback's statuses "pending", "success", "cancel" or "failed". These
         * are separate from the value that logIn returns at once.
         */
        private fun onLoginResult(result: String) {
            PlatformExtension.nativeResponse("FBLogin", result)
        }

        /**
         * Receives either a JSON array of friends or "failed", after getFriends has already
         * returned "pending".
         */
        private fun onGetFriendsResult(result: String) {
            PlatformExtension.nativeResponse("FBGetFriends", result)
        }

        /**
         * Receives only a target URI; fetchAppLink sends nothing through here when no link comes
         * back.
         */
        private fun onFetchAppLinkResult(result: String) {
            PlatformExtension.nativeResponse("FBFetchAppLink", result)
        }
    }
    /**
     * Created anew in each onActivityCreated. The login, invite and share callbacks are all
     * registered on it, and onActivityResult forwards activity results to it.
     */
    private var m_callbackManager: CallbackManager? = null
    private lateinit var m_activity: Activity
    /**
     * Non-null only while a successful login waits for its profile to load.
     */
    private var m_profileTracker: ProfileTracker? = null
    /**
     * Built lazily by inviteFriends and cleared by dispose, so a new activity gets a dialog bound
     * to it.
     */
    private var requestDialog: GameRequestDialog? = null
    internal var shareDialog: ShareDialog? = null
    /**
     * Guards dispose against running twice; onActivityCreated resets it to false.
     */
    private var m_disposed = false
    /**
     * Safe to call more than once; only the first call after each onActivityCreated stops the
     * tracker and drops the callback manager and the dialogs bound to the activity.
     */
    fun dispose() {
        if (m_disposed) {
            return
        }
        m_disposed = true
        if (m_profileTracker != null) {
            m_profileTracker?.stopTracking()
            m_profileTracker = null
        }
        m_callbackManager = null
        requestDialog = null
        shareDialog = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        m_activity = activity
        // Cleared before the try, so that if creating the manager below throws, onActivityResult
        // reports it as not inited instead of using the previous activity's manager.
        m_callbackManager = null
        m_disposed = false
        try {
            Log.i(TAG, "Create facebook")
            // The SDK is initialized once per process; later activities reuse it.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.applicationContext)
            }
            m_callbackManager = CallbackManager.Factory.create()

            val loginManager = LoginManager.getInstance()
            val callbackManager = m_callbackManager
            // The callback is registered on this activity's manager, so login results arrive only
            // through onActivityResult calls that reach this manager.
            loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    Log.d(TAG, "CB::onSuccess")
                    // Any tracker left from an earlier login is stopped first, so one login never
                    // reports success twice.
                    if (m_profileTracker != null) {
                        m_profileTracker?.stopTracking()
                        m_profileTracker = null
                    }

                    // Example: if the token arrives before the profile, the caller sees "pending"
                    // now and "success" once the profile changes; with a profile already loaded it
                    // sees only "success".
                    if (Profile.getCurrentProfile() == null) {
                        // wait for profile setup
                        onLoginResult("pending")

                        m_profileTracker = object : ProfileTracker() {
                            override fun onCurrentProfileChanged(
                                oldProfile: Profile?,
                                currentProfile: Profile?
                            ) {
                                // Stops after the first change, whatever the new profile is, so
                                // success is reported once.
                                m_profileTracker?.stopTracking()
                                m_profileTracker = null
                                onLoginResult("success")
                            }
                        }
                    } else {
                        onLoginResult("success")
                    }
                }

                override fun onCancel() {
                    Log.d(TAG, "CB::onCancel")
                    onLoginResult("cancel")
                }

                override fun onError(e: FacebookException) {
                    Log.e(TAG, "CB::onError")
                    onLoginResult("failed")
                }
            })
        } catch (e: Exception) {
            // Failures here are only logged, which leaves the extension without a callback manager
            // until the next onActivityCreated.
            Log.e(TAG, "construct error: " + e.toString())
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        dispose()
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        Log.i(TAG, "onActivityResult : $requestCode/$resultCode")
        // Returns true only when the callback manager handled the request code; with no manager,
        // every result is left unhandled.
        val callbackManager = m_callbackManager
        if (callbackManager != null) {
            return callbackManager.onActivityResult(requestCode, resultCode, data)
        } else {
            Log.e(TAG, "callbackManager not inited")
        }
        return false
    }

    /**
     * Accepts either a JSON object or a bare login type. Example:
     * {"type":"force_ui","permissions":["email"]} logs in with ["email"], while the plain string
     * force_ui logs in with public_profile and user_friends.
     */
    private fun processLogIn (json: String?): String {
        Log.i(TAG, "processLogIn: " + (json ?: "nil"))
        var permissions  = Array<String>(0){""}
        val start = json!!.indexOf("{")
        var login_type: String = json
        // Only a string that starts with "{" is parsed as JSON; anything else is taken whole as
        // the login type.
        if (start == 0) {
            Log.i(TAG, "processLogIn use json")
            try {
                val params = JSONObject(json)
                login_type = params.optString("type")
                val perms = params.optJSONArray("permissions")
                // A missing or empty permissions array leaves the permission list empty.
                if (perms != null && perms.length() > 0) {
                    permissions = Array<String>(perms.length()) {""}
                    for (i in 0 until permissions.size) {
                        permissions[i] = perms.optString(i)
                    }
                }
            } catch (e: JSONException) {
                Log.e(TAG, "process FBLogin failed: " + e.toString())
                // Malformed JSON fails before logIn is called, so no login UI is shown.
                return "failed"
            }
        } else {
            permissions = arrayOf("public_profile", "user_friends")
            Log.i(TAG, "processLogIn default")
        }
        return logIn(login_type, permissions)
    }

    /**
     * Each command name is matched exactly, and any other command returns null. Invite and share
     * return "success" without waiting for their dialog's outcome, which is only logged.
     */
    override fun process(activity: Activity?, command: String, parameter: String?): String? {
        if (command == "FBLogin")
        {
            Log.i(TAG, "FBLogin: " + (parameter ?: "nil"))
            return processLogIn(parameter)
        }
        if (command == "FBLogout") {
            logOut()
            return "success"
        }
        if (command == "FBGetPlayer") {
            return getPlayer()
        }
        if (command == "FBGetFriends") {
            return getFriends()
        }
        if (command == "FBInviteFriends") {
            inviteFriends(parameter)
            return "success"
        }
        if (command == "FBShareURL") {
            shareLink(parameter)
            return "success"
        }
        // fetchAppLink replies later through FBFetchAppLink, so only "pending" is returned here.
        if (command == "FBFetchAppLink") {
            fetchAppLink()
            return "pending"
        }

        return null
    }

    /**
     * With a current access token this returns "success" at once, whatever the type. Without one,
     * only the type "force_ui" opens the login UI and returns "pending"; any other type returns
     * "failed" without prompting.
     */
    fun logIn(login_type: String, permissions: Array<String>): String {
        try {
            val accessToken = AccessToken.getCurrentAccessToken()
            val isLoggedIn = accessToken != null
            if (isLoggedIn) {
                Log.i(TAG, "logIn success")
                return "success"
            } else {
                if (login_type == "force_ui") {
                    Log.i(TAG, "logIn start")
                    // The outcome arrives through the login callback registered in
                    // onActivityCreated.
                    LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList(*permissions))
                    return "pending"
                }
            }
        } catch (e: Exception) {
            // Exceptions fall through to the shared "failed" return below.
            Log.e(TAG, "logIn error: " + e.toString())
        }

        Log.i(TAG, "logIn failed $login_type")
        return "failed"
    }

    fun logOut() {
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            Log.e(TAG, "logOut error: " + e.toString())
        }
    }

    /**
     * Returns "failed" at once when no token is present. Otherwise it queues an asynchronous Graph
     * request for the user's friends and returns "pending".
     */
    fun getFriends(): String {
        if (AccessToken.getCurrentAccessToken() == null) {
            Log.d("FB", "getFriends failed")
            return "failed"
        } else {
            Log.d("FB", "getFriends start")
        }
        try {
            val parameters = Bundle()
            // Asks for a 128 by 128 picture, whose URL setAvatar reads from picture.data.url.
            parameters.putString("fields", "id, name, picture.width(128).height(128)")
            GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                parameters,
                HttpMethod.GET,
                object : GraphRequest.Callback {
                    override fun onCompleted(response: GraphResponse) {
                        if (response.error != null) {
                            onGetFriendsResult("failed")
                            return
                        }
                        try {
                            val json = response.jsonObject
                            val friends = JSONArray()
                            // A response with no body or no data array is reported as "failed".
                            val dataArray = (json ?: throw JSONException("no body")).getJSONArray("data")

                            // Example: data [{"id":"1","name":"A","picture":{"data":{"url":"u"}}},
                            // {"id":"2"}] yields [{"id":"1","name":"A","avatar":"u"}], because an
                            // entry without a name is skipped.
                            for (i in 0 until dataArray.length()) {
                                try {
                                    val friend: JSONObject = JSONObject()
                                    friend.put("id", dataArray.getJSONObject(i).getString("id"))
                                    friend.put(
                                        "name",
                                        dataArray.getJSONObject(i).getString("name")
                                    )
                                    // A friend without a readable picture URL is still kept, just
                                    // without an avatar field.
                                    setAvatar(friend, dataArray.getJSONObject(i))
                                    friends.put(friend)
                                } catch (e: JSONException) {
                                }
                            }
                            Log.d("FB", "getFriends result: $friends")
                            onGetFriendsResult(friends.toString())
                        } catch (e: JSONException) {
                            onGetFriendsResult("failed")
                        }
                    }
                }
            ).executeAsync()
        } catch (e: Exception) {
            Log.e(TAG, "getFriends error: " + e.toString())
            return "failed"
        }
        return "pending"
    }

    /**
     * Answers synchronously with a JSON object holding id, name and a 128 by 128 avatar URL. It
     * returns "failed" when there is no token or the profile has not loaded yet.
     */
    fun getPlayer(): String {
        val profile: Profile?
        if (AccessToken.getCurrentAccessToken() == null) {
            return "failed"
        }
        profile = Profile.getCurrentProfile()
        if (profile == null) {
            return "failed"
        }
        try {
            val user_data = JSONObject()
            user_data.put("id", profile.id)
            user_data.put("name", profile.name)
            user_data.put("avatar", profile.getProfilePictureUri(128, 128).toString())
            return user_data.toString()
        } catch (e: JSONException) {
            return "failed"
        }
    }

    fun inviteFriends(json: String?) {
        try {
            Log.i(TAG, "inviteFriends")
            // A null or non-JSON parameter, or one lacking message or title, ends in the catch and
            // is only logged.
            val params = JSONObject(json!!)
            // The dialog is created and registered once for each activity and then reused.
            if (requestDialog == null) {
                Log.i(TAG, "create requestDialog")
                requestDialog = GameRequestDialog(m_activity)
                requestDialog!!.registerCallback(
                    m_callbackManager,
                    object : FacebookCallback<GameRequestDialog.Result> {
                        override fun onSuccess(result: GameRequestDialog.Result) {
                            Log.i(TAG, "invite success: " + result.requestId)
                        }
                        override fun onCancel() {
                            Log.i(TAG, "invite cancel")
                        }
                        override fun onError(error: FacebookException) {
                            Log.e(TAG, "invite error: " + error.toString())
                        }
                    }
                )
            }
            // Only people who do not use the app are offered as recipients.
            val content: GameRequestContent = GameRequestContent.Builder()
                .setMessage(params.getString("message"))
                .setTitle(params.getString("title"))
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build()
            requestDialog!!.show(content)
        } catch (e: Exception) {
            Log.e(TAG, "inviteFriends failed: " + e.toString())
        }
    }

    fun shareLink(url: String?) {
        try {
            // Created once for each activity and reused, like the invite dialog.
            if (shareDialog == null) {
                Log.i(TAG, "create shareDialog")
                shareDialog = ShareDialog(m_activity)
                shareDialog!!.registerCallback(
                    m_callbackManager,
                    object : FacebookCallback<Result> {
                        override fun onSuccess(result: Result) {
                            Log.i(TAG, "share success: $result")
                        }
                        override fun onCancel() {
                            Log.i(TAG, "share cancel")
                        }
                        override fun onError(error: FacebookException) {
                            Log.e(TAG, "share error: " + error.toString())
                        }
                    }
                )
            }
            // A null or unparsable url throws here and is caught below, so no dialog is shown.
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url!!))
                .build()
            shareDialog!!.show(content)
        } catch (e: Exception) {
            Log.e(TAG, "shareLink failed: " + e.toString())
        }
    }

    fun fetchAppLink() {
        Log.i(TAG, "fetchAppLink")
        try {
            // The handler may run after this method returns, and it sends a result only when a
            // target URI was found.
            AppLinkData.fetchDeferredAppLinkData(m_activity, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (appLinkData != null && appLinkData.targetUri != null) {
                        Log.i(TAG, "onDeferredAppLinkDataFetched: $appLinkData")
                        onFetchAppLinkResult(appLinkData.targetUri.toString())
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "fetchAppLink failed: " + e.toString())
        }
    }

    /**
     * Copies picture.data.url into avatar; if any level is missing, friend is left unchanged.
     */
    private fun setAvatar(friend: JSONObject, dataFriend: JSONObject) {
        try {
            friend.put("avatar", dataFriend.getJSONObject("picture").getJSONObject("data").getString("url"))
        } catch (ignored: JSONException) {
        }
    }

}
