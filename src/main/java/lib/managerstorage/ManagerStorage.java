package lib.managerstorage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the app's files in its remote storage bucket by storage path, such as
 * "/API/<folder>/frames_v2_amazon.json", through the storage's download and list URLs. init() must
 * run first (the application does it in onCreate). Listeners are called on the main thread, and
 * OnFailListener covers both a failed request and an answer other than 2xx.
 */
public class ManagerStorage {

    /**
     * Objects of the bucket; the bucket name is a placeholder, as in the app's other storage URLs.
     */
    private static final String URL_OBJECTS = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o";

    private static OkHttpClient client;
    private static Handler mainHandler;

    public static void init() {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Downloads the file at path as text. context is the caller's and is not needed to read.
     */
    public static void getStringFromUrl(Context context, String path, final OnGetStringFromUrlListener listener) {
        request(URL_OBJECTS + "/" + encode(objectName(path)) + "?alt=media", new OnBody() {
            @Override
            public void onBody(String body) {
                listener.OnSuccessListener(body);
            }

            @Override
            public void onFail() {
                listener.OnFailListener();
            }
        });
    }

    /**
     * Counts the files right under the folder at path, for example the numbered thumbnails under
     * "/background/thumb". Sub-folders are not counted.
     */
    public static void getListALL(String path, final OnListAllListener listener) {
        String url = URL_OBJECTS + "?prefix=" + encode(objectName(path) + "/") + "&delimiter=" + encode("/");
        request(url, new OnBody() {
            @Override
            public void onBody(String body) {
                int count;
                try {
                    count = new JSONObject(body).getJSONArray("items").length();
                } catch (JSONException e) {
                    listener.OnFailListener();
                    return;
                }
                listener.OnSuccessListener(count);
            }

            @Override
            public void onFail() {
                listener.OnFailListener();
            }
        });
    }

    private interface OnBody {
        void onBody(String body);

        void onFail();
    }

    private static void request(String url, final OnBody onBody) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(onBody::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        mainHandler.post(onBody::onFail);
                        return;
                    }
                    final String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        mainHandler.post(onBody::onFail);
                        return;
                    }
                    mainHandler.post(() -> onBody.onBody(body));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Storage paths start with "/"; object names do not.
     */
    private static String objectName(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
