package com.ironsource.adqualitysdk.sdk.codec;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewBridge<T> extends BaseBridge implements View.OnLayoutChangeListener {
    private static char keyA = '\ua1a3';
    private static int flowSeed;
    private static char keyB = '\uc3c9';
    private static int flowCounter = 1;
    private static char keyD = '\u2353';
    private static char keyC = '\u4d5d';
    private ScriptInjector injector;
    private boolean tracking;
    private String url;
    private WebViewSession mainSession;
    private List<String> domains;
    private boolean enabled;
    private Map<WebView, WebViewSession> sessions = new WeakHashMap<>();
    private List<SessionCallback> callbacks = new ArrayList<>();

    public abstract T wrapView(WebView webView);

    public static ResultHolder.ResultValue fetchResult(WebViewBridge webViewBridge) {
        flowCounter = (flowSeed + 81) % 128;
        ResultHolder.ResultValue result = webViewBridge.getResult();
        flowCounter = (flowSeed + 87) % 128;
        return result;
    }

    public static JSONObject parseJson(String str) {
        int i = flowCounter + 29;
        flowSeed = i % 128;
        int i2 = i % 2;
        JSONObject decodeParams = decodeParams(str);
        if (i2 != 0) {
            int i3 = 36 / 0;
        }
        int i4 = flowCounter + 111;
        flowSeed = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return decodeParams;
    }

    public static boolean isTracking(WebViewBridge webViewBridge) {
        int i = flowSeed + 99;
        flowCounter = i % 128;
        int i2 = i % 2;
        boolean z = webViewBridge.tracking;
        if (i2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return z;
    }

    public static List getDomains(WebViewBridge webViewBridge) {
        int i = flowCounter = (flowSeed + 33) % 128;
        List list = webViewBridge.domains;
        flowSeed = (i + 23) % 128;
        return list;
    }

    @Override
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        try {
            if (view instanceof WebView) {
                int i9 = flowSeed + 19;
                flowCounter = i9 % 128;
                if (i9 % 2 == 0) {
                    boolean containsKey = this.sessions.containsKey((WebView) view);
                    int i10 = 94 / 0;
                    if (containsKey) {
                        syncTracking((WebView) view);
                    }
                } else if (this.sessions.containsKey((WebView) view)) {
                    syncTracking((WebView) view);
                }
            }
        } catch (Throwable th) {
            ErrorLogger.log(decryptLabel("", TextUtils.lastIndexOf("", '0', 0, 0) + 17).intern(), decryptLabel("", 23 - TextUtils.getCapsMode("", 0, 0)).intern(), th, false);
            return;
        }
        flowCounter = (flowSeed + 7) % 128;
    }

    @Override
    public final void dispatch(JSONObject jSONObject, Object obj, Object obj2) {
        int i = flowCounter + 123;
        flowSeed = i % 128;
        int i2 = i % 2;
        handleMessage(jSONObject, (WebView) obj, (T) obj2);
        if (i2 != 0) {
            int i3 = 0 / 0;
        }
    }

    private ResultHolder.ResultValue getResult() {
        int i = (flowSeed + 37) % 128;
        flowCounter = i;
        WebViewSession webViewSession = this.mainSession;
        if (webViewSession == null) {
            return null;
        }
        int i2 = i + 77;
        flowSeed = i2 % 128;
        if (i2 % 2 != 0) {
            webViewSession.getResult();
            Object obj = null;
            obj.hashCode();
        }
        return webViewSession.getResult();
    }

    public static void requestSync(WebViewBridge webViewBridge, WebView webView) {
        int i = flowSeed + 29;
        flowCounter = i % 128;
        int i2 = i % 2;
        webViewBridge.syncTracking(webView);
        if (i2 == 0) {
            int i3 = 8 / 0;
        }
        int i4 = flowSeed + 9;
        flowCounter = i4 % 128;
        if (i4 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public final void register(WebView webView) {
        int i = (flowSeed + 101) % 128;
        flowCounter = i;
        if (webView != null) {
            int i2 = i + 119;
            flowSeed = i2 % 128;
            if (i2 % 2 != 0) {
                this.sessions.containsKey(webView);
                Object obj = null;
                obj.hashCode();
            }
            if (!this.sessions.containsKey(webView)) {
                int i3 = flowSeed + 103;
                flowCounter = i3 % 128;
                WebViewSession create;
                if (i3 % 2 == 0) {
                    create = WebViewSession.create(webView, decryptLabel("", 117 >> (ViewConfiguration.getLongPressTimeout() << 50)).intern());
                    if (this.mainSession == null) {
                        this.mainSession = create;
                        flowCounter = (flowSeed + 125) % 128;
                    }
                } else {
                    create = WebViewSession.create(webView, decryptLabel("", 9 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern());
                    if (this.mainSession == null) {
                        this.mainSession = create;
                        flowCounter = (flowSeed + 125) % 128;
                    }
                }
                this.sessions.put(webView, create);
                SessionCallback createCallback = createCallback();
                this.callbacks.add(createCallback);
                create.addCallback(createCallback);
                syncTracking(webView);
                webView.addOnLayoutChangeListener(this);
            }
        }
    }

    @Override
    public final void dispatchMessage(JSONObject jSONObject, Object obj, Object obj2) {
        flowCounter = (flowSeed + 11) % 128;
        sendWithoutKey(jSONObject, (WebView) obj, (T) obj2);
        int i = flowCounter + 81;
        flowSeed = i % 128;
        if (i % 2 != 0) {
            int i2 = 20 / 0;
        }
    }

    public final void configure(String str, List<String> list, boolean z, boolean z2, boolean z3) {
        this.enabled = z;
        this.injector = new ScriptInjector(str, z3);
        this.tracking = z2;
        this.domains = list;
        flowSeed = (flowCounter + 15) % 128;
    }

    private SessionCallback createCallback() {
        SessionCallback r0 = new SessionCallback() {
            private static int mixA;
            private static long mixB;
            private static char mixC = '\u2adf';
            private static int stepIndex = 1;
            private static int stepCounter;
            private static char keyE = 44327;
            private static char keyF = 50065;
            private static char keyG = 62056;
            private static char keyH = 3582;

            private void postLoad(final WebView webView, String str, boolean z) {
                RuntimeChecker.runSafely(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewBridge.requestSync(WebViewBridge.this, webView);
                    }
                });
                int i = stepCounter + 125;
                stepIndex = i % 128;
                if (i % 2 == 0) {
                    int i2 = 47 / 0;
                }
            }

            private String decryptString(String str, int i) {
                char[] cArr = str != null ? str.toCharArray() : null;
                synchronized (CipherState3.LOCK) {
                    char[] cArr2 = new char[cArr.length];
                    CipherState3.index = 0;
                    char[] cArr3 = new char[2];
                    while (CipherState3.index < cArr.length) {
                        cArr3[0] = cArr[CipherState3.index];
                        cArr3[1] = cArr[CipherState3.index + 1];
                        int i2 = 58224;
                        for (int i3 = 0; i3 < 16; i3++) {
                            cArr3[1] = (char) (cArr3[1] - ((cArr3[0] + i2) ^ ((cArr3[0] << 4) + keyG) ^ ((cArr3[0] >>> 5) + keyH)));
                            cArr3[0] = (char) (cArr3[0] - (((cArr3[1] >>> 5) + keyE) ^ ((cArr3[1] + i2) ^ ((cArr3[1] << 4) + keyF))));
                            i2 -= 40503;
                        }
                        cArr2[CipherState3.index] = cArr3[0];
                        cArr2[CipherState3.index + 1] = cArr3[1];
                        CipherState3.index += 2;
                    }
                    return new String(cArr2, 0, i);
                }
            }

            private void invokePostLoad(WebView webView, String str, boolean z) {
                int i = stepCounter + 81;
                stepIndex = i % 128;
                int i2 = i % 2;
                postLoad(webView, str, z);
                if (i2 == 0) {
                    Object obj = null;
                    obj.hashCode();
                }
                stepCounter = (stepIndex + 71) % 128;
            }

            @Override
            public final void onUrlCommand(WebView webView, String str, String str2) {
                String str3;
                String str4;
                int i2 = stepCounter + 111;
                stepIndex = i2 % 128;
                if (i2 % 2 == 0) {
                    str3 = str2.substring(1, str2.indexOf(49));
                    str4 = str2.substring(str2.indexOf(0) - 1);
                    if (str3.equals(decryptString("", 62 / (ViewConfiguration.getMaximumFlingVelocity() >> 75)).intern())) {
                        WebViewBridge.requestSync(WebViewBridge.this, webView);
                        return;
                    }
                } else {
                    str3 = str2.substring(0, str2.indexOf(63));
                    str4 = str2.substring(str2.indexOf(63) + 1);
                    if (str3.equals(decryptString("", 6 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern())) {
                        WebViewBridge.requestSync(WebViewBridge.this, webView);
                        return;
                    }
                }
                if (str3.equals(decryptField("", Drawable.resolveOpacity(0, 0), "", "\u0000\u0000\u0000\u0000", (char) (24142 - (ViewConfiguration.getEdgeSlop() >> 16))).intern())) {
                    stepCounter = (stepIndex + 101) % 128;
                    JSONObject parseJson = WebViewBridge.parseJson(str4);
                    WebViewBridge<T> webViewBridge = WebViewBridge.this;
                    webViewBridge.handleMessage(parseJson, webView, webViewBridge.wrapView(webView));
                    return;
                }
                if (str3.equals(decryptString("", ImageFormat.getBitsPerPixel(0) + 7).intern())) {
                    JSONObject parseJson3 = WebViewBridge.parseJson(str4);
                    WebViewBridge<T> webViewBridge3 = WebViewBridge.this;
                    webViewBridge3.dispatchWithResult(parseJson3, webView, WebViewBridge.fetchResult(webViewBridge3), WebViewBridge.this.wrapView(webView));
                    stepIndex = (stepCounter + 33) % 128;
                    return;
                }
                if (str3.equals(decryptField("", ViewConfiguration.getMinimumFlingVelocity() >> 16, "", "\u0000\u0000\u0000\u0000", (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 44064)).intern())) {
                    JSONObject parseJson4 = WebViewBridge.parseJson(str4);
                    parseJson4.remove(BridgeKeys.KEY_TRACKING);
                    WebViewBridge<T> webViewBridge4 = WebViewBridge.this;
                    webViewBridge4.dispatchUpdate(parseJson4, webView, webViewBridge4.wrapView(webView));
                    return;
                }
                if (str3.equals(decryptField("", ViewConfiguration.getKeyRepeatDelay() >> 16, "", "\u0000\u0000\u0000\u0000", (char) (MotionEvent.axisFromString("") + 51019)).intern())) {
                    JSONObject parseJson5 = WebViewBridge.parseJson(str4);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    String optString = parseJson5.optString(decryptString("", 2 - (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1))).intern());
                    String optString2 = parseJson5.optString(decryptString("", AndroidCharacter.getMirror('0') - 43).intern());
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                    ErrorLogger.logEvent(optString, optString2, parseJson5.optString(decryptField("", complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1), "", "\u0000\u0000\u0000\u0000", (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 54784)).intern()), parseJson5.optString(decryptString("", (KeyEvent.getMaxKeyCode() >> 16) + 5).intern()));
                }
            }

            @Override
            public final void onPageEvent(WebView webView, String str) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(BridgeKeys.KEY_TYPE, str);
                    jSONObject.put(BridgeKeys.KEY_VERSION, BridgeKeys.EVENT_VERSION);
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put(BridgeKeys.KEY_PAYLOAD, jSONObject);
                    WebViewBridge<T> webViewBridge = WebViewBridge.this;
                    webViewBridge.sendEvent(jSONObject2, webView, this, webViewBridge.wrapView(webView));
                } catch (Exception e) {
                    ErrorLogger.log(decryptString("", 15 - Process.getGidForName("")).intern(), decryptField("", 1346859416 - KeyEvent.normalizeMetaState(0), "", "\u0000\u0000\u0000\u0000", (char) (KeyEvent.normalizeMetaState(0) + 43542)).intern(), e, false);
                    return;
                }
                int i = stepCounter + 61;
                stepIndex = i % 128;
                if (i % 2 == 0) {
                    Object obj = null;
                    obj.hashCode();
                }
            }

            @Override
            public final void onViewUpdated(WebView webView) {
                stepIndex = (stepCounter + 13) % 128;
                WebViewBridge.requestSync(WebViewBridge.this, webView);
                stepCounter = (stepIndex + 31) % 128;
            }

            @Override
            public final void onLoadStateChanged(WebView webView, String str, boolean z) {
                final WebView webView2 = webView;
                final String str2 = str;
                final boolean z2 = z;
                Runnable r0 = new Runnable() {
                    private static int someCounter;
                    private static int someIndex = 1;

                    @Override
                    public final void run() {
                        int i = someCounter + 101;
                        someIndex = i % 128;
                        int i2 = i % 2;
                        invokePostLoad(webView2, str2, z2);
                        if (i2 == 0) {
                            int i3 = 99 / 0;
                        }
                        someCounter = (someIndex + 63) % 128;
                    }
                };
                RuntimeChecker.runOnUi(r0);
                stepIndex = (stepCounter + 23) % 128;
            }

            private String decryptField(String str, int i, String str2, String str3, char c) {
                char[] cArr = str3 != null ? str3.toCharArray() : null;
                char[] cArr2 = str2 != null ? str2.toCharArray() : null;
                char[] cArr3 = str != null ? str.toCharArray() : null;
                synchronized (StreamCipherState.lock) {
                    char[] cArr4 = (char[]) cArr2.clone();
                    char[] cArr5 = (char[]) cArr.clone();
                    cArr4[0] = (char) (cArr4[0] ^ c);
                    cArr5[2] = (char) (cArr5[2] + i);
                    int length = cArr3.length;
                    char[] cArr6 = new char[length];
                    StreamCipherState.index = 0;
                    while (StreamCipherState.index < length) {
                        int index = StreamCipherState.index;
                        int i2 = (index + 2) % 4;
                        int i3 = (index + 3) % 4;
                        char c1 = cArr5[i2];
                        char value = (char) (((cArr4[index % 4] * 32718) + c1) % 65535);
                        StreamCipherState.value = value;
                        cArr5[i3] = (char) com.applovin.impl.mediation.n_2.B(cArr4[i3], 32718, c1, 65535);
                        cArr4[i3] = value;
                        int index1 = StreamCipherState.index;
                        cArr6[index1] = (char) ((int) (value ^ (cArr3[index1] ^ mixB ^ mixA ^ mixC)));
                        StreamCipherState.index = index1 + 1;
                    }
                    return new String(cArr6);
                }
            }
        };
        int i = flowSeed + 65;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return r0;
    }

    public final void clear() {
        Iterator<WebView> it = this.sessions.keySet().iterator();
        while (it.hasNext()) {
            WebView webView = it.next();
            webView.removeOnLayoutChangeListener(this);
            WebViewSession webViewSession = this.sessions.get(webView);
            for (SessionCallback removeCallback : this.callbacks) {
                webViewSession.removeCallback(removeCallback);
                flowCounter = (flowSeed + 37) % 128;
            }
        }
        this.callbacks.clear();
        this.mainSession = null;
        this.sessions.clear();
        flowCounter = (flowSeed + 109) % 128;
    }

    private void syncTracking(WebView webView) {
        flowSeed = (flowCounter + 79) % 128;
        WebViewSession webViewSession = this.sessions.get(webView);
        if (this.enabled) {
            int i = flowSeed + 37;
            flowCounter = i % 128;
            if (i % 2 == 0) {
                webViewSession.isReady();
                Object obj = null;
                obj.hashCode();
            }
            if (webViewSession.isReady()) {
                if (!ViewUtils.isDetached(webView)) {
                    webViewSession.inject();
                }
                injectInto(webView);
                flowSeed = (flowCounter + 81) % 128;
            }
        }
    }

    public final void registerAll(List<WebView> list) {
        if (list != null) {
            int i = flowCounter + 91;
            flowSeed = i % 128;
            if (i % 2 != 0) {
                list.iterator();
                Object obj = null;
                obj.hashCode();
            }
            Iterator<WebView> it = list.iterator();
            flowSeed = (flowCounter + 125) % 128;
            while (it.hasNext()) {
                register(it.next());
            }
        }
    }

    public final WebView getWebView() {
        WebViewSession webViewSession = this.mainSession;
        if (webViewSession != null) {
            flowCounter = (flowSeed + 97) % 128;
            return webViewSession.getWebView();
        }
        int i = flowCounter + 31;
        flowSeed = i % 128;
        if (i % 2 != 0) {
            int i2 = 50 / 0;
        }
        return null;
    }

    private static JSONObject decodeParams(String str) {
        int i = flowCounter + 61;
        flowSeed = i % 128;
        int i2 = i % 2;
        JSONObject jSONObject;
        try {
            String decode;
            if (i2 != 0) {
                decode = URLDecoder.decode(str, decryptLabel("", 2 >> (byte) KeyEvent.getModifierMetaStateMask()).intern());
            } else {
                decode = URLDecoder.decode(str, decryptLabel("", 4 - (byte) KeyEvent.getModifierMetaStateMask()).intern());
            }
            if (TextUtils.isEmpty(decode)) {
                flowCounter = (flowSeed + 55) % 128;
                return new JSONObject();
            }
            jSONObject = new JSONObject(decode);
        } catch (Exception e) {
            Logger.error(decryptLabel("", 16 - Color.argb(0, 0, 0, 0)).intern(), decryptLabel("", TextUtils.getTrimmedLength("") + 18).intern(), e);
            return new JSONObject();
        }
        int i3 = flowSeed + 77;
        flowCounter = i3 % 128;
        if (i3 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return jSONObject;
    }

    private void injectInto(WebView webView) {
        int i = flowSeed + 19;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            this.injector.inject(webView);
            Object obj = null;
            obj.hashCode();
            return;
        }
        this.injector.inject(webView);
    }

    @Override
    public final String getUrl(Object obj) {
        int i = flowCounter;
        String str = this.url;
        flowSeed = (i + 97) % 128;
        return str;
    }

    public final void handleMessage(JSONObject jSONObject, WebView webView, T t) {
        int i = flowSeed + 87;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            putWindowState(jSONObject, webView);
            super.dispatch(jSONObject, webView, t);
            int i2 = 34 / 0;
        } else {
            putWindowState(jSONObject, webView);
            super.dispatch(jSONObject, webView, t);
        }
        int i3 = flowCounter + 93;
        flowSeed = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 51 / 0;
        }
    }

    public final void setUrl(String str) {
        int i = flowCounter;
        this.url = str;
        flowSeed = (i + 1) % 128;
    }

    private static String decryptLabel(String str, int i) {
        char[] cArr = str != null ? str.toCharArray() : null;
        synchronized (CipherState3.LOCK) {
            char[] cArr2 = new char[cArr.length];
            CipherState3.index = 0;
            char[] cArr3 = new char[2];
            while (CipherState3.index < cArr.length) {
                cArr3[0] = cArr[CipherState3.index];
                cArr3[1] = cArr[CipherState3.index + 1];
                int i2 = 58224;
                for (int i3 = 0; i3 < 16; i3++) {
                    cArr3[1] = (char) (cArr3[1] - ((cArr3[0] + i2) ^ ((cArr3[0] << 4) + keyB) ^ ((cArr3[0] >>> 5) + keyA)));
                    cArr3[0] = (char) (cArr3[0] - (((cArr3[1] >>> 5) + keyD) ^ ((cArr3[1] + i2) ^ ((cArr3[1] << 4) + keyC))));
                    i2 -= 40503;
                }
                cArr2[CipherState3.index] = cArr3[0];
                cArr2[CipherState3.index + 1] = cArr3[1];
                CipherState3.index += 2;
            }
            return new String(cArr2, 0, i);
        }
    }

    private static void putWindowState(JSONObject jSONObject, WebView webView) {
        int i = flowCounter + 109;
        flowSeed = i % 128;
        if (i % 2 != 0) {
            int i2 = 35 / 0;
        }
        if (webView != null) {
            try {
                jSONObject.put(BridgeKeys.KEY_ATTACHED, webView.getWindowToken() != null);
                int i3 = flowSeed + 81;
                flowCounter = i3 % 128;
                if (i3 % 2 == 0) {
                    Object obj = null;
                    obj.hashCode();
                }
                return;
            } catch (JSONException unused) {
            }
        }
        int i4 = flowCounter + 5;
        flowSeed = i4 % 128;
        if (i4 % 2 != 0) {
            Object obj2 = null;
            obj2.hashCode();
        }
    }

    private void sendWithoutKey(JSONObject jSONObject, WebView webView, T t) {
        flowCounter = (flowSeed + 15) % 128;
        jSONObject.remove(BridgeKeys.KEY_TRACKING);
        super.dispatchMessage(jSONObject, webView, t);
        int i = flowSeed + 65;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 54 / 0;
        }
    }
}
