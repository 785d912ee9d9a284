/*
 * Writes log messages to files through java.util.logging. The constructor sets up a named Logger
 * with a d_2 handler, gives it an app-writable path and a cache path that both end in
 * mrgservice/logs/, and makes LogFormatter format each record. log records the calling thread in
 * an MRGSLogRecord and passes the record to one worker thread, so writes leave the caller's thread
 * and keep the order they were submitted in. getFirstCompletedLog and deleteLogFile look up and
 * remove File entries in the handler's h and g collections. newInstance returns null when
 * construction throws.
 */
package games.my.mrgs.internal.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.MRGSFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import l6.d_2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSFileLogger implements MRGSLogger {
    private static final String LOGGER_NAME = "MRGSLogger";
    private static final String LOGS_DIRECTORY = "mrgservice/logs/";
    private static final String LOGGER_THREAD_NAME = "MRGSFileLoggerThread";
    /**
     * One worker thread handles records one at a time, in the order log submits them.
     */
    private final Executor worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, LOGGER_THREAD_NAME);
        }
    });
    /**
     * Logger.getLogger returns the same logger for the same name, so every instance adds its
     * handler to this one shared logger.
     */
    private final Logger logger = Logger.getLogger(LOGGER_NAME);
    @NonNull
    private final d_2 fileHandler;

    @SuppressWarnings("PMD.AvoidFileStream")
    @Nullable
    public static MRGSLogger newInstance(@NonNull Context context) {
        try {
            return new MRGSFileLogger(context);
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't create a logger.", e);
        }
        return null;
    }

    public MRGSFileLogger(@NonNull Context context) throws Exception {
        logger.setLevel(Level.ALL);

        String appFilePath = MRGSFileManager.getWritableAppPath(context) + LOGS_DIRECTORY;
        String cacheFilePath = context.getCacheDir() + File.separator + LOGS_DIRECTORY;
        fileHandler = new d_2(appFilePath, cacheFilePath);
        fileHandler.setFormatter(new LogFormatter());
        logger.addHandler(fileHandler);
        // Keeps records away from the parent loggers' handlers, so they go only to the file
        // handler.
        logger.setUseParentHandlers(false);
    }

    @Override
    public void setSendingEnabled(boolean enabled) {
        fileHandler.f = enabled;
    }

    @Override
    public void log(String message) {
        try {
            // The record is built on the caller's thread, so its timestamp and thread id and name
            // belong to the caller, not the worker.
            MRGSLogRecord logRecord = new MRGSLogRecord(Level.INFO, message);
            worker.execute(() -> doLogRecord(logRecord));
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't log message: " + message, e);
        }
    }

    private void doLogRecord(LogRecord logRecord) {
        logger.log(logRecord);
    }

    @Override
    public @Nullable File getFirstCompletedLog() {
        // Files in h come first; g is looked at only while f is true, which setSendingEnabled
        // sets.
        if (!fileHandler.h.isEmpty()) {
            return fileHandler.h.peek();
        }
        if (fileHandler.f && !fileHandler.g.isEmpty()) {
            return fileHandler.g.peek();
        }
        return null;
    }

    @Override
    public boolean deleteLogFile(@NonNull String filename) {
        for (File file : fileHandler.h) {
            if (file.getName().equals(filename)) {
                // The non-short-circuit & makes the entry leave h even when deleting the file
                // fails; the result is true only if both steps succeed.
                return MRGSFileManager.deleteFileSilently(file) & fileHandler.h.remove(file);
            }
        }
        // otherwise the first pending log file is removed, whatever its name
        Iterator<File> iterator = fileHandler.g.iterator();
        if (iterator.hasNext()) {
            File file = iterator.next();
            boolean deleted = MRGSFileManager.deleteFileSilently(file);
            // Same as above: the entry leaves g whether or not the file was deleted.
            return fileHandler.g.remove(file) & deleted;
        }
        return false;
    }

    static public class MRGSLogRecord extends LogRecord {
        public final long threadId;
        public final String threadName;

        public MRGSLogRecord(Level level, String msg) {
            super(level, msg);
            Thread thread = Thread.currentThread();
            threadId = thread.getId();
            threadName = thread.getName();
        }
    }

    static public final class LogFormatter extends Formatter {
        /**
         * Locale.US keeps the digits of the timestamp ASCII on any device locale; SimpleDateFormat
         * holds mutable state, and here it is used by whichever thread formats.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

        @SuppressWarnings("PMD.AvoidStringBufferField")
        @Override
        public String format(LogRecord record) {
            final long threadId;
            final String threadName;
            Date date = new Date(record.getMillis());
            // Each line is the timestamp, a space, threadName(threadId), ": ", the message and a
            // newline, for example "main(2): started" after the time.
            StringBuffer result = new StringBuffer(1000).
                    append(dateFormat.format(date)).append(" ");

            if (record instanceof MRGSLogRecord) {
                MRGSLogRecord logRecord = (MRGSLogRecord) record;
                threadId = logRecord.threadId;
                threadName = logRecord.threadName;
            } else {
                // A plain LogRecord carries no caller thread, so the formatting thread is printed
                // instead.
                Thread thread = Thread.currentThread();
                threadId = thread.getId();
                threadName = thread.getName();
            }

            result.append(new StringBuffer(threadName).append("(").append(threadId).append(")"));
            result.append(": ").append(record.getMessage()).append("\n");
            return result.toString();
        }
    }
}
