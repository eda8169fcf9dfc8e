package task;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.Gson.BaseGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Sends the app's OS type and version to the server's version check. An accepted version is
 * answered through requestVersion; a refused one shows the update dialog ("DVU") on the current
 * screen, a failed check the retry dialogs.
 */
public class SubmitTask {
    private final Callbacks callbacks;
    private final Map<String, String> params;

    public interface Callbacks {
        void requestVersion();

        BaseActivity getActivity();
    }

    public SubmitTask(Callbacks callbacks, Map<String, String> params) {
        this.callbacks = callbacks;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().version(params).enqueue(new DialogCallback(callbacks.getActivity()) {
            @Override
            protected void onAnswer(BaseGson body) {
                if ("200".equals(body.getCode())) {
                    callbacks.requestVersion();
                } else {
                    show("DVU", body.getStatus());
                }
            }
        });
    }

    /**
     * Shows each failure as a message dialog on the screen that started the task: an HTTP error as
     * "DVC", no answer as "DNE".
     */
    abstract static class DialogCallback extends ApiCallback<BaseGson> {
        private final BaseActivity activity;

        DialogCallback(BaseActivity activity) {
            this.activity = activity;
        }

        void show(String type, String message) {
            if (activity != null && !activity.isFinishing()) {
                activity.showDlFragment(type, message);
            }
        }

        @Override
        protected void onHttpError(String code) {
            show("DVC", code);
        }

        @Override
        protected void onConnectionError(String message) {
            show("DNE", message);
        }
    }
}
