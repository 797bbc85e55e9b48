/*
 * A lazily created single instance loads a SocialMediaInfo from private shared preferences and
 * attaches itself as that info's storage. Writes come back through save, which persists the
 * encrypted JSON and replaces the cached info.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SocialMediaInfo;

public class SocialMediaStorage implements SocialMediaInfo.Storage {

    private Context context = BriroTroApp.getInstance().getApplicationContext();
    private SharedPreferences prefs;

    private SocialMediaInfo info;

    private static SocialMediaStorage instance;

    /**
     * A failure while loading is logged rather than thrown, so the instance can still exist with
     * info left null.
     */
    private SocialMediaStorage() {
        try {
            loadInfo();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static SocialMediaStorage getInstance() {
        if(instance == null) {
            instance = new SocialMediaStorage();
        }

        return instance;
    }

    private void loadInfo() throws Exception {
        prefs = context.getSharedPreferences("resource_storage", Context.MODE_PRIVATE);

        try {
            // An absent key falls back to the string "{}", and if constructing from the stored
            // string throws, a default-constructed info is used instead.
            info = new SocialMediaInfo(prefs.getString("social_media_info", "{}"));
        } catch (Exception e) {
            Logger.log(e);
            info = new SocialMediaInfo();
        }

        info.setStorage(this);
    }

    public SocialMediaInfo getInfo() {
        return info;
    }
    public LayoutHelper getSettings() {return LayoutHelper.getInstance();}

    @Override
    public void save(SocialMediaInfo socialMediaInfo) {
        try {
            prefs.edit().putString("social_media_info",
                    socialMediaInfo.toEncryptedJson().toString())
                    .apply();
            // The cached info is replaced only after apply is called, so an exception while
            // building the JSON leaves the previous info in place.
            this.info = socialMediaInfo;
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
