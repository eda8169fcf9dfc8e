package loaders;

import com.galdador.moex.examinee.core.Gson.BaseGson;

import network.ApiCallback;

/**
 * What the profile and photo loaders share: the screen's error callbacks and how a failed call
 * reaches them. A token the server no longer accepts is shown as "DTE".
 */
public abstract class Loader<T> extends ApiCallback<T> {

    public interface Callback {
        /** The server could not be reached. */
        void onNoConnection(String message);

        /** The call timed out or the server answered with an HTTP error. */
        void onLoadFailed(String message);

        /** A message for the screen's dialog of that type. */
        void onMessage(String type, String message);
    }

    private final Callback callback;

    protected Loader(Callback callback) {
        this.callback = callback;
    }

    protected abstract void onLoaded(T body);

    @Override
    protected void onAnswer(T body) {
        if (body instanceof BaseGson && "-1".equals(((BaseGson) body).getCode())) {
            callback.onMessage("DTE", ((BaseGson) body).getStatus());
        } else {
            onLoaded(body);
        }
    }

    @Override
    protected void onHttpError(String code) {
        callback.onLoadFailed(code);
    }

    @Override
    protected void onTimeout(String message) {
        callback.onLoadFailed(message);
    }

    @Override
    protected void onConnectionError(String message) {
        callback.onNoConnection(message);
    }
}
