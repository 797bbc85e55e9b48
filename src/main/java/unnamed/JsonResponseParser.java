package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON answer that must have succeeded: an error code becomes a ServerException with the
 * server's "error" text, or with the code when there is none.
 */
public class JsonResponseParser {

    public JSONObject parse(int code, String body) throws JSONException, ServerException {
        if (!HttpClient.isErrorCode(code)) {
            return new JSONObject(body);
        }
        String error = "";
        try {
            error = new JSONObject(body).optString("error");
        } catch (JSONException e) {
            Logger.log(e);
        }
        throw error.length() > 0 ? new ServerException(error) : new ServerException(code);
    }
}
