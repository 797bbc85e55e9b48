package unnamed;

import android.util.Base64;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the Vimeo REST calls; every request goes through the one shared HttpClient held here.
 */
public class VimeoApiClient {
    final HttpClient client = new HttpClient();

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
        // Basic credentials are Base64 of "clientId:clientSecret" in UTF-8; NO_WRAP keeps the
        // output on one line, since a line break would split the header value.
        String basicAuthHeader = "basic " + Base64.encodeToString(clientCredentials.getBytes("UTF-8"), Base64.NO_WRAP);

        Headers2.Builder headerBuilder = new Headers2.Builder();
        headerBuilder.header("Authorization", basicAuthHeader);
        headerBuilder.header("Content-Type", "application/json");
        Headers2 headers = headerBuilder.build();

        String url = "https://api.vimeo.com/oauth/authorize/password";
        return HttpClient.parseJsonWith(client.sendForm(url, headers, formBody), new JsonResponseParser());
    }

    /**
     * The token is sent verbatim as the Authorization value, so the caller must include the scheme
     * prefix.
     */
    public JSONObject listVideos(String token) throws IOException, JSONException, ServerException {
        Headers2.Builder headerBuilder = new Headers2.Builder();
        headerBuilder.header("Authorization", token);
        headerBuilder.header("Content-Type", "application/json");
        Headers2 headers = headerBuilder.build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("type", "streaming");
        FormBody formBody = formBuilder.build();

        String url = "https://api.vimeo.com/me/videos";
        return HttpClient.parseJson(client.sendForm(url, headers, formBody));
    }

    /**
     * Sends no headers and returns only the HTTP status code; the file body is wrapped so write
     * progress reaches progressListener.
     */
    public int uploadFile(String url, String path, UploadProgressListener progressListener) throws IOException {
        FileBody body = FileBody.create(HttpClient.UPLOAD_CONTENT_TYPE, new File(path));
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new ProgressForwarder2(this, progressListener));
        return client.upload(url, null, progressRequestBody).code();
    }

    /**
     * The endpoint is appended straight after the host, so it must begin with "/". Only the status
     * code is returned.
     */
    public int requestStatus(String token, String endpoint) throws IOException {
        Headers2.Builder h = new Headers2.Builder();
        h.header("Authorization", token);
        Headers2 headers = h.build();
        return client.send("https://api.vimeo.com" + endpoint, headers).code();
    }
}
