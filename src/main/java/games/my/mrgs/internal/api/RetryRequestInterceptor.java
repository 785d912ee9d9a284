/*
 * Adds a User-Agent header and a fresh request-id header, sends the request, then resends it while
 * the response stays retryable. Each resend waits longer than the last and swaps in a new id. It
 * also adds headers carrying the previous id and the earlier response's code and message.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.utils.MRGSPair;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RetryRequestInterceptor implements Interceptor {
    private static final String HEADER_PARAM_REQUEST_ID = "mrgs-request-unique-id";
    private static final String HEADER_PARAM_PREVIOUS_REQUEST_ID = "mrgs-previous-request-identifier";
    private static final String HEADER_PARAM_FAILED_REASON = "mrgs-previous-request-fail-reason";
    private static final String HEADER_PARAM_USER_AGENT = "User-Agent";

    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(3);

    /**
     * A null response is retryable. Every code except 200, 400 and 404 is retried, including 405,
     * 500 and 201.
     */
    private boolean canRetry(HttpResponse response) {
        if (response == null) return true;

        int code = response.code();
        return code != ApiUtils.HTTP_OK
                && code != ApiUtils.HTTP_BAD_INPUT_PARAMS
                && code != ApiUtils.HTTP_ACTION_NO_FOUND;

    }

    private HttpRequest swapRequestId(@NonNull HttpRequest request, @NonNull HttpResponse response) {
        MRGSPair<String, String> oldIdentifier = null;

        // Only a header named exactly mrgs-request-unique-id supplies the previous id; without
        // one, the previous-id header is sent empty.
        for (MRGSPair<String, String> h : request.headers()) {
            if (h.first.equals(HEADER_PARAM_REQUEST_ID)) {
                oldIdentifier = h;
                break;
            }
        }
        //This removes old identifier header if it exists
        if (oldIdentifier != null) {
            request.headers.remove(oldIdentifier);
        }

        String errorDescription = new StringBuilder("code: ").append(response.code())
                .append(" message: ").append(response.message())
                .toString();
        return request.newBuilder()
                .addHeader(HEADER_PARAM_REQUEST_ID, MRGS.generateUniqueId())
                .addHeader(HEADER_PARAM_PREVIOUS_REQUEST_ID,
                        oldIdentifier != null ? oldIdentifier.second : "")
                .addHeader(HEADER_PARAM_FAILED_REASON, errorDescription)
                .build();
    }

    private HttpRequest withRequestId(@NonNull HttpRequest request) {
        return request.newBuilder()
                .addHeader(HEADER_PARAM_REQUEST_ID, MRGS.generateUniqueId())
                .build();
    }

    private HttpRequest withUserAgent(@NonNull HttpRequest request) {
        return request.newBuilder()
                .addHeader(HEADER_PARAM_USER_AGENT, "MRGSHTTPRequest")
                .build();
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        request = withUserAgent(request);
        request = withRequestId(request);

        HttpResponse response = chain.proceed(request);

        int attempts = 0;
        // Up to MAX_TRIES resends follow the first call, so at most four requests go out. The
        // waits grow linearly, 3, 6 and 9 seconds, before the resends.
        while (attempts < MAX_TRIES && canRetry(response)) {
            attempts++;
            try {
                //noinspection BusyWait
                Thread.sleep(RETRY_DELAY * attempts);
            } catch (InterruptedException ignored) {
            }

            request = swapRequestId(request, response);
            response = chain.proceed(request);
        }

        // The last response is returned even if it is still retryable, such as a 500 after the
        // final attempt.
        return response;
    }
}
