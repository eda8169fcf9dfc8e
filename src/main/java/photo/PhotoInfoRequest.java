/*
 * Sends the config map to the photo delete endpoint through a Loader, which takes the listener as
 * its Loader.Callback. Only onLoaded is overridden here.
 */
package photo;

import com.galdador.moex.examinee.core.Gson.PhotoGson;

import java.util.Map;

import loaders.Loader;
import network.PhoneServiceCodeHelper;

/**
 * Deletes the user's photo on the server; the answer "200" reaches onPhotoDeleted, a refusal the
 * screen's message dialog.
 */
public class PhotoInfoRequest {
    private final Listener listener;
    private final Map<String, String> config;

    public interface Listener extends Loader.Callback {
        void onPhotoDeleted(PhotoGson gson);
    }

    public PhotoInfoRequest(Listener listener, Map<String, String> config) {
        this.listener = listener;
        this.config = config;
    }

    public void send() {
        PhoneServiceCodeHelper.getService().photoDelete(config).enqueue(new Loader<PhotoGson>(listener) {
            @Override
            protected void onLoaded(PhotoGson body) {
                if ("200".equals(body.getCode())) {
                    listener.onPhotoDeleted(body);
                } else {
                    // Every code but "200", "-1" included, goes to onMessage as "DEFAULT".
                    listener.onMessage("DEFAULT", body.getStatus());
                }
            }
        });
    }
}
