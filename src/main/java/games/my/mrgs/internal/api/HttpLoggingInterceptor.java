/*
 * Logs each HTTP exchange passing through the interceptor chain. intercept prints the request
 * line, headers and body, then hands the request on, times the call and prints the response
 * status, headers and body. Authorization and Cookie header values are masked on both sides. A
 * body is printed only when it carries no unknown Content-Encoding and its leading characters look
 * like plain text.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSPair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class HttpLoggingInterceptor implements Interceptor {
    private static final String UTF8 = "UTF-8";

    /**
     * CASE_INSENSITIVE_ORDER makes the redaction match any capitalisation, such as "cookie".
     */
    private final Set<String> headersToRedact = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    public HttpLoggingInterceptor() {
        headersToRedact.add("Authorization");
        headersToRedact.add("Cookie");
    }

    private void logHeader(@NonNull String key, @NonNull String value) {
        String val = headersToRedact.contains(key) ? "██" : value;
        MRGSLog.d(key + ": " + val);
    }

    private void logRequest(HttpRequest request) throws IOException {
        HttpRequest.Body requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestStartMessage = "--> " + request.method() + ' ' + request.url();
        MRGSLog.d(requestStartMessage);

        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                MRGSLog.d("Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                MRGSLog.d("Content-Length: " + requestBody.contentLength());
            }
        }

        for (MRGSPair<String, String> header : request.headers()) {
            String name = header.first;
            // This loop always skips Content-Type and Content-Length. When a body exists, those
            // two values were already printed from the body above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logHeader(name, header.second);
            }
        }


        if (!hasRequestBody) {
            MRGSLog.d("--> END " + request.method());
        } else if (ApiUtils.bodyHasUnknownEncoding(request.headers())) {
            MRGSLog.d("--> END " + request.method() + " (encoded body omitted)");
        } else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {

                // The body is written into memory and decoded as UTF-8 so it can be tested and
                // printed. The size reported is the body's contentLength, not the buffer size.
                requestBody.writeTo(buffer);

                String bodyText = buffer.toString(UTF8);
                MRGSLog.d("");

                if (ApiUtils.isPlaintext(bodyText)) {
                    MRGSLog.d(bodyText);
                    MRGSLog.d("--> END " + request.method() + " ("
                            + requestBody.contentLength() + "-byte body)"
                    );
                } else {
                    MRGSLog.d("--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)"
                    );
                }
            } finally {
                buffer.close();
            }
        }
    }

    private HttpResponse logResponse(HttpRequest request, Chain chain) throws IOException {
        long startNs = System.nanoTime();
        HttpResponse response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and the same exception is rethrown, so callers see it
            // unchanged and no response lines are printed.
            MRGSLog.d("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        String responseBody = response.body();
        // The length counts the characters of the body string, not bytes. -1 marks a null body.
        long contentLength = responseBody != null ? responseBody.length() : -1;
        MRGSLog.d("<-- "
                + response.code()
                + (response.message().isEmpty() ? "" : " " + response.message())
                + ' '
                + response.request().url()
                + " ("
                + tookMs
                + "ms"
                + ')'
        );

        for (MRGSPair<String, String> header : response.headers()) {
            logHeader(header.first, header.second);
        }

        // The branch order matters. A null body ends first, then encoded bodies, then non-text
        // bodies. An empty string passes isPlaintext and reaches the last branch, which prints
        // "0-byte body" with no blank line.
        if (contentLength == -1) {
            MRGSLog.d("<-- END HTTP");
        } else if (ApiUtils.bodyHasUnknownEncoding(response.headers())) {
            MRGSLog.d("<-- END HTTP (encoded body omitted)");
        } else if (!ApiUtils.isPlaintext(responseBody)) {
            MRGSLog.d("");
            MRGSLog.d("<-- END HTTP (binary " + contentLength + "-byte body omitted)");
        } else if (contentLength != 0) {
            MRGSLog.d("");
            MRGSLog.d(responseBody);
            MRGSLog.d("<-- END HTTP (" + contentLength + "-byte body)");
        } else {
            MRGSLog.d("<-- END HTTP (" + contentLength + "-byte body)");
        }

        return response;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        logRequest(request);
        // logRequest runs before the chain proceeds, so the request is printed even when the call
        // fails.
        return logResponse(request, chain);
    }
}
