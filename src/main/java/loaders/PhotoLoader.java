package loaders;

import com.galdador.moex.examinee.core.SessionConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import network.PhoneServiceCodeHelper;
import okhttp3.ResponseBody;

/**
 * Downloads the photo of a version hash once: its bytes are kept in SessionConfig's photo cache
 * under the hash, and onAvatarHash tells the screen it can show them.
 */
public class PhotoLoader {
    private final Callback callback;

    public interface Callback extends Loader.Callback {
        void onAvatarHash(String hash);
    }

    public PhotoLoader(Callback callback) {
        this.callback = callback;
    }

    public void download(Map<String, String> config, final String hash) {
        Map<String, String> params = new HashMap<>(config);
        params.put("hash", hash);
        PhoneServiceCodeHelper.getService().photo(params, new HashMap<String, String>()).enqueue(new Loader<ResponseBody>(callback) {
            @Override
            @SuppressWarnings("unchecked")
            protected void onLoaded(ResponseBody body) {
                try {
                    SessionConfig.getInstance().getPhotoCache().put(hash, body.bytes());
                    callback.onAvatarHash(hash);
                } catch (IOException e) {
                    callback.onLoadFailed(e.getMessage());
                }
            }
        });
    }
}
