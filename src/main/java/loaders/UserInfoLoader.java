/*
 * Sends the config to the profile service and lets Loader sort the outcome. A "-1" code goes to
 * onMessage as "DTE", failures go to onNoConnection or onLoadFailed, and any other body goes to
 * onUserInfo.
 */
package loaders;

import com.galdador.moex.examinee.core.Gson.PhotoGson;

import java.util.Map;

import network.PhoneServiceCodeHelper;

/**
 * Fetches the user's name and profile groups with the saved config.
 */
public class UserInfoLoader {
    private final Callback callback;

    public interface Callback extends Loader.Callback {
        void onUserInfo(PhotoGson userInfo);
    }

    public UserInfoLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(Map<String, String> config) {
        PhoneServiceCodeHelper.getService().profile(config).enqueue(new Loader<PhotoGson>(callback) {
            @Override
            protected void onLoaded(PhotoGson body) {
                // Every code except "-1" reaches this point, refusals included, so the receiver
                // must check the body's code itself.
                callback.onUserInfo(body);
            }
        });
    }
}
