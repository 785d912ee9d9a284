/*
 * Stores a list of HttpRequest objects in one file in the app's writable directory and loads it
 * back. write converts each request with ApiUtils.toJson, gathers the results into a JSON array
 * and saves the bytes through MRGS.encode. read reverses this with MRGS.decode and
 * ApiUtils.fromJson. Both methods are synchronized on the instance, so read and write calls on one
 * object do not overlap.
 */
package games.my.mrgs.internal.api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.utils.MRGSFileManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RequestStorage {
    private static final String FILE_NAME = "request_buf.buf";
    // Placeholder key material; each value is XOR-ed with (39 + index) to build the key.
    public static final int[] ENCRIPT_BUFFER = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    @NonNull
    private String encryptString(int[] entry) {
        String result = "";
        for (int i = 0; i < entry.length; i++) {

            int k = 39 + i;
            int l = entry[i];
            char c = (char)(l ^ k);
            result = new StringBuilder(result).append(c).toString();
        }
        return result;
    }

    @NonNull
    public synchronized List<HttpRequest> read() {
        final List<HttpRequest> result = new ArrayList<>();
        byte[] buf = MRGSFileManager.readFile(MRGSFileManager.getWritableAppPath() + FILE_NAME);
        // A missing file, a failed decode, or text that is not a JSON array each yield an empty
        // list. A single entry that fails to parse is logged and skipped while the others still
        // load.
        if (null != buf) {
            buf = MRGS.decode(buf, encryptString(ENCRIPT_BUFFER).getBytes());
            if (null != buf) {
                try {
                    String string = new String(buf, Charset.forName("utf-8"));
                    final JSONArray json = new JSONArray(string);
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            result.add(ApiUtils.fromJson(json.getJSONObject(i)));
                        } catch (final Exception e) {
                            Log.e("MRGService", e.getMessage(), e);
                        }
                    }
                } catch (final Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        }

        return result;
    }

    public synchronized void write(@NonNull List<HttpRequest> items) throws IOException {
        final JSONArray result = new JSONArray();
        for (HttpRequest item : items) {
            // A request whose JSON conversion fails is logged and left out. An IOException from
            // writing a body is not caught, so it aborts the whole write.
            try {
                result.put(ApiUtils.toJson(item));
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        byte[] buf = MRGS.encode(result.toString().getBytes(), encryptString(ENCRIPT_BUFFER).getBytes());
        MRGSFileManager.writeFile(buf, MRGSFileManager.getWritableAppPath() + FILE_NAME);
    }
}
