package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP calls over one OkHttp client: a form POST, a plain GET and a file PUT. Each returns
 * the response whatever its code; {@link #isErrorCode} tells a failure.
 */
public class HttpClient {

    public static final MediaType UPLOAD_CONTENT_TYPE = MediaType.parse("video/mp4");

    private final OkHttpClient client = new OkHttpClient();

    public Response sendForm(String url, Headers headers, FormBody body) throws IOException {
        return execute(request(url, headers).post(body));
    }

    public Response send(String url, Headers headers) throws IOException {
        return execute(request(url, headers).get());
    }

    public Response upload(String url, Headers headers, RequestBody body) throws IOException {
        return execute(request(url, headers).put(body));
    }

    /** 4xx and 5xx. */
    public static boolean isErrorCode(int code) {
        return code >= 400;
    }

    /** The body as JSON, whatever the code; the response is closed. */
    public static JSONObject parseJson(Response response) throws IOException, JSONException {
        try {
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    public static JSONObject parseJsonWith(Response response, JsonResponseParser parser)
            throws IOException, JSONException, ServerException {
        try {
            return parser.parse(response.code(), response.body().string());
        } finally {
            response.close();
        }
    }

    private static Request.Builder request(String url, Headers headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            builder.headers(headers);
        }
        return builder;
    }

    private Response execute(Request.Builder request) throws IOException {
        return client.newCall(request.build()).execute();
    }
}
