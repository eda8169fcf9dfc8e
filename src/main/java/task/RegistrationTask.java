package task;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.Gson.BaseGson;

import java.util.Map;

import network.PhoneServiceCodeHelper;

/**
 * Sends the saved config (user name and token) to the server's session check. A live session is
 * answered through requestStatus; a token the server no longer accepts shows "DTE", any other
 * refusal "DSTE".
 */
public class RegistrationTask {
    private final Callbacks callbacks;
    private final Map<String, String> params;

    public interface Callbacks {
        void requestStatus();

        BaseActivity getActivity();
    }

    public RegistrationTask(Callbacks callbacks, Map<String, String> params) {
        this.callbacks = callbacks;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().status(params).enqueue(new SubmitTask.DialogCallback(callbacks.getActivity()) {
            @Override
            protected void onAnswer(BaseGson body) {
                if ("200".equals(body.getCode())) {
                    callbacks.requestStatus();
                } else {
                    show("-1".equals(body.getCode()) ? "DTE" : "DSTE", body.getStatus());
                }
            }
        });
    }
}
