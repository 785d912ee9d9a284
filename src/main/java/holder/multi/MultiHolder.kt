/*
 * One class serves many unrelated roles, chosen by the integer kind that each constructor sets,
 * with payload holding the object that role works on. Each method casts payload to the type its
 * role needs, so a method works only on an instance built by the matching constructor; on any
 * other, the cast throws ClassCastException. Roles include a header name/value list, a content
 * provider client queried for fonts, a route set, a ViewModel factory over initializers, menu
 * callbacks for a Toolbar or ActionMenuView, a ContentInfo builder, worker executors and loggers.
 */
package holder.multi

import adcache.AdCache

import ads.AdLoadListener
import ads.AdSpec

import adtasks.AdLoadTask

import adunits.LoadedAd

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.Window

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.c1_2
import androidx.core.view.c_2
import androidx.core.view.d
import androidx.core.view.g_2
import androidx.emoji2.text.j_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.t0_2
import androidx.lifecycle.x0_2

import appbar.ActionBarImpl
import appbar.PanelState

import callbacks.MultiCallback

import com.facebook.h0_2
import com.google.android.gms.measurement.internal.zzfu
import com.google.android.gms.measurement.internal.zzfw
import com.google.android.gms.measurement.internal.zzhj
import com.google.android.gms.measurement.internal.zznc

import components.AppComponent

import connection.EventListenerFactory
import connection.Route

import di.CachedProvider
import di.ContextModule

import emoji.LoaderCallback

import handles.Handle

import handlers.MessageCallback

import headers.HeaderChecks

import holders.Wrapper

import hooks.Hook

import inject.InstanceProvider
import inject.Provider

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import menu.MenuCallback
import menu.MenuModel
import menu.PresenterCallback

import modules.ContextProvider
import modules.DefaultProvider

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Headers

import providers.ProviderClientWrapper

import settings.IntSetting

import threads.WorkerThreadFactory

import timing.Clock
import timing.Delay
import timing.DelaySource
import timing.FixedDelay
import timing.OffsetDelay

import viewmodel.CreationExtras
import viewmodel.ViewModelInitializer

import widget.MenuItemClickCallback
import widget.MenuItemListener
import widget.OverflowPresenter

class MultiHolder : d, j_2, zzfu, ProviderClientWrapper, PresenterCallback, Handle, Hook, MenuCallback,
    AdLoadListener, EventListenerFactory, ViewModelProvider.Factory, Provider {

    /**
     * Kind 6 wraps a logger that already exists; logInternal forwards to it.
     */
    constructor(loggerImpl: com.facebook.appevents.k_2){
        kind = 6
        payload = loggerImpl
    }
    /**
     * Kind is flags: 10 builds a chain of providers from the context, 6 a new logger for it, and
     * any other value stores the application context.
     */
    constructor(context: Context, flags: Int){
        kind = flags
        payload = when (flags) {
            10 -> {
                val contextModule = ContextModule(context)
                val defaultProvider = CachedProvider.of(DefaultProvider.INSTANCE)
                val contextProvider = ContextProvider(contextModule)
                // Each provider in the chain is passed through CachedProvider.of, and the outer
                // MultiCallback takes kind 11 over the component provider.
                val componentProvider = CachedProvider.of(c1_2(contextModule, defaultProvider, contextProvider))
                CachedProvider.of(MultiCallback(componentProvider, 11))
            }
            6 -> com.facebook.appevents.k_2(context, null)
            else -> context.applicationContext
        }
    }
    /**
     * Payload depends on flags alone: 28 a main-looper Handler, 12 a concurrent map, 19 a list for
     * header pairs, 23 a linked set, 22 a Bundle, 1 a plain lock object, and any other value a
     * HashSet read by snapshot.
     */
    constructor(flags: Int){
        kind = flags
        when (flags){
            28 -> {
                val mainLooper = Looper.getMainLooper()
                // API 28 and later have Handler.createAsync; older versions reach the hidden
                // Handler(Looper, Callback, boolean) constructor by reflection, with async set to
                // true.
                payload = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(mainLooper)
                } else {
                    try {
                        Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType).newInstance(mainLooper, null, true) as Handler
                    } catch (e: IllegalAccessException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // An exception thrown inside the constructor is unwrapped: runtime
                        // exceptions and errors are rethrown as they are, and any other cause is
                        // wrapped in RuntimeException.
                        when (val cause = e.cause) {
                            is RuntimeException -> throw cause
                            is Error -> throw cause
                            else -> throw RuntimeException(cause)
                        }
                    }
                }
            }
            1 -> {
                // This plain object is the lock that syncBarrier waits on.
                payload = Any()
                Handler(Looper.getMainLooper(), MessageCallback(this, 0))
            }
            12 -> {
                payload = ConcurrentHashMap<Any, Any>()
            }
            19 -> {
                // Capacity 20 holds ten headers before the list grows, because addPair stores two
                // entries for each header.
                payload = ArrayList<Any>(20)
            }
            23 -> {
                payload = LinkedHashSet<Any>()
            }
            22 -> {
                payload = Bundle()
            }
            else -> {
                payload = HashSet<Any>()
            }
        }
    }
    /**
     * Stores payload as given; flag must match the role of the methods called later, for example
     * 15 for an ActionMenuView in the menu callbacks.
     */
    constructor(payload: Any? , flag: Int){
        kind = flag
        this.payload = payload
    }
    constructor(context: Context, contentUri: Uri){
        kind = 11
        // The client may be null when no provider serves the URI; close and query both allow for
        // that.
        payload = context.contentResolver.acquireUnstableContentProviderClient(contentUri)
    }
    constructor(x: Field) {
        kind = 17
        payload = x
        x.isAccessible = true
    }
    constructor(threadFactory: WorkerThreadFactory){
        kind = 21
        // With core size 0 and a SynchronousQueue, each task goes straight to an idle thread or a
        // new one, with no upper limit in practice; threads end after 60 idle seconds.
        payload = ThreadPoolExecutor(0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue() ,
            threadFactory)
    }
    constructor(original: ClipData, flag: Int){
        kind = 2
        // The ContentInfo methods below cast this payload to ContentInfo.Builder.
        payload = c_2.l(original, flag)
    }
    constructor(initializers: Array<ViewModelInitializer>){
        kind = 26
        // Read by a() to find the initializer that matches a requested class.
        payload = initializers
    }

    // selects the role this instance serves; the type of payload depends on it
    @JvmField var kind:Int
    /**
     * Set once per constructor; it can be null through the content-provider and any-payload
     * constructors.
     */
    @JvmField val payload:Any?

    override fun onMenuChanged(menuBuilder: MenuModel) {
        // Kind 15 forwards to the ActionMenuView's listener if one is set; every other kind treats
        // payload as a Toolbar.
        when (kind) {
            15 -> {
                (payload as ActionMenuView).v?.onMenuChanged(menuBuilder)
            }
            else -> {
                payload as Toolbar
                val overflowPresenter: OverflowPresenter? = payload.a.t
                // Menu providers add their items only while the overflow is not showing; a null
                // presenter counts as not showing.
                if (overflowPresenter?.isOverflowShowing() != true) {
                    for (provider in payload.G.b) {
                        (provider as MenuProvider).b(menuBuilder)
                    }
                }
                // The listener in O is told after the providers, whether they ran or not.
                payload.O?.notifyMenuChanged(menuBuilder)
            }
        }
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Only kind 15 handles a selection; every other kind reports the item as unhandled.
        when (kind) {
            15 -> {
                val listener: MenuItemListener? = (payload as ActionMenuView).A
                if (listener != null) {
                    // The view's listener must be a MultiCallback whose target is the Toolbar, or
                    // the casts fail.
                    val toolbar = (listener as MultiCallback).target as Toolbar
                    for (provider in toolbar.G.b) {
                        // The first provider that handles the item returns true, so the window
                        // callback is tried only when none does.
                        if ((provider as MenuProvider).c(item)) {
                            return true
                        }
                    }

                    val itemInvoker: MenuItemClickCallback? = toolbar.I
                    if (itemInvoker != null) {
                        val wrapper = itemInvoker as Wrapper

                        // Id 0 and the item go to the window callback of the action bar held in
                        // the wrapper.
                        if ((wrapper.value as ActionBarImpl).windowCallback
                                .onMenuItemSelected(0, item)
                        ) {
                            return true
                        }
                    }
                }
                return false
            }
            else ->{
                return false
            }
        }
    }

    override fun onSubMenuOpened(subMenuBuilder: MenuModel): Boolean {
        val menuHost = payload as androidx.appcompat.app.a_2
        // Only the root menu is reported to the window callback, with id 108, and only while F is
        // set and Q is not.
        if (subMenuBuilder === subMenuBuilder.rootMenu() && menuHost.F) {
            val callback: Window.Callback? = menuHost.l_3.callback
            if (callback != null && !menuHost.Q) {
                callback.onMenuOpened(108, subMenuBuilder)
            }
        }
        // Returns true whether or not the callback ran.
        return true
    }

    override fun onPanelMenuClosed(menu: MenuModel, allMenusAreClosing: Boolean) {
        // A submenu has a root that is not itself; the panel is then looked up by that root.
        val menu2: MenuModel = menu.rootMenu()
        val subMenuClosed = menu2 !== menu
        val forMenu = if (subMenuClosed) menu2 else menu
        val menuHost = payload as androidx.appcompat.app.a_2
        // With no matching panel, or a null array, nothing is closed.
        val spc: PanelState? = menuHost.L?.firstOrNull { spc -> spc != null && spc.menu === forMenu }
        if (spc != null){
            if (subMenuClosed){
                menuHost.G(spc.featureId, spc, menu2)
                menuHost.I(spc, true)
                return
            }
            menuHost.I(spc, allMenusAreClosing)
        }
    }

    override fun build(): g_2 {
        payload as ContentInfo.Builder
        // The built ContentInfo is wrapped before it is handed to g_2.
        return g_2(Wrapper(payload.build()))
    }

    override fun c(linkUri: Uri?) {
        c_2.z(payload as ContentInfo.Builder, linkUri)
    }

    /**
     * Releases the provider client; a null client is skipped.
     */
    override fun close() {
        (payload as ContentProviderClient?)?.release()
    }

    /**
     * Returns the same payload listener for every call, whatever the call.
     */
    override fun create(call: Call): EventListener {
        return payload as EventListener
    }

    override fun d(config: LoaderCallback?) {
        val threadFactory: ThreadFactory = androidx.emoji2.text.a_2("EmojiCompatInitializer")
        // Core 0 and max 1 with an unbounded deque: at most one thread runs, tasks queue behind
        // it, and the thread ends after 15 idle seconds.
        val threadPoolExecutor = ThreadPoolExecutor(
            0,
            1,
            15,
            TimeUnit.SECONDS,
            LinkedBlockingDeque(),
            threadFactory
        )
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        // The task gets this instance, config and the executor itself.
        threadPoolExecutor.execute(androidx.emoji2.text.l_2(this, config, threadPoolExecutor, 0))
    }

    override fun query(
        uri: Uri?,
        projection: Array<String?>?,
        selectionArgs: Array<String?>?
    ): Cursor? {
        // With no provider client, it returns null without querying.
        val client1: ContentProviderClient = payload as ContentProviderClient?
            ?: return null
        return try {
            // The provider gets the fixed selection "query = ?" with selectionArgs, and no sort
            // order; a null uri throws here.
            client1.query(
                uri!!, projection,
                "query = ?", selectionArgs, null, null
            )
        } catch (e: RemoteException) {
            // A remote failure is logged and returned as a null cursor, the same result as having
            // no client.
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun <T : x0_2> f(modelClass: Class<T>): T {
        // Creating from the class alone is refused; callers must use a(), which takes
        // CreationExtras.
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    override fun a(modelClass: Class<*>, extras: CreationExtras): x0_2 {
        var viewModel: t0_2? = null
        val initializers: Array<ViewModelInitializer> = payload as Array<ViewModelInitializer>
        // Checks every initializer; each match on modelClass makes a new t0_2, so a later match
        // replaces an earlier one. Extras are not read.
        for (i in 0 until initializers.size) {
            val element: ViewModelInitializer = initializers.get(i)
            if (element.modelClass == modelClass) {
                viewModel = t0_2()
            }
        }
        if (viewModel == null) {
            // If no initializer matches, it throws IllegalArgumentException naming the class.
            throw IllegalArgumentException("No initializer set for given class " + modelClass.getName())
        }
        return viewModel
    }

    fun addHeader(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        // The pair is stored only after both checks return.
        addPair(name, value)
    }

    override fun get(): Any {
        // Each call builds a new AppComponent from the provider's context, an IntSetting of 16 and
        // a new Clock.
        return AppComponent(
            (payload as InstanceProvider).instance as Context,
            IntSetting(16),
            Clock()
        )
    }

    fun addPair(name: String, value: String) {
        // Names and values alternate in one list, each name at an even index with its value after
        // it; only the value is trimmed, so " x " is stored as "x".
        val namesAndValues: ArrayList<String> = payload as ArrayList<String>
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }
    fun negateDelay(delay: Delay): Delay {
        // A FixedDelay is returned unchanged; any other delay is wrapped with the negated source
        // value as its offset, so a value of 5 gives -5.
        return if (delay is FixedDelay) delay else OffsetDelay(
            -(payload as DelaySource).value(),
            delay
        )
    }
    fun toHeaders(): Headers {
        // toTypedArray copies the list, so later addPair calls do not change an array already
        // handed to Headers.
        return Headers(
            (payload as ArrayList<String>).toTypedArray()
        )
    }

    /**
     * Holds the lock on this instance while it removes the route.
     */
    @Synchronized
    fun removeRoute(route: Route) {
        (payload as LinkedHashSet<Route>).remove(route)
    }

    override fun onAdLoaded() {
        // Puts the task's ad in its cache's loadedAds under the spec key, replacing any ad already
        // stored for that key.
        val task = payload as AdLoadTask
        (task.cache as AdCache)
            .loadedAds[(task.spec as AdSpec).key] = task.ad as LoadedAd
    }

    fun snapshot(): Set<Any?> {
        // The lock is the set itself, so writers must hold the same lock for the copy to be
        // consistent.
        synchronized(payload as HashSet<Any?>) {
            // Returns a read-only copy taken under the lock, so later changes to the set do not
            // show through it.
            return Collections.unmodifiableSet(HashSet(payload as HashSet<Any?>))
        }
    }

    fun logInternal(bundle: Bundle?, escalationEventName: String?) {
            // Nothing is logged unless h0_2.c() returns true.
            if (h0_2.c()) {
                (payload as com.facebook.appevents.k_2).g(
                    bundle,
                    escalationEventName
                )
            }
    }

    fun isLoggable(): Boolean {
        // Only an empty b leads on to zzfw; a non-empty b returns false without checking.
        if (TextUtils.isEmpty((payload as zzhj).b)) {
            val zzj: zzfw = payload.i as zzfw
            zzhj.d(zzj)
            // zzhj.d runs on zzj first, and then r(3) decides the result.
            if (zzj.r(3)) {
                return true
            }
        }
        return false
    }

    fun syncBarrier() {
        // The block is empty: the call returns once it can take the payload lock, so it waits for
        // any thread that holds it.
        synchronized(payload as Any) {
        }
    }

    override fun k(
        type: String?,
        name: Int,
        message: Throwable?,
        data: ByteArray?,
        extra: Map<*, *>?
    ) {
        (payload as zznc).s(
            type, name,
            message,
            data,
            extra
        )
    }
    /**
     * Removes every pair whose name matches, ignoring case, and keeps the order of the rest.
     */
    fun removeNamedPair(name: String) {
        val namesAndValues: ArrayList<String> = payload as ArrayList<String>
        var i = 0
        while (i < namesAndValues.size) {
            // Only even indexes are compared, so a value that equals name is never matched.
            if (name.equals(namesAndValues.get(i), ignoreCase = true)) {
                namesAndValues.removeAt(i)
                // The second removal at i drops the value, which has moved down into i.
                namesAndValues.removeAt(i)
                // Stepping back 2 and then forward 2 leaves i in place; with pairs at 0 and 2,
                // removing at 0 moves the old pair at 2 down to 0, which is checked next.
                i -= 2
            }
            i += 2
        }
    }

    override fun setExtras(extras: Bundle?) {
        c_2.A(payload as ContentInfo.Builder, extras)
    }

    override fun setFlags(flags: Int) {
        c_2.y(payload as ContentInfo.Builder, flags)
    }

    companion object{
        @JvmField
        var sharedInstance: MultiHolder? = null
        /**
         * Volatile, so a value written by one thread is seen by reads in other threads.
         */
        @JvmField
        @Volatile
        var defaultInstance: MultiHolder? = null
    }
}
