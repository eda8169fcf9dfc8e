package network;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a Retrofit answer into the outcomes the screens tell apart: an answer body, an HTTP error
 * (its status code), a timeout and any other failure to reach the server. A call cancelled by its
 * caller has no outcome.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    protected abstract void onAnswer(T body);

    protected abstract void onHttpError(String code);

    /**
     * A timeout counts as no answer unless a caller tells the two apart.
     */
    protected void onTimeout(String message) {
        onConnectionError(message);
    }

    protected abstract void onConnectionError(String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onAnswer(response.body());
        } else {
            onHttpError(String.valueOf(response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof SocketTimeoutException) {
            onTimeout(t.getMessage());
        } else {
            onConnectionError(t.getMessage());
        }
    }
}
