/*
 * Holds one HTTP response as public final fields filled by a nested Builder. build checks that a
 * request, a non-negative code and a non-null message were set, then copies the builder's fields
 * into the new response. newBuilder starts a builder from an existing response so that a modified
 * copy can be made.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.MRGSPair;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HttpResponse {

    public final HttpRequest request;
    public final int code;
    public final String message;
    public final List<MRGSPair<String, String>> headers;
    @Nullable
    public final String body;

    public HttpResponse(@NonNull Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    @Nullable
    public String body() {
        return body;
    }

    public int code() {
        return code;
    }

    public List<MRGSPair<String, String>> headers() {
        return headers;
    }

    /**
     * Any 2xx code counts as success here, whereas RetryRequestInterceptor treats only 200 as
     * final.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public HttpRequest request() {
        return request;
    }

    public static class Builder {
        @Nullable
        public HttpRequest request;
        /**
         * -1 marks an unset code, so build fails unless code() was given a value of 0 or more.
         */
        public int code = -1;
        public String message;
        public List<MRGSPair<String, String>> headers;

        @Nullable
        public String body;

        public Builder() {
            headers = new ArrayList<>();
        }

        public Builder(@NonNull HttpResponse response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
            // The headers are copied into a new list, so addHeader on this builder leaves the
            // source response's list untouched.
            this.headers = new ArrayList<>(response.headers());
            this.body = response.body;
        }

        public Builder addHeader(String key, String value) {
            this.headers.add(new MRGSPair<>(key, value));
            return this;
        }

        public Builder body(@Nullable String body) {
            this.body = body;
            return this;
        }

        @NonNull
        public HttpResponse build() {
            if (request == null) throw new IllegalStateException("request == null");
            if (code < 0) throw new IllegalStateException("code < 0: " + code);
            // Only null is rejected, not an empty message. HttpLoggingInterceptor prints no
            // message text when it is empty.
            if (message == null) throw new IllegalStateException("message == null");
            return new HttpResponse(this);
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder request(HttpRequest request) {
            this.request = request;
            return this;
        }
    }
}
