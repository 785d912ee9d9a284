/*
 * Wraps one untyped object in `value` alongside a numeric `type` tag, and implements many
 * unrelated callback and adapter interfaces on top of it. Each interface method casts `value` to
 * the kind of object it needs and forwards the call to it. Which methods work therefore depends on
 * the constructor that built the instance: the ContentInfo constructor (tag 2) serves f, g,
 * getFlags, h and toString, and the Context/Uri constructor (tag 15) serves query and close.
 * Calling a method whose cast does not match the stored object throws ClassCastException. The only
 * state is `value` and `type`, and `value` stays reassignable after construction.
 */
package app.compat

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.EditText

import adcache.AdStore
import adload.PendingLoad
import ads.AdLoadListener
import ads.AdRequest
import adunits.LoadedAd
import boundary.Proxies
import constants.IntEnums
import corecompat.ApiHelper
import corecompat.InputContentInfoApi25
import events.DownloadCallback
import events.EventLogger
import events.PeerCreator
import fonts.QueryWrapper
import handlers.ChannelSource
import handlers.ProgressListener
import handlers.StatusListener
import inject.Provider
import providers.InstanceFactory
import support.PortCompat
import webmessaging.MessageListener
import webmessaging.WebMessageData

import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.facebook.internal.j0_2
import com.facebook.internal.s0_2
import com.google.android.gms.games.internal.v2.appshortcuts.zzg
import com.google.android.gms.measurement.internal.zzim
import com.google.android.gms.measurement.internal.zzin
import com.google.android.gms.measurement.internal.zziv
import com.google.android.gms.measurement.internal.zznc
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface

class ValueHolder : WebMessageListenerBoundaryInterface, androidx.core.view.f, EventLogger, DownloadCallback,
    AdViewParentApi, com.google.gson.t_2, com.google.gson.m_2, StatusListener, ProgressListener, InstanceFactory,
    QueryWrapper, ChannelSource, org.chromium.net.c_2, AdLoadListener, OnSuccessListener<Any?> {
    /**
     * The wrapped object. Its runtime class must match the cast made by whichever interface method
     * is called; otherwise that call throws ClassCastException.
     */
    var value: Any? = null

    /**
     * Set once by every constructor. Only toString reads it, and only tag 2 changes its output.
     */
    val type: Int

    constructor(value: Any?, type: Int) {
        this.type = type
        this.value = value
    }

    /**
     * Leaves value null for the given tag; the Boolean argument has no effect on the result.
     */
    constructor(type: Int, defaultValue: Boolean) {
        this.type = type
        this.value = null
    }

    /**
     * Copies every map entry into the HashMap held in value, the one the tag-27 constructor
     * creates. Keys must be Strings. Nulls, boxed primitives, Strings and their object arrays are
     * stored as they are, while primitive arrays are boxed, so intArrayOf(1, 2) is stored as an
     * Array<Int?> holding 1 and 2. Any other class throws IllegalArgumentException, and entries
     * copied before it stay in the target.
     */
    @Suppress("UNCHECKED_CAST")
    fun copyToBundle(map: HashMap<*, *>) {
        for (entry in map.entries) {
            val str = entry.key as String
            val value: Any? = entry.value
            // The cast runs once per entry, so an empty map returns without ever checking that
            // value is a HashMap.
            val target = this.value as HashMap<String, Any?>
            if (value == null) {
                target.put(str, null)
            } else {
                val classType: Class<*> = value.javaClass
                // Classes are compared exactly rather than with instanceof, so a Short, a List or
                // any subclass falls through to the exception branch.
                if (classType == Boolean::class.javaObjectType ||
                    classType == Byte::class.javaObjectType ||
                    classType == Int::class.javaObjectType ||
                    classType == Long::class.javaObjectType ||
                    classType == Float::class.javaObjectType ||
                    classType == Double::class.javaObjectType ||
                    classType == String::class.java ||
                    classType == Array<Boolean>::class.java ||
                    classType == Array<Byte>::class.java ||
                    classType == Array<Int>::class.java ||
                    classType == Array<Long>::class.java ||
                    classType == Array<Float>::class.java ||
                    classType == Array<Double>::class.java ||
                    classType == Array<String>::class.java
                ) {
                    target.put(str, value)
                } else if (classType == BooleanArray::class.java) {
                    val boxed: Array<Boolean?>
                    val length = (value as BooleanArray).size
                    boxed = arrayOfNulls(length)
                    var index = 0
                    while (index < length) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else if (classType == ByteArray::class.java) {
                    val boxed: Array<Byte?>
                    val length2 = (value as ByteArray).size
                    boxed = arrayOfNulls(length2)
                    var index = 0
                    while (index < length2) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else if (classType == IntArray::class.java) {
                    val boxed: Array<Int?>
                    val length3 = (value as IntArray).size
                    boxed = arrayOfNulls(length3)
                    var index = 0
                    while (index < length3) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else if (classType == LongArray::class.java) {
                    val boxed: Array<Long?>
                    val length4 = (value as LongArray).size
                    boxed = arrayOfNulls(length4)
                    var index = 0
                    while (index < length4) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else if (classType == FloatArray::class.java) {
                    val boxed: Array<Float?>
                    val length5 = (value as FloatArray).size
                    boxed = arrayOfNulls(length5)
                    var index = 0
                    while (index < length5) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else if (classType == DoubleArray::class.java) {
                    val boxed: Array<Double?>
                    val length6 = (value as DoubleArray).size
                    boxed = arrayOfNulls(length6)
                    var index = 0
                    while (index < length6) {
                        boxed[index] = value[index]
                        index++
                    }
                    target.put(str, boxed)
                } else {
                    throw IllegalArgumentException("Key " + str + " has invalid type " + classType)
                }
            }
        }
    }

    /**
     * Tag 20 gets a ConcurrentHashMap with initial capacity 16, and tag 27 gets the plain HashMap
     * that copyToBundle writes into. Any other tag stores the SharedPreferences opened under the
     * fixed name with mode 0 (private).
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            20 -> value = ConcurrentHashMap<Any, Any>(16)

            27 -> value = HashMap<String, Any?>()
            else -> value = com.facebook.t_2.a()
                .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)
        }
    }

    /**
     * Builds a tag-8 holder for a dialog action. The known action names come from
     * IntEnums.values(2): 1 maps to "context_choose", 2 to "join_tournament", and any other value
     * throws NullPointerException. Known actions use the host formatted from the literal, and all
     * other actions go through j0_2.f() with their path prefixed by com.facebook.t_2.e().
     */
    constructor(action: String, parameters: Bundle?) {
        this.type = 8
        // A null Bundle is replaced with an empty one, so s0_2.a never receives null parameters.
        val bundle = parameters ?: Bundle()
        val values = IntEnums.values(2)
        val list = ArrayList<String>(values.size)
        for (i in values) {
            val name: String
            if (i != 1) {
                if (i != 2) {
                    throw NullPointerException()
                }
                name = "join_tournament"
            } else {
                name = "context_choose"
            }
            list.add(name)
        }
        // For example, "context_choose" is in the list, so it gets the path
        // "/dialog/context_choose" on the formatted host.
        this.value = if (list.contains(action)) {
            s0_2.a(
                bundle,
                com.applovin.impl.mediation.n_2.l("%s", "format(format, *args)", 1, arrayOf<Any?>("fb.gg")),
                "/dialog/$action"
            )
        } else {
            s0_2.a(bundle, j0_2.f(), com.facebook.t_2.e() + "/dialog/" + action)
        }
    }

    /**
     * Accepts only a null or empty str and throws IllegalStateException for anything else. The
     * bundle is then passed on with the fixed strings "auto" and "_err" and the current wall-clock
     * time; str2 is not read.
     */
    override fun logEvent(str: String?, str2: String?, bundle: Bundle?) {
        val zziv = value as zziv
        if (!TextUtils.isEmpty(str)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        zziv.C("auto", "_err", bundle, true, true, System.currentTimeMillis())
    }

    /**
     * The progress, status and state callbacks accept their arguments and do nothing for every
     * tag.
     */
    override fun onProgress(state: Int, progress: Float) {
    }

    override fun onStatus(status: Int) {
    }

    override fun onState(status: Int) {
    }

    /**
     * Resolves the Context from the held Provider on every call and returns that Context's package
     * name, throwing NullPointerException when it is null.
     */
    override fun get(): Any {
        val string: String =
            ((value as Provider).get() as Context).packageName
                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return string
    }

    /**
     * f, g, getFlags and h all need the ContentInfo stored by the tag-2 constructor; g returns its
     * source and h returns its ClipData.
     */
    override fun f(): ContentInfo {
        return value as ContentInfo
    }

    override fun g(): Int {
        return (value as ContentInfo).source
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    override fun h(): ClipData {
        return (value as ContentInfo).clip
    }

    /**
     * Applies the four optional ID and shortcut lists to the held ShortcutManager in a fixed
     * order: remove, add, disable, enable. A null or empty list skips its step. Because removal
     * runs before adding, a shortcut that appears in both lists ends up present.
     */
    override fun onSuccess(obj: Any?) {
        val zzg: zzg = obj as zzg
        val shortcutManager = this.value as ShortcutManager
        val t: List<String>? = zzg.a
        if (t != null && t.isNotEmpty()) {
            shortcutManager.removeDynamicShortcuts(t)
        }
        val t1: List<ShortcutInfo>? = zzg.b
        if (t1 != null && t1.isNotEmpty()) {
            ApiHelper.addDynamicShortcuts(shortcutManager, t1)
        }
        val t2: List<String>? = zzg.c
        if (t2 != null && t2.isNotEmpty()) {
            shortcutManager.disableShortcuts(t2)
        }
        val t3: List<String>? = zzg.d
        if (t3 != null && t3.isNotEmpty()) {
            shortcutManager.enableShortcuts(t3)
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openChannel(): FileChannel {
        return FileInputStream(value as File).channel
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        // Passes the new configuration to the held AdView.
        AdView.`access$001`(value as AdView, configuration)
    }

    /**
     * Stores the pending load's ad in its store's loadedAds, keyed by the id of the load's
     * request.
     */
    override fun onAdLoaded() {
        (value as PendingLoad).run {
            (store as AdStore).loadedAds.put((request as AdRequest).id, ad as LoadedAd)
        }
    }

    /**
     * Passes on only responseCode, throwable and bytes, together with a fixed true; str and map
     * are ignored.
     */
    override fun onFailure(str: String, responseCode: Int, throwable: Throwable?, bytes: ByteArray?, map: Map<*, *>?) {
        (value as zznc).w(true, responseCode, throwable, bytes)
    }

    /**
     * Returns null when no client was acquired, since the Context/Uri constructor can store null,
     * or when the provider call throws RemoteException. The selection is fixed to "query = ?" with
     * strings2 as its arguments, and no sort order or cancellation signal is passed.
     */
    override fun query(uri: Uri, strings: Array<String?>?, strings2: Array<String?>?): Cursor? {
        val contentProviderClient = this.value as ContentProviderClient? ?: return null
        return try {
            contentProviderClient.query(uri, strings, "query = ?", strings2, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * A null value makes this return immediately. A client that implements AutoCloseable is closed
     * that way; otherwise the release() branch frees it.
     */
    override fun close() {
        val contentProviderClient = value as ContentProviderClient? ?: return
        if (contentProviderClient is AutoCloseable) {
            contentProviderClient.close()
        } else if (contentProviderClient is ExecutorService) {
            com.unity3d.services.core.device.reader.a_2.s(contentProviderClient)
        } else {
            contentProviderClient.release()
        }
    }

    /**
     * Reports the two listener features this object handles.
     */
    override fun getSupportedFeatures(): Array<String?>? {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    /**
     * Deserializes a JSON tree into the requested type. The tree is loaded into a new reader whose
     * three 32-slot arrays and counter are reset, and the reader is then passed, with a TypeToken
     * for type, to the object held in the TreeTypeAdapter's field.
     */
    fun fromJson(jsonElement: com.google.gson.r_2, type: Type): Any? {
        val gson = (value as TreeTypeAdapter<*>).c
        val token = TypeToken.get(type)
        val reader = com.google.gson.internal.bind.d(com.google.gson.internal.bind.d.t)
        reader.p = arrayOfNulls<Any>(32)
        reader.q = 0
        reader.r = arrayOfNulls<String>(32)
        reader.s = IntArray(32)
        reader.S(jsonElement)
        return gson.d(reader, token)
    }

    /**
     * Converts the boundary handlers into compat objects and forwards one message to the held
     * MessageListener. Each port is wrapped in a new PortCompat, keeping the payload's port order.
     */
    override fun onPostMessage(
        webView: WebView,
        messagePayload: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        messagePort: InvocationHandler
    ) {
        val convertWebMessageBoundaryInterface =
            Proxies.convert(
                WebMessageBoundaryInterface::class.java,
                messagePayload
            ) as WebMessageBoundaryInterface
        val ports: Array<InvocationHandler> = convertWebMessageBoundaryInterface.getPorts()
        val messagePorts =
            arrayOfNulls<PortCompat>(ports.size)
        for (i in ports.indices) {
            val messagePortCompat = PortCompat(5)
            messagePortCompat.port =
                Proxies.convert(
                    WebMessagePortBoundaryInterface::class.java,
                    ports[i]
                ) as WebMessagePortBoundaryInterface
            messagePorts[i] = messagePortCompat
        }
        // Typed payloads are only read when the WebView supports them.
        val messagePayload2: WebMessageData? = if (WebFeature.MESSAGE_PAYLOAD.isSupported()) {
            val convertWepMessagePayloadBoundaryInterface = Proxies.convert(
                WebMessagePayloadBoundaryInterface::class.java,
                convertWebMessageBoundaryInterface.getMessagePayload()
            ) as WebMessagePayloadBoundaryInterface
            // Type 0 is read as a string and type 1 as an array buffer. Any other type, such as 2,
            // yields null, so the message is dropped without calling the listener.
            when (convertWepMessagePayloadBoundaryInterface.getType()) {
                0 -> WebMessageData(convertWepMessagePayloadBoundaryInterface.getAsString(), messagePorts)
                1 -> WebMessageData(convertWepMessagePayloadBoundaryInterface.getAsArrayBuffer(), messagePorts)
                else -> null
            }
        } else {
            WebMessageData((convertWebMessageBoundaryInterface.getData()), messagePorts)
        }
        if (messagePayload2 != null) {
            val jsReplyProxyBoundaryInterface = Proxies.convert(
                JsReplyProxyBoundaryInterface::class.java,
                messagePort
            ) as JsReplyProxyBoundaryInterface
            // PeerCreator is handed to the boundary object as the peer factory, and the result
            // must be a ReplyProxy or the cast throws.
            val replyProxy =
                (jsReplyProxyBoundaryInterface as IsomorphicObjectBoundaryInterface).getOrCreatePeer(
                    PeerCreator(
                        jsReplyProxyBoundaryInterface,
                        3
                    )
                ) as ReplyProxy
            (value as MessageListener).onPostMessage(
                webView,
                messagePayload2,
                sourceOrigin,
                isMainFrame,
                replyProxy
            )
        }
    }

    /**
     * For tag 2 this produces "ContentInfoCompat{" + the ContentInfo's own text + "}"; every other
     * tag uses the default Object string.
     */
    override fun toString(): String {
        return when (this.type) {
            2 -> "ContentInfoCompat{" + (value as ContentInfo).toString() + "}"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Wraps a CollectionItemInfo in a tag-17 holder. The heading flag is always false, and
         * only selected comes from the caller.
         */
        @JvmStatic
        fun createCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            selected: Boolean
        ): ValueHolder {
            return ValueHolder(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(
                    rowIndex,
                    rowSpan,
                    columnIndex,
                    columnSpan,
                    false,
                    selected
                ),
                17
            )
        }

        /**
         * Only a one-character string is converted, through zzin.b on its first character. Null,
         * empty or longer strings give zzim.UNINITIALIZED, and the result is stored under tag 3.
         */
        @JvmStatic
        fun fromString(value: String?): ValueHolder {
            val char = if (!TextUtils.isEmpty(value) && value!!.length <= 1) {
                zzin.b(value[0])
            } else {
                zzim.UNINITIALIZED
            }
            return ValueHolder(char, 3)
        }
    }

    /**
     * Tag 24 stores a PortCompat built around the EditText.
     */
    constructor(real: EditText) {
        this.type = 24
        this.value = PortCompat(real)
    }

    /**
     * Tag 15 stores an unstable provider client, which may be null. query reads from it and
     * close() frees it.
     */
    constructor(context: Context, uri: Uri) {
        this.type = 15
        this.value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Tag 19 uses the platform-backed class on API 25 and above; older versions get the fallback
     * built with the extra argument 16.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) {
        this.type = 19
        this.value = if (Build.VERSION.SDK_INT >= 25) InputContentInfoApi25(
            contentUri,
            description,
            linkUri
        ) else androidx.emoji2.text.s_2(
            contentUri,
            description,
            linkUri,
            16
        )
    }

    constructor(contentInfo: ContentInfo) {
        this.type = 2
        this.value = contentInfo
    }

    /**
     * Tag 5 keeps only the zznc object that onFailure calls into; str is not stored.
     */
    constructor(drawable: zznc, str: String?) {
        this.type = 5
        this.value = drawable
    }
}
