/*
 * Provides shared helpers for the HTTP layer: checks on offsets and timeouts, tests on method
 * names, header values and body text, rewriting host names to their "-api" form, and converting an
 * HttpRequest to and from JSON. RequestStorage writes requests with toJson and reads them back
 * with fromJson, so the key names and the ordinal encoding must stay in step between the two
 * methods.
 */
package games.my.mrgs.internal.api;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.MRGSCollections;
import games.my.mrgs.utils.MRGSPair;
import games.my.mrgs.utils.optional.Optional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApiUtils {
    /**
     * RetryRequestInterceptor stops retrying on 200, 400 and 404 only, so a 405 response is
     * retried.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_INPUT_PARAMS = 400;
    public static final int HTTP_ACTION_NO_FOUND = 404;
    public static final int HTTP_AUTH_ERROR = 405;

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final HttpRequest.Body EMPTY_REQUEST = HttpRequest.Body.create(null, EMPTY_BYTE_ARRAY);

    private static final String J_REQUEST_URL = "url";
    private static final String J_REQUEST_MEDIA_TYPE = "media_type";
    private static final String J_REQUEST_METHOD = "method";
    private static final String J_REQUEST_PERSISTENT = "persistent";
    private static final String J_REQUEST_BODY = "body";

    private ApiUtils() {
    }

    /**
     * Returns true only when a header named exactly "Content-Encoding" has a value other than
     * identity or gzip, compared ignoring case. With no such header it returns false.
     */
    public static boolean bodyHasUnknownEncoding(@NonNull List<MRGSPair<String, String>> headers) {
        Optional<MRGSPair<String, String>> contentEncoding = MRGSCollections.find(headers,
                "Content-Encoding", (pair, value) -> pair.first.equals(value));

        return contentEncoding.isPresent()
                && !contentEncoding.get().second.equalsIgnoreCase("identity")
                && !contentEncoding.get().second.equalsIgnoreCase("gzip");
    }

    public static void checkOffsetAndCount(long length, long offset, long count) {
        // OR-ing offset and count is negative if either one is, because the sign bit survives.
        // Comparing length - offset with count avoids overflowing offset + count. Example: length
        // 10, offset 4, count 7 gives 6 < 7, so it throws.
        if ((offset | count) < 0 || offset > length || length - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static int checkTimeout(@NonNull String name, long timeout, TimeUnit unit) {
        if (timeout < 0) throw new IllegalArgumentException(name + " < 0");
        if (unit == null) throw new NullPointerException("unit == null");
        long millis = unit.toMillis(timeout);
        // The limit is Integer.MAX_VALUE milliseconds, about 24.8 days, so 30 days fails.
        if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
        // A positive timeout that truncates to zero milliseconds, such as 500 microseconds, is
        // rejected instead of becoming 0.
        if (millis == 0 && timeout > 0) throw new IllegalArgumentException(name + " too small.");
        return (int) millis;
    }

    @NonNull
    public static HttpRequest fromJson(@NonNull JSONObject json) throws MalformedURLException {
        final URL url = new URL(json.optString(J_REQUEST_URL));
        // A missing method or media type key yields -1, and values()[-1] throws
        // ArrayIndexOutOfBoundsException. RequestStorage.read catches that for each entry.
        final Method method = Method.values()[json.optInt(J_REQUEST_METHOD, -1)];
        final MediaType mediaType = MediaType.values()[json.optInt(J_REQUEST_MEDIA_TYPE, -1)];
        final boolean persistent = json.optBoolean(J_REQUEST_PERSISTENT, false);

        HttpRequest.Body body = null;
        // "-1" stands for an absent body key, so a request saved without a body comes back with a
        // null body.
        String base64Body = json.optString(J_REQUEST_BODY, "-1");
        if (!base64Body.equals("-1")) {
            body = HttpRequest.Body.create(mediaType, Base64.decode(base64Body, Base64.DEFAULT));
        }

        return new HttpRequest.Builder()
                .url(url)
                .mediaType(mediaType)
                .method(method, body)
                .persistent(persistent)
                .build();
    }

    public static boolean isApiHost(@NonNull String hostname) {
        return hostname.contains("-api");
    }

    /**
     * Control characters other than whitespace make the text count as binary, so "a\tb" passes but
     * U+0001 fails. Strings longer than 16 characters are cut to their first 15 before checking. A
     * null buffer throws inside the try and gives false.
     */
    public static boolean isPlaintext(String buffer) {
        try {
            if (buffer.length() > 16) {
                buffer = buffer.substring(0, 15);
            }
            for (int i = 0; i < buffer.length(); i++) {
                int c = buffer.codePointAt(i);
                if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable x) {
            return false;
        }
    }

    /**
     * The comparison is case-sensitive, so "get" counts as permitting a body.
     */
    public static boolean permitsRequestBody(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static boolean requiresRequestBody(@NonNull String method) {
        return method.equals("POST");
    }

    @NonNull
    public static String toApiHost(@NonNull String hostname) {
        // A host already containing "-api" is returned as is, so calling this twice changes
        // nothing.
        if (hostname.contains("-api"))
            return hostname;

        // "-api" goes before the first dot only when there are at least two dots.
        // "host.domain.tld" becomes "host-api.domain.tld", while "domain.tld" and dotless names
        // stay unchanged.
        final int firstDot = hostname.indexOf('.');
        final int lastDot = hostname.lastIndexOf('.');
        return (firstDot != -1 && firstDot != lastDot)
                ? new StringBuilder(hostname).insert(firstDot, "-api").toString()
                : hostname;
    }

    @NonNull
    public static JSONObject toJson(@NonNull HttpRequest request) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put(J_REQUEST_URL, request.url().toString());
        json.put(J_REQUEST_MEDIA_TYPE, request.mediaType().ordinal());
        json.put(J_REQUEST_METHOD, request.method().ordinal());
        json.put(J_REQUEST_PERSISTENT, request.persistent);

        // A null body leaves the "body" key out, and fromJson maps that back to null.
        if (request.body() != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            String base64Body = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            json.put(J_REQUEST_BODY, base64Body);
        }

        return json;
    }

}
