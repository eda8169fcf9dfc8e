/*
 * Sends the multipart fields and the file part to the photo upload endpoint, then routes the
 * answer to the UploadListener. The parts are built by the caller; the file part may wrap a
 * ProgressRequestBody that reports progress while this call writes it.
 */
package upload;

import com.galdador.moex.examinee.core.Gson.PhotoGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the cropped photo with the config values as multipart fields. "200" reaches
 * onUploadSuccess; a refusal or an HTTP error onFailure (with "DTE" shown for a token the server
 * no longer accepts), no answer onError.
 */
public class ImageUploadTask {
    private final UploadListener listener;
    private final Map<String, RequestBody> fields;
    private final MultipartBody.Part file;

    public interface UploadListener {
        void onError(String error);

        void onUploadSuccess(PhotoGson photo);

        void onFailure(String error);

        void onMessage(String type, String message);
    }

    public ImageUploadTask(UploadListener listener, Map<String, RequestBody> fields, MultipartBody.Part file) {
        this.listener = listener;
        this.fields = fields;
        this.file = file;
    }

    public void upload() {
        PhoneServiceCodeHelper.getService().photoUpload(fields, file).enqueue(new ApiCallback<PhotoGson>() {
            @Override
            protected void onAnswer(PhotoGson body) {
                if ("200".equals(body.getCode())) {
                    listener.onUploadSuccess(body);
                } else {
                    // Any code but "200" reaches onFailure first. For "-1" the same status then
                    // also goes to onMessage as "DTE", so the listener sees two calls in that
                    // order.
                    listener.onFailure(body.getStatus());
                    if ("-1".equals(body.getCode())) {
                        listener.onMessage("DTE", body.getStatus());
                    }
                }
            }

            @Override
            protected void onHttpError(String code) {
                // The HTTP code stands in the error text, the same slot a server status takes
                // above.
                listener.onFailure(code);
            }

            @Override
            protected void onConnectionError(String message) {
                // No onTimeout override is made, so a timeout goes wherever ApiCallback sends it
                // by default.
                listener.onError(message);
            }
        });
    }
}
