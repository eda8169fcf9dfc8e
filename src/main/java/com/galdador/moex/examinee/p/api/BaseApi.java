/*
 * Base for request classes that hold a context, an event callback and an optional task. initialize
 * chooses the callback in order: an explicit one, then the context if it implements ApiDispatcher,
 * then the api itself. When the api is its own callback, its handler methods pass each event to
 * the static notify helpers, which reach the Application in Application.appRef. Subclasses
 * implement execute to send their request and report through callback. The task gets a
 * back-reference to the api.
 */
package com.galdador.moex.examinee.p.api;

import android.content.Context;

import com.galdador.moex.examinee.core.Application;
import com.galdador.moex.examinee.core.util.ClassTag;

public abstract class BaseApi implements ApiDispatcher {
    protected Context context;
    protected ApiDispatcher callback;
    protected ApiTask task;

    private ClassTag logger = ClassTag.of(this.getClass());

    public BaseApi(Context context) {
        initialize(context, null, null);
    }

    public BaseApi(Context context, ApiDispatcher callback) {
        initialize(context, callback, null);
    }

    public BaseApi(Context context, ApiTask task) {
        initialize(context, null, task);
    }

    public BaseApi(Context context, ApiDispatcher callback, ApiTask task) {
        initialize(context, callback, task);
    }

    /**
     * Public, so a later call rebinds context and callback. A null task leaves any earlier task in
     * place. When callback is null, context must be non-null, because its class is inspected.
     */
    public void initialize(Context context, ApiDispatcher callback, ApiTask task) {
        this.context = context;

        if (task != null) {
            this.task = task;
            // After this, getResult on the task returns this api, not a response payload.
            this.task.result = this;
        }

        // Without an explicit callback, use the context if it can take the events, else this api itself
        if (callback != null) {
            this.callback = callback;
        } else {
            // Equivalent to an instanceof check on the context's runtime class.
            if (ApiDispatcher.class.isAssignableFrom(context.getClass())) {
                this.callback = (ApiDispatcher)context;
            } else {
                this.callback = this;
            }
        }
    }

    public abstract void execute();

    @Override
    public void onApiEvent(ApiNames action, Object data) {
        notifyApi(action, data);
    }

    @Override
    public void handleFailure(String message) {
        notifyFailure(message);
    }

    @Override
    public void handleError(String message) {
        notifyError(message);
    }

    @Override
    public void switchView(String key, String message) {
        notifySwitchView(key, message);
    }

    /**
     * ExamPhotoReplaceApi runs the task after every response or failure, and sets finished only on
     * a "200" code. This lets the task tell success from other outcomes.
     */
    public abstract static class ApiTask implements Runnable {
        Object result;
        public boolean finished = false;

        public Object getResult() {
            return result;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    public enum ApiNames {
        Version ("Version"),
        Status ("Status"),
        RegistDeviceApi ( "RegistDeviceApi" ),
        UserInfoesApi ( "UserInfoesApi" ),
        GetPushMessagesHistoryApi ( "GetPushMessagesHistoryApi" ),
        MemberExamReminderApi ( "MemberExamReminderApi" ),
        ExamPhotoReplaceApi ( "ExamPhotoReplaceApi" ),
        SaveiOSTokenApi( "SaveiOSTokenApi" ),
        SsoIssueApi ("SsoIssueApi" );

        private String apiName;

        ApiNames(String apiName) {
            this.apiName = apiName;
        }

        public String getApiName() {
            return this.apiName;
        }

        /**
         * Enum constants are shared, so this changes what getApiName and toString return for every
         * user of that constant.
         */
        public void setApiName(String apiName) {
            this.apiName = apiName;
        }

        public String toString() {
            return this.apiName;
        }
    }

    // The static helpers below forward to the running Application, if there is one
    public static void notifyApi(BaseApi.ApiNames action, Object data) {
        // When appRef is null or yields no Application, the event is dropped silently. The other
        // three helpers follow the same pattern.
        if (Application.appRef == null) {
            return;
        }

        Application context = Application.appRef.get();
        if (context != null)
            context.onApiEvent(action, data);
    }

    public static void notifySwitchView(String source, String text) {
        if (Application.appRef == null) {
            return;
        }

        Application context = Application.appRef.get();
        if (context != null) {
            context.switchView(source, text);
        }
    }

    public static void notifyFailure(String text) {
        if (Application.appRef == null) {
            return;
        }

        Application context = Application.appRef.get();
        if (context != null)
            context.handleFailure(text);
    }

    public static void notifyError(String text) {
        if (Application.appRef == null) {
            return;
        }

        Application context = Application.appRef.get();
        if (context != null)
            context.handleError(text);
    }
}
