/*
 * Builds each Vimeo request from a base address read from default shared preferences at
 * construction and sends it through the client field. Login and video listing post form bodies and
 * return the parsed JSON reply. Upload and status requests return only the HTTP status code, and
 * the upload reports progress to a listener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the Vimeo REST calls; every request goes through the one shared HttpClient held here.
 * The API's address is the preference "vimeo_api_base_url", by default R.string.vimeo_api_base_url.
 */
public class VimeoApiClient {
    final HttpClient client = new HttpClient();
    private final String baseUrl;

    public VimeoApiClient() {
        Context context = BriroTroApp.getInstance();
        // Read only here, so a later change to the preference takes effect only in a new instance.
        baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("vimeo_api_base_url", context.getString(R.string.vimeo_api_base_url));
    }

    /**
     * Логинится в Vimeo и возвращает JSONObject с данными авторизации.
     */
    public JSONObject loginWithPassword(String login, String password) throws IOException, ServerException, JSONException {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("grant_type", "password");
        formBuilder.add("username", login);
        formBuilder.add("password", password);
        formBuilder.add("scope", "public private upload edit");
        FormBody formBody = formBuilder.build();

        String clientId = "YOUR_VIMEO_CLIENT_ID";
        String clientSecret = "YOUR_VIMEO_CLIENT_SECRET";
        String clientCredentials = clientId + ":" + clientSecret;
        // The Basic credential is client id and secret joined by a colon and Base64-encoded with
        // NO_WRAP, so no line break ends up inside the header value.
        String basicAuthHeader = "basic " + Base64.encodeToString(clientCredentials.getBytes("UTF-8"), Base64.NO_WRAP);

        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.set("Authorization", basicAuthHeader);
        headerBuilder.set("Content-Type", "application/json");
        Headers headers = headerBuilder.build();

        String url = baseUrl + "/oauth/authorize/password";
        // Login parses through a JsonResponseParser, unlike listVideos, which uses parseJson
        // directly.
        return HttpClient.parseJsonWith(client.sendForm(url, headers, formBody), new JsonResponseParser());
    }

    public JSONObject listVideos(String token) throws IOException, JSONException, ServerException {
        Headers.Builder headerBuilder = new Headers.Builder();
        // The token is sent as the whole Authorization value, so the caller must include any
        // scheme prefix.
        headerBuilder.set("Authorization", token);
        headerBuilder.set("Content-Type", "application/json");
        Headers headers = headerBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("type", "streaming");
        FormBody formBody = formBuilder.build();

        String url = baseUrl + "/me/videos";
        return HttpClient.parseJson(client.sendForm(url, headers, formBody));
    }

    public int uploadFile(String url, String path, UploadProgressListener progressListener) throws IOException {
        // The file is sent as the body and wrapped so that upload progress is reported through an
        // UploadProgressForwarder built from this client and progressListener.
        RequestBody body = RequestBody.create(HttpClient.UPLOAD_CONTENT_TYPE, new File(path));
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new UploadProgressForwarder(this, progressListener));
        // Headers are null here, unlike the other calls, and only the status code is passed back.
        return client.upload(url, null, progressRequestBody).code();
    }

    /**
     * The endpoint is appended straight after the base URL, so it must begin with "/". Only the status
     * code is returned.
     */
    public int requestStatus(String token, String endpoint) throws IOException {
        Headers.Builder h = new Headers.Builder();
        h.set("Authorization", token);
        Headers headers = h.build();
        return client.send(baseUrl + endpoint, headers).code();
    }
}
