package loaders;

import com.galdador.moex.examinee.core.Gson.PhotoGson;

import java.util.Map;

import network.PhoneServiceCodeHelper;

/**
 * Asks which photo the user has: the answer's code tells whether there is one, its hash which
 * version it is.
 */
public class AvatarLoader {
    private final Callback callback;

    public interface Callback extends Loader.Callback {
        void onPhotoResponse(PhotoGson photoGson);
    }

    public AvatarLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(Map<String, String> config) {
        PhoneServiceCodeHelper.getService().photoVersion(config).enqueue(new Loader<PhotoGson>(callback) {
            @Override
            protected void onLoaded(PhotoGson body) {
                callback.onPhotoResponse(body);
            }
        });
    }
}
