/*
 * Queues outgoing analytics requests in a shared in-memory buffer, saves that buffer to an encoded
 * file, and posts its entries to the server from one low-priority worker thread. Callers pass
 * requests to addToSendingBuffer. Metric requests are held back and merged into one multimetrics
 * request, while other requests get device and app parameters in addSendingParams and are wrapped
 * with a status entry. The worker, started once by run, loads the saved buffer and then loops:
 * merge metrics, let the log sender run, send data, and wait up to five seconds or until
 * signalSendNow wakes it. Failed requests are re-queued with the previous request's identifier and
 * fail reason, unless they are marked not to be resent.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSCrashReports;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.NoSslTrustingFactory;
import games.my.mrgs.internal.logger.MRGSLogger;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.internal.utils.FirebaseUtils;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.Optional;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MRGSTransferManager {
    /**
     * POST keys that link a retried request to its failed attempt; the failure callback fills them
     * in and addSendingParams starts them empty.
     */
    private static final String J_PREVIOUS_REQUEST_IDENTIFIER = "previousRequestIdentifier";
    private static final String J_PREVIOUS_REQUEST_FAIL_REASON = "previousRequestFailReason";
    private static final String J_REQUEST_UNIQUE_ID = "requestUniqueId";
    /**
     * Number of stored metric requests that triggers an immediate merge into one combined request.
     */
    private static final int METRICS_SIZE = 5;
    /**
     * Seconds between timed metric merges in tryToMergeMetrics, whether or not the count threshold
     * was reached.
     */
    private static final int METRICS_MERGE_SECONDS = 60 * 5;
    /**
     * Marker in Message.arg1 that lets the main-looper handler recognise a referrer-check request
     * and ignore other messages.
     */
    private static final int HANDLER_TYPE_WILL_SEND_DATA = 1000;
    /**
     * If the buffer is empty and the last send pass was more than this many seconds ago, sendData
     * queues an "online" request.
     */
    private static final int ONLINE_PERIOD_S = 3 * 60;
    private static final int SEND_INTERVAL_S = 5;
    /**
     * Seconds after onPause during which the worker keeps sending; after that, paused passes send
     * nothing.
     */
    private static final int BACKGROUND_SENDING_TIME_S = 15;
    /**
     * At start the worker waits up to this many one-second sleeps for the advertising id before
     * its first pass.
     */
    private static final int FIRST_SEND_TIME_S = 5;

    /**
     * Each entry is a wrapper map holding "status" and "params"; all access synchronizes on the
     * list itself.
     */
    private static final List<MRGSMap> _sendingBuffer = new ArrayList<>();
    /**
     * Holds entries taken from the buffer that are being posted; each one leaves on a 200 response
     * or through the failure callback.
     */
    private static final LinkedBlockingQueue<MRGSMap> runningRequests = new LinkedBlockingQueue<>();

    @Nullable
    private static MRGSLogSender logSender;
    private static MRGSTransferManagerDelegate _delegate;
    /**
     * Guarded by the class monitor through saveMetric and mergeMetrics; on a merge the list is
     * replaced rather than cleared, so the old list can be read outside the lock.
     */
    private static List<MRGSMap> _metrics = new ArrayList<>();
    private static Handler _handler = null;
    /**
     * Volatile because the lifecycle callbacks write it while the worker thread reads it.
     */
    private static volatile boolean _isPause;
    private static long _pauseStartTimestamp;
    private static long _lastSendTime = 0;
    /**
     * While false, every sending pass posts a referrer-check message; it becomes true only when
     * checkReferrer succeeds.
     */
    private static volatile boolean _isReferChecked;
    /**
     * Unix seconds of the last timed merge; it starts at 0, so the first worker pass always
     * merges.
     */
    private static int _metricsLastMergeTime;

    /**
     * Created once in run together with the thread; until then signalSendNow does nothing.
     */
    private static ReentrantLock lock;
    private static Condition sendNowCondition;
    private static Thread thread;

    /**
     * atFirst puts the entry at the head so it is sent before older entries; addSendingParams uses
     * this for SEND_NOW requests.
     */
    public static void addToSendingBufferReadyObject(MRGSMap data, boolean atFirst) {
        synchronized (_sendingBuffer) {
            if (atFirst) {
                _sendingBuffer.add(0, data);
            } else {
                _sendingBuffer.add(data);
            }
            MRGSLog.d("addToSendingBufferReadyObject: " + _sendingBuffer.size());
        }
    }

    public static void clearSendingBuffer() {
        synchronized (_sendingBuffer) {
            _sendingBuffer.clear();
        }
    }

    private static boolean enoughMetricsToSend() {
        return _metrics != null && _metrics.size() >= METRICS_SIZE;
    }

    public static void addToSendingBuffer(MRGSRequest request) {
        addToSendingBuffer(request.build());
    }

    /**
     * Metric requests are not queued one by one. For example, four addMetric calls only store
     * their maps, and the fifth call merges all five into one request that is queued. Every other
     * request is queued straight away.
     */
    public static void addToSendingBuffer(MRGSMap dict) {
        boolean isMetric = isMetric(dict);
        if (isMetric) {
            saveMetric(dict);
            if (enoughMetricsToSend()) {
                MRGSMap data = mergeMetrics();
                internalAddToSendingBuffer(data);
            }
        } else {
            internalAddToSendingBuffer(dict);
        }
    }

    /**
     * Queuing is asynchronous: the wrapper reaches the buffer only when the open UDID callback
     * calls addSendingParams.
     */
    private static void internalAddToSendingBuffer(MRGSMap dict) {
        MRGSDevice device = MRGSDevice.getInstance();
        device.getOpenUDID(openUDID -> addSendingParams(dict, openUDID));
    }

    /**
     * A request counts as a metric only when its GET map has a non-empty "action" equal to
     * "addMetric"; a missing GET map means it is not a metric.
     */
    private static boolean isMetric(MRGSMap dict) {
        boolean result = false;

        MRGSMap params = (MRGSMap) dict.get("GET");
        if (params != null) {
            String action = (String) params.get("action");
            if (!MRGSStringUtils.isEmpty(action)) { // Если ключ "action"
                if (action.equals("addMetric")) {       // и он равен addMetric
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Synchronized on the class, like mergeMetrics, so a metric cannot be added while the list is
     * being swapped out.
     */
    private static synchronized void saveMetric(MRGSMap dict) {
        _metrics.add(dict);
    }

    /**
     * Swaps in an empty list and builds one request from the old one. Each stored GET map loses
     * its "action" key and is added to a "metrics" list under POST, and the new GET has action
     * addMetric and multimetrics 1. If no metrics were stored the result is an empty map, so
     * callers check its size before queuing it.
     */
    private static synchronized MRGSMap mergeMetrics() {
        List<MRGSMap> metrics = _metrics;
        _metrics = new ArrayList<>();

        MRGSMap result = new MRGSMap();

        if (metrics.size() > 0) {
            MRGSMap GETParams = new MRGSMap();

            MRGSList metricsList = new MRGSList();

            for (MRGSMap item : metrics) {
                // Items without a GET map are dropped from the merged request.
                if (item != null) {
                    MRGSMap metric = (MRGSMap) item.get("GET");
                    if (metric != null) {
                        metric.remove("action");
                        metricsList.add(metric);
                    }
                }
            }

            GETParams.addObject("metrics", metricsList);

            MRGSMap params = new MRGSMap();
            params.put("action", "addMetric");
            params.put("multimetrics", 1);

            result.put("GET", params);
            result.put("POST", GETParams);
        }

        return result;
    }

    /**
     * Every call replaces the delegate and log sender and reloads the referrer flag, but only the
     * first call creates and starts the worker thread. Test devices always recheck the referrer.
     */
    public static void run(@Nullable MRGSLogger logger, @NonNull MRGSTransferManagerDelegate delegate) {
        synchronized (MRGSTransferManager.class) {
            _delegate = delegate;
            logSender = new MRGSLogSender(logger);
            _isReferChecked = MRGS.getUserDefaults("MRGSIsRefferChecked", false);
            if (MRGService.getInstance().isTestDevice()) {
                _isReferChecked = false;
            }
            if (thread == null) {
                // The handler must exist before the worker starts, because checkReferer posts to
                // it on the first pass.
                initHandler();
                Runnable workerTask = new Runnable() {
                    @Override
                    public void run() {
                        // Saved entries are inserted ahead of anything queued since startup.
                        openSendingBuffer();
                        // probably MRGSDevice has been initializing on main thread and waiting for advertising id for several seconds.
                        // here to wait when the id will obtained.
                        for (int i = 0; i < FIRST_SEND_TIME_S; ++i) {
                            if (MRGSDevice.getInstance().isAdvertisingIdSet()) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ignore) {

                            }
                        }

                        // await releases the lock, so signalSendNow can take it and wake the loop
                        // early; otherwise the loop repeats after five seconds. An interrupt
                        // causes one extra sendData before the next pass.
                        while (true) {
                            lock.lock();
                            try {
                                tryToMergeMetrics();
                                logSender.sendIfReady();
                                tryToSendData();
                                sendNowCondition.await(SEND_INTERVAL_S, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                sendData();
                            } finally {
                                lock.unlock();
                            }
                        }
                    }
                };

                // The thread is created before the lock but started only after the lock and
                // condition are assigned, so the worker never sees them as null.
                thread = new Thread(workerTask, "MRGSTransferManagerThread");
                lock = new ReentrantLock();
                sendNowCondition = lock.newCondition();
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
                if (MRGService.getInstance().isCrashReportEnabled()) {
                    MRGSCrashReports.subscribe(thread);
                }
            }
        }
    }

    /**
     * Time-based merge. The timestamp is updated before merging, so an empty merge still resets
     * the five-minute window.
     */
    private static void tryToMergeMetrics() {
        if (MRGS.timeUnix() - _metricsLastMergeTime >= METRICS_MERGE_SECONDS) {
            _metricsLastMergeTime = (int) MRGS.timeUnix();
            MRGSMap data = mergeMetrics();
            if (data != null && data.size() > 0) {
                internalAddToSendingBuffer(data);
            }
        }
    }

    /**
     * While paused, a pass sends only within fifteen seconds of the pause. For example, with a
     * pause at t=100, passes at t=105 and t=110 send, but from t=115 (115-100 is not below 15)
     * nothing is sent until onResume.
     */
    private static void tryToSendData() {
        if (_isPause) {
            if (MRGS.timeUnix() - _pauseStartTimestamp < BACKGROUND_SENDING_TIME_S) {
                checkReferer();
                sendData();
            }
        } else {
            checkReferer();
            sendData();
        }
    }

    /**
     * The referrer check runs on the main looper; a message is posted on every sending pass until
     * one check succeeds.
     */
    private static void checkReferer() {
        if (!_isReferChecked) {
            Message msg = new Message();
            msg.arg1 = HANDLER_TYPE_WILL_SEND_DATA;
            _handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing before run has created the lock; the signal wakes the worker only if it is
     * waiting in await.
     */
    public static void signalSendNow() {
        if (lock != null && sendNowCondition != null) {
            lock.lock();
            sendNowCondition.signal();
            lock.unlock();
        }
    }

    public static void putUserId(@NonNull MRGSMap map, @NonNull String userId) {
        map.put("userId", userId);
    }

    /**
     * Wraps data as params with status 1 and queues it. data must contain a GET map, because it is
     * used without a null check; a POST map is created when absent. When SENDING_PARAMS.SEND_NOW
     * is true, the entry goes to the head of the buffer and the worker is woken.
     */
    public static void addSendingParams(MRGSMap data, String openUDID) {
        MRGSMap sendingParams = new MRGSMap();
        sendingParams.put("status", 1);

        MRGSMap GETParams = (MRGSMap) data.get("GET");
        MRGSMap POSTParams = (MRGSMap) data.get("POST", new MRGSMap());

        boolean sendNow = false;
        Object o = data.getFromPath("SENDING_PARAMS", "SEND_NOW");
        if (o != null) {
            sendNow = (boolean) o;
        }

        Optional<String> gdprHash = MRGSIDCache.getGDPRHash();
        if (gdprHash.isPresent()) {
            GETParams.put("gdprHash", gdprHash.get());
        }

        GETParams.put("sessionId", ((MRGSApplicationImpl) MRGSApplication.getInstance()).getSessionId());

        POSTParams.put("openUDID", openUDID);

        if (DeviceUtils.hasAndroidId()) {
            POSTParams.put("udid", DeviceUtils.getAndroidId());
        }

        GETParams.put("deviceName", MRGSDevice.getInstance().getName());
        POSTParams.put("localizedModel", MRGSDevice.getInstance().getModel());
        GETParams.put("platform", MRGSDevice.getInstance().getPlatform());

        GETParams.put("currentTime", MRGS.timeUnix());

        GETParams.put("libVersion", "6.17.2:11407");
        GETParams.put("protocol", "5.0");

        GETParams.put("appId", MRGSApplication.getInstance().getAppId());
        if (DeviceUtils.hasAdvertisingId()) {
            POSTParams.put("idfa", DeviceUtils.getAdvertisingId());
        }

        if (DeviceUtils.hasVendorId()) {
            POSTParams.put("idfv", DeviceUtils.getVendorId());
        }

        GETParams.put("appVersion", MRGSApplication.getInstance().getApplicationVersion());
        GETParams.put("appBuild", MRGSApplication.getInstance().getApplicationBuild());
        GETParams.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
        GETParams.put("country", MRGSDevice.getInstance().getCountry());
        GETParams.put("language", MRGSDevice.getInstance().getLanguage());

        // A userId the caller already put in POST is kept; otherwise the current user id is added
        // if one exists.
        if (POSTParams.objectForKey("userId") == null) {
            MRGSUsers.getInstance().getCurrentUserIdOptional().ifPresent(userId -> {
                putUserId(POSTParams, userId);
            });
        }

        String appsFlyerId = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerId();
        if (MRGSStringUtils.isNotEmpty(appsFlyerId)) {
            POSTParams.put("appsflyerId", appsFlyerId);
        }

        POSTParams.put("memoryMax", MRGSDevice.getInstance().getHwMemoryMax());
        POSTParams.put("memoryUse", MRGSDevice.getInstance().getHwMemoryUse());

        if (DeviceUtils.isTestDevice()) {
            //добавляем только если устройство является тестовым
            POSTParams.put("testDevice", 1);
        }

        POSTParams.put("reachability", MRGSDevice.getInstance().getReachability());

        // Each attempt gets a fresh unique id. The previous-request fields stay empty until a
        // failure fills them.
        POSTParams.put(J_REQUEST_UNIQUE_ID, generateUniqueRequestIdentifier());
        POSTParams.put(J_PREVIOUS_REQUEST_IDENTIFIER, "");
        POSTParams.put(J_PREVIOUS_REQUEST_FAIL_REASON, "");

        // The tracking block is added only when a UTM source has been stored.
        String utmTracking = MRGS.getUserDefaults("MRGSUtmSource", "");
        if (utmTracking.length() > 0) {
            MRGSMap utm = new MRGSMap("utm_source", utmTracking);
            POSTParams.put("tracking", utm);
        }

        data.put("POST", POSTParams);
        data.put("GET", GETParams);

        sendingParams.put("params", data);

        addToSendingBufferReadyObject(sendingParams, sendNow);
        if (sendNow) {
            sendNow();
        }
    }

    @NonNull
    private static String generateUniqueRequestIdentifier() {
        // A generated id with the current millisecond time appended, so ids differ between
        // attempts even if the generated part repeats.
        return MRGS.generateUniqueId() + System.currentTimeMillis();
    }

    /**
     * Hands the signal to a background task instead of taking the lock on the calling thread,
     * which the worker may hold while sending.
     */
    private static void sendNow() {
        MRGSThreadUtil.invokeInBackground(() -> signalSendNow());
    }

    /**
     * Returns a copy made under the buffer lock, so callers can iterate it without the lock.
     */
    public static ArrayList<MRGSMap> getItemsFromSendingBuffer() {
        synchronized (_sendingBuffer) {
            return new ArrayList<>(_sendingBuffer);
        }
    }

    /**
     * Starts the fifteen-second background sending window, queues any pending metrics and saves
     * the buffer in the background.
     */
    public static void onPause() {
        _isPause = true;
        _pauseStartTimestamp = MRGS.timeUnix();
        MRGSMap data = MRGSTransferManager.mergeMetrics();
        if (data != null && data.size() > 0) {
            MRGSTransferManager.internalAddToSendingBuffer(data);
        }
        saveSendingBuffer();
    }

    public static void onResume() {
        _isPause = false;
        _pauseStartTimestamp = 0;
    }

    /**
     * Handler bound to the main looper. It consumes only referrer-check messages and returns false
     * for all others.
     */
    private static void initHandler() {
        _handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.arg1 == HANDLER_TYPE_WILL_SEND_DATA) {
                if (((MRGServiceImpl) MRGService.getInstance()).checkReferrer()) {
                    _isReferChecked = true;
                }

                return true;
            }

            return false;
        });
    }

    /**
     * Errors while saving are logged and not passed on.
     */
    private static void saveSendingBuffer() {
        MRGSThreadUtil.invokeInBackground(() -> {
            try {
                saveSendingBufferSync();
            } catch (Throwable t) {
                Log.e("MRGService", t.getMessage(), t);
            }
        });
    }

    /**
     * Reads sendBuf.buf from the writable app path, decodes it with the buffer key and
     * deserializes it as a list. The entries are inserted at the front of the buffer. A missing
     * file, a failed decode or a failed deserialization leaves the buffer unchanged.
     */
    public static void openSendingBuffer() {
        final String filePath = MRGSFileManager.getWritableAppPath() + "sendBuf.buf";
        byte[] payload = MRGSFileManager.readFile(filePath);
        if (payload != null) {
            //заодно расшифровываем буфер
            byte[] data = MRGS.decode(payload, MRGSDefine.show_encript_string(MRGSDefine.ENCRIPT_BUFFER).getBytes());

            if (data != null) {
                List<MRGSMap> readyObject_sendingBuffer = null;

                try {
                    ByteArrayInputStream in = new ByteArrayInputStream(data);
                    ObjectInputStream is = new ObjectInputStream(in);

                    readyObject_sendingBuffer = (List<MRGSMap>) is.readObject();

                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }

                if (readyObject_sendingBuffer != null) {
                    synchronized (_sendingBuffer) {
                        _sendingBuffer.addAll(0, readyObject_sendingBuffer);
                    }
                }
            }
        }
    }

    /**
     * Writes in-flight entries first, then buffered ones, so a restore sends in-flight requests
     * first. Entries whose SENDING_PARAMS contains a NOT_STORE key are skipped whatever its value.
     * The serialized list is encoded with the same key openSendingBuffer uses and overwrites the
     * file.
     */
    public static void saveSendingBufferSync() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ObjectOutputStream os = new ObjectOutputStream(out);

        synchronized (_sendingBuffer) {

            int queueLen = _sendingBuffer.size() + runningRequests.size();
            ArrayList<MRGSMap> queueWrapper = new ArrayList<>(queueLen);

            // runningRequests сохраняем в начале
            queueWrapper.addAll(runningRequests);
            queueWrapper.addAll(_sendingBuffer);

            List<MRGSMap> data = new ArrayList<>(queueLen);

            for (MRGSMap wrapper : queueWrapper) {
                boolean needSkip = false;

                MRGSMap params = (MRGSMap) wrapper.get("params");
                if (params != null) {
                    MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
                    if (sendingParams != null && sendingParams.containsKey("NOT_STORE")) {
                        needSkip = true;
                    }
                }

                if (!needSkip) {
                    data.add(wrapper);
                }
            }

            os.writeObject(data);
        }

        MRGSFileManager.writeFile(
                MRGS.encode(out.toByteArray(), MRGSDefine.show_encript_string(MRGSDefine.ENCRIPT_BUFFER).getBytes()),
                MRGSFileManager.getWritableAppPath() + "sendBuf.buf"
        );
    }

    /**
     * Runs on the worker thread. It first refreshes the app's date state, then decides whether
     * there is anything to send.
     */
    private static void sendData() {
        ((MRGSApplicationImpl) MRGSApplication.getInstance()).dateChange();

        boolean dataIsEmpty = true;
        synchronized (_sendingBuffer) {
            if (!_sendingBuffer.isEmpty()) {
                dataIsEmpty = false;
            }

            // отправляем о том что приложение онлайн
            if (dataIsEmpty) {
                // _lastSendTime starts at 0, so no online request is made before the first
                // completed send pass. For example, with the last pass at t=1000 and an empty
                // buffer, a pass at t=1181 (181 > 180) queues "online".
                if (_lastSendTime > 0) {
                    if ((MRGS.timeUnix() - _lastSendTime) > ONLINE_PERIOD_S) {
                        MRGSMap onlineRequest = new MRGSMap();
                        onlineRequest.put("GET", new MRGSMap("action", "online"));
                        addToSendingBuffer(onlineRequest);
                        dataIsEmpty = false;
                    }
                }
            }
        }

        if (!dataIsEmpty) {
            int reachability = MRGSDevice.getInstance().getReachability();
            // With no connection, entries stay in the buffer for the next pass.
            if (reachability <= 0) {
                MRGSLog.function();
                MRGSLog.d("can`t send, no internet connection");
            } else {

                // Removes the failed entry from runningRequests and reports it to the delegate.
                // Unless DONT_RESEND is true, it moves the old unique id and the error message
                // into the previous-request fields, assigns a new unique id and puts the entry
                // back in the buffer, at the head if SEND_NOW is true.
                FailureCallback failureCallback = new FailureCallback() {
                    @Override
                    public void onFailure(@NonNull MRGSMap sendObject, @NonNull MRGSTransferException e) {
                        MRGSTransferManager.runningRequests.remove(sendObject);

                        _delegate.uploadFailed(sendObject, e.getMessage(), (MRGSMap) sendObject.get("params"));
                        MRGSLog.d("exception = " + e.getLocalizedMessage());
                        synchronized (_sendingBuffer) {
                            MRGSMap params = (MRGSMap) sendObject.get("params");
                            MRGSMap sendingParams = null;
                            if (params != null) {
                                sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
                            }

                            boolean sendNow = false;
                            boolean dontResend = false;
                            if (sendingParams != null) {
                                Object sendNowObj = sendingParams.get("SEND_NOW");
                                Object dontResendObj = sendingParams.get("DONT_RESEND");
                                sendNow = sendNowObj != null && (Boolean) sendNowObj;
                                dontResend = dontResendObj != null && (Boolean) dontResendObj;
                            }

                            if (!dontResend) {
                                if (params != null) {
                                    MRGSMap mrgsPost = (MRGSMap) params.get("POST");
                                    if (mrgsPost != null) {
                                        mrgsPost.addObject(J_PREVIOUS_REQUEST_IDENTIFIER, (String) mrgsPost.get(J_REQUEST_UNIQUE_ID, ""));
                                        mrgsPost.addObject(J_PREVIOUS_REQUEST_FAIL_REASON, e.getMessage());
                                        mrgsPost.addObject(J_REQUEST_UNIQUE_ID, generateUniqueRequestIdentifier());
                                    }
                                }

                                if (sendNow) {
                                    _sendingBuffer.add(0, sendObject);
                                } else {
                                    _sendingBuffer.add(sendObject);
                                }
                            }
                        }
                    }
                };

                // перетаскиваем все отправляемые данные (_sendingBuffer) в очередь на отправку (runningRequests)
                synchronized (_sendingBuffer) {
                    // Moving the entries under the buffer lock means a request queued concurrently
                    // is either moved now or left for the next pass, never lost.
                    MRGSTransferManager.runningRequests.addAll(_sendingBuffer);
                    _sendingBuffer.clear();
                }

                // проходим по всем элементам в очереди runningRequests
                MRGSMap sendObject = MRGSTransferManager.runningRequests.peek();
                // The loop ends only because every path in requestRestClient removes the head, on
                // success or through the failure callback. Failed entries return to the buffer,
                // not the queue, so they are retried on a later pass.
                while (sendObject != null) {
                    requestRestClient(sendObject, failureCallback);
                    sendObject = MRGSTransferManager.runningRequests.peek();
                }

                // Updated after each pass that reached the network, even when requests failed.
                _lastSendTime = MRGS.timeUnix();
            }
        }

        // While paused, every pass also saves the buffer, so entries that failed during the
        // fifteen-second window are kept on disk.
        if (_isPause) {
            saveSendingBuffer();
        }
    }

    /**
     * A non-empty body counts as success for the delegate and the log sender. An empty or null
     * body after a 200 is reported as a failure with null data, and the entry, already removed
     * from the queue, is not re-queued.
     */
    private static void handleLoadData(String responseString, MRGSMap sendData) {
        if (responseString != null && responseString.length() != 0) {
            _delegate.uploadFinished(responseString, sendData);
            if (logSender != null) {
                logSender.onRequestSuccess(responseString, sendData);
            }
        } else {
            String validValue = "Load Data is null";
            _delegate.uploadFailed(null, validValue, sendData);
        }
    }

    /**
     * Status changes are made on the clone, but the failure callback always gets the original
     * entry so it can be removed from runningRequests and re-queued.
     */
    private static void requestRestClient(
            @NonNull MRGSMap sendObject,
            @NonNull FailureCallback callback) {

        final MRGSMap clonedItem = (MRGSMap) sendObject.clone();

        // Every wrapper needs a "status" value; addSendingParams sets it to 1.
        int status = Integer.parseInt(clonedItem.get("status").toString());
        if (status > 1) {
            MRGSLog.d("status > 1");
        }

        final MRGSMap params = (MRGSMap) clonedItem.get("params");
        if (params == null) {
            clonedItem.put("status", 3);
            String errorMsg = "Send object hasn't params";
            MRGSTransferException err = new MRGSTransferException(errorMsg);
            callback.onFailure(sendObject, err);
            return;
        }

        final MRGSMap requestGET = (MRGSMap) params.get("GET");
        if (requestGET == null) {
            clonedItem.put("status", 3);
            String errorMsg = "Send object hasn't in params GET";
            MRGSTransferException err = new MRGSTransferException(errorMsg);
            callback.onFailure(sendObject, err);
            return;
        }

        abstract class SendRequestTask implements MRGSDevice.CallbackOpenUDID {
            @Override
            abstract public void result(String openUDID);
        }

        SendRequestTask task = new SendRequestTask() {
            @Override
            public void result(String openUDID) {
                // Device identifiers are removed from GET so that they travel only in POST, which
                // is not part of the URL.
                MRGSMap params_GET = (MRGSMap) params.get("GET");

                // идентификаторы устройств исключаются из GET-параметров
                if (params_GET.containsKey("idfa")) {
                    params_GET.remove("idfa");
                }
                if (params_GET.containsKey("idfv")) {
                    params_GET.remove("idfv");
                }
                if (params_GET.containsKey("openUDID")) {
                    params_GET.remove("openUDID");
                }

                // SECURE picks the SSL API base instead of the plain one; a missing value means
                // plain.
                final boolean SECURE;
                final MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
                if (sendingParams != null) {
                    Object secure = sendingParams.get("SECURE");
                    SECURE = (secure != null && (Boolean) secure);
                } else {
                    SECURE = false;
                }

                String requestId = MRGS.generateUniqueId();

                MRGSMap params_POST = (MRGSMap) params.get("POST");
                if (params_POST != null) {
                    if (openUDID != null) {
                        params_POST.put("openUDID", openUDID);
                    }

                    // идентификаторы брендов
                    if (!params_POST.containsKey("idfa")) {
                        if (DeviceUtils.hasAdvertisingId()) {
                            params_POST.put("idfa", DeviceUtils.getAdvertisingId());
                        }
                    }

                    if (!params_POST.containsKey("idfv")) {
                        if (DeviceUtils.hasVendorId()) {
                            params_POST.put("idfv", DeviceUtils.getVendorId());
                        }
                    }

                    // идентификаторы устройства
                    if (FirebaseUtils.isLibExist()) {
                        String firebaseAppInstanceId = FirebaseUtils.getAppInstanceId();
                        if (MRGSStringUtils.isNotEmpty(firebaseAppInstanceId)) {
                            params_POST.put("firebaseInstanceId", firebaseAppInstanceId);
                        }
                    }
                }

                String sendToServer = MRGS.formatForHTTP(params_GET, null);
                String sendToServerPOST = MRGS.formatForHTTP(params_POST, null);

                String sendToServerAction = params_GET.get("action").toString();
                MRGSHost host = ((MRGServiceImpl) MRGService.getInstance()).getHost();
                String api = (SECURE) ? host.getSSLAPI() : host.getAPI();
                String requestUrl = api + "?" + sendToServer;
                // The hash is appended after the query string and signs the exact GET and POST
                // strings built above.
                String hash = getHash(sendToServerAction, sendToServer, sendToServerPOST);
                requestUrl += "&hash=" + hash;
                NoSslTrustingFactory factory = NoSslTrustingFactory.provide();
                HostProvider hostProvider = HostProvider.getInstance();
                MRGSRestClient request = new MRGSRestClient(requestUrl, factory, hostProvider);
                request.AddHeader("User-Agent", "MRGSHTTPRequest");
                request.AddHeader("ref", requestId);
                request.AddHeader("action", sendToServerAction);
                request.AddParam("POST", sendToServerPOST);

                try {
                    request.Execute(MRGSRestClient.RequestMethod.POST);
                } catch (IOException e) {
                    String errorMsg = "IOException url = " + requestUrl + " message = " + e.getMessage();
                    MRGSTransferException err = new MRGSTransferException(errorMsg);
                    callback.onFailure(sendObject, err);
                    return;
                }

                String responseString = request.getResponse();
                int responseCode = request.getResponseCode();

                // Only a 200 counts as a success; any other code goes through the failure callback
                // and is retried unless marked DONT_RESEND.
                if (responseCode == 200) {
                    MRGSTransferManager.runningRequests.remove(sendObject);
                    handleLoadData(responseString, (MRGSMap) sendObject.get("params"));
                } else {
                    MRGSLog.d("request url = " + requestUrl);
                    MRGSLog.d("responseCode = " + responseCode);
                    MRGSLog.d("response = " + responseString);

                    String errorMsg = "ResponseCode = " + responseCode + " url = " + requestUrl + " response = " + responseString;
                    MRGSTransferException err = new MRGSTransferException(errorMsg);
                    callback.onFailure(sendObject, err);
                }
            }
        };

        // If GET has no openUDID, the device id is fetched blocking on the worker thread and
        // written into POST; otherwise POST keeps its current value.
        if (requestGET.valueForKey("openUDID") == null) {
            task.result(DeviceUtils.getDeviceIdBlocking());
        } else {
            task.result(null);
        }
    }

    /**
     * Returns the MD5 of "GET&POST&secret"; for example, GET "a=1" and POST "b=2" are hashed as
     * "a=1&b=2&" followed by the app secret. Debug logging of the parts is skipped for LogToServer
     * requests.
     */
    private static String getHash(String action, String getPart, String postPart) {
        if (!action.equals("LogToServer")) {

            MRGSLog.d("GETString = " + getPart);
            MRGSLog.d("--------------------------");
            MRGSLog.d("POSTString = " + postPart);

            // the app secret is masked so that it never reaches the log
            MRGSLog.d("getHashString = " + String.format("%s&%s&%s", getPart, postPart, "***"));
        }

        return MRGS.md5(String.format("%s&%s&%s", getPart, postPart, MRGSApplication.getInstance().getAppSecret()));
    }

    /**
     * uploadFinished is called only for a 200 response with a non-empty body. uploadFailed gets
     * the wrapper from the failure callback, or null data when a 200 response has an empty body.
     */
    public interface MRGSTransferManagerDelegate {
        void uploadFinished(@NonNull String responseString, @NonNull MRGSMap params);

        void uploadFailed(@Nullable MRGSMap data, @Nullable String message, @Nullable MRGSMap params);
    }

    /**
     * Carries only a message, which the failure callback stores as the previous-request fail
     * reason.
     */
    static public class MRGSTransferException extends Exception {
        public MRGSTransferException(String message) {
            super(message);
        }
    }

    /**
     * Used for every send failure in requestRestClient, including a wrapper missing params or GET,
     * an I/O error and a non-200 response.
     */
    interface FailureCallback {
        void onFailure(@NonNull MRGSMap sendObject, @NonNull MRGSTransferException e);
    }
}
