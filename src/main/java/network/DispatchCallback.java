package network;

import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;

/**
 * Answers an api through its dispatcher: a timeout as handleFailure, an HTTP error or no answer
 * as handleError. The api's task, if it has one, runs after every outcome.
 */
public abstract class DispatchCallback<T> extends ApiCallback<T> {
    private final ApiDispatcher callback;
    private final BaseApi.ApiTask task;

    protected DispatchCallback(ApiDispatcher callback, BaseApi.ApiTask task) {
        this.callback = callback;
        this.task = task;
    }

    protected abstract void onBody(T body);

    @Override
    protected void onAnswer(T body) {
        onBody(body);
        runTask();
    }

    @Override
    protected void onHttpError(String code) {
        callback.handleError(code);
        runTask();
    }

    @Override
    protected void onTimeout(String message) {
        callback.handleFailure(message);
        runTask();
    }

    @Override
    protected void onConnectionError(String message) {
        callback.handleError(message);
        runTask();
    }

    private void runTask() {
        if (task != null) {
            task.run();
        }
    }
}
