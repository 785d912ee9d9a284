/*
 * Stand-in for the game's native engine library (libgame.so): it implements every native method
 * of the Java side. Each call prints one line "native <Class>.<method> <args>" to stdout and hands
 * the same line to engine.Engine, which keeps it for the tests and the console. Engine streams
 * (for POST bodies read through NetworkBase.readFromStream) are files opened by Engine.openStream.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void emit(JNIEnv *env, const char *fmt, ...)
{
    va_list args;
    va_start(args, fmt);
    int size = vsnprintf(NULL, 0, fmt, args) + 1;
    va_end(args);
    char *line = malloc(size);
    va_start(args, fmt);
    vsnprintf(line, size, fmt, args);
    va_end(args);
    printf("%s\n", line);
    fflush(stdout);
    jclass engine = (*env)->FindClass(env, "engine/Engine");
    if (engine == NULL) {
        (*env)->ExceptionClear(env);
        free(line);
        return;
    }
    jmethodID received = (*env)->GetStaticMethodID(env, engine, "received", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, engine, received, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, engine);
    free(line);
}

/* A Java string as a new C string, "null" for null; freed by release. */
static char *str(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

#define S(name, s) __attribute__((cleanup(release))) char *name = str(env, s)

static void release(char **p)
{
    free(*p);
}

/* com.sellevan.common.BaseActivity */
JNIEXPORT void JNICALL Java_com_sellevan_common_BaseActivity_reportError(JNIEnv *env, jclass c, jstring res)
{
    S(r, res);
    emit(env, "native BaseActivity.reportError %s", r);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_BaseActivity_initializeExtensions(JNIEnv *env, jclass c)
{
    emit(env, "native BaseActivity.initializeExtensions");
}

JNIEXPORT void JNICALL Java_com_sellevan_common_BaseActivity_installANRHandler(JNIEnv *env, jobject o)
{
    emit(env, "native BaseActivity.installANRHandler");
}

JNIEXPORT void JNICALL Java_com_sellevan_common_BaseActivity_uninstallANRHandler(JNIEnv *env, jobject o)
{
    emit(env, "native BaseActivity.uninstallANRHandler");
}

JNIEXPORT void JNICALL Java_com_sellevan_common_BaseActivity_onAsyncResolve(JNIEnv *env, jclass c, jlong delegate, jstring res)
{
    S(r, res);
    emit(env, "native BaseActivity.onAsyncResolve %lld %s", (long long)delegate, r);
}

/* com.sellevan.common.AsyncPopup */
JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogCancel(JNIEnv *env, jclass c, jlong closure)
{
    emit(env, "native AsyncPopup.onAlertDialogCancel %lld", (long long)closure);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogCancel2(JNIEnv *env, jclass c, jlong closure)
{
    emit(env, "native AsyncPopup.onAlertDialogCancel2 %lld", (long long)closure);
}

JNIEXPORT void JNICALL Java_com_sellevan_common_AsyncPopup_onAlertDialogClose(JNIEnv *env, jclass c, jlong closure)
{
    emit(env, "native AsyncPopup.onAlertDialogClose %lld", (long long)closure);
}

/* com.sellevan.common.GPActivity */
JNIEXPORT void JNICALL Java_com_sellevan_common_GPActivity_onShowAppReviewFailed(JNIEnv *env, jclass c, jlong delegate)
{
    emit(env, "native GPActivity.onShowAppReviewFailed %lld", (long long)delegate);
}

/* com.jalsatix.PlatformExtension */
JNIEXPORT void JNICALL Java_com_jalsatix_PlatformExtension_nativeResponse(JNIEnv *env, jclass c, jstring command, jstring result)
{
    S(cmd, command);
    S(res, result);
    emit(env, "native PlatformExtension.nativeResponse %s %s", cmd, res);
}

/* com.DRATATIA.net.NetworkBase: engine streams */
JNIEXPORT jint JNICALL Java_com_DRATATIA_net_NetworkBase_readFromStream(JNIEnv *env, jclass c, jlong stream, jbyteArray buffer, jint size)
{
    char data[65536];
    jint total = 0;
    FILE *file = (FILE *)(intptr_t)stream;
    while (file != NULL && total < size) {
        size_t want = (size_t)(size - total) < sizeof data ? (size_t)(size - total) : sizeof data;
        size_t got = fread(data, 1, want, file);
        if (got == 0)
            break;
        (*env)->SetByteArrayRegion(env, buffer, total, (jsize)got, (const jbyte *)data);
        total += (jint)got;
    }
    emit(env, "native NetworkBase.readFromStream %lld %d -> %d", (long long)stream, size, total);
    return total;
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkBase_closeStream(JNIEnv *env, jclass c, jlong stream)
{
    if (stream != 0)
        fclose((FILE *)(intptr_t)stream);
    emit(env, "native NetworkBase.closeStream %lld", (long long)stream);
}

/* com.DRATATIA.net.NetworkRequest */
JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onResponse(JNIEnv *env, jobject o, jint code)
{
    emit(env, "native NetworkRequest.onResponse %d", code);
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onHeader(JNIEnv *env, jobject o, jstring key, jstring value)
{
    S(k, key);
    S(v, value);
    emit(env, "native NetworkRequest.onHeader %s %s", k, v);
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onData(JNIEnv *env, jobject o, jbyteArray data, jint size)
{
    /* the size and the start of the data, as text with newlines escaped */
    char text[81];
    jbyte head[80];
    jint n = size < 80 ? size : 80;
    int j = 0;
    (*env)->GetByteArrayRegion(env, data, 0, n, head);
    for (int i = 0; i < n && j < 78; i++) {
        char ch = (char)head[i];
        if (ch == '\n') { text[j++] = '\\'; text[j++] = 'n'; }
        else text[j++] = (ch >= 32 && ch < 127) ? ch : '.';
    }
    text[j] = 0;
    emit(env, "native NetworkRequest.onData %d %s", size, text);
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onDownloadProgress(JNIEnv *env, jobject o, jint size)
{
    emit(env, "native NetworkRequest.onDownloadProgress %d", size);
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onCompleted(JNIEnv *env, jobject o)
{
    emit(env, "native NetworkRequest.onCompleted");
}

JNIEXPORT void JNICALL Java_com_DRATATIA_net_NetworkRequest_onError(JNIEnv *env, jobject o, jstring error)
{
    S(e, error);
    emit(env, "native NetworkRequest.onError %s", e);
}

/* engine.Engine: opens a file as an engine stream; 0 when it can't be opened */
JNIEXPORT jlong JNICALL Java_engine_Engine_openStream(JNIEnv *env, jclass c, jstring path)
{
    S(p, path);
    return (jlong)(intptr_t)fopen(p, "rb");
}
