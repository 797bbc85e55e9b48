package unnamed;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

/**
 * The sound server's download call: GET baseUrl + file name. The base URL is the setting
 * R.string.sound_download_base_url.
 */
public interface SoundDownloadService {

    @Streaming
    @GET("{file}")
    Single<Response<ResponseBody>> downloadFile(@Path("file") String fileName);

    static SoundDownloadService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SoundDownloadService.class);
    }
}
