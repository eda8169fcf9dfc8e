/*
 * Builds the service from the session's base URL and sends params to the payment slip endpoint.
 * The parsed answer is sorted by its code string into the four Callback methods, on the main
 * looper that the service's callback executor posts to.
 */
package paymentapi;

import com.galdador.moex.examinee.core.Gson.PaymentGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Fetches the payment slip of one registration. No answer reaches onPaymentNotFound, an HTTP
 * error onPaymentServerError, a refusal that too with the server's message, and a token the
 * server no longer accepts shows "DTE".
 */
public class PaymentRequest {
    private final Callback callback;
    private final Map<String, String> params;

    public interface Callback {
        void onPaymentLoaded(PaymentGson paymentGson);

        void onPaymentNotFound(String type);

        void onPaymentServerError(String type);

        void onMessage(String type, String message);
    }

    public PaymentRequest(Callback callback, Map<String, String> params) {
        this.callback = callback;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().examPaymentSlip(params).enqueue(new ApiCallback<PaymentGson>() {
            @Override
            protected void onAnswer(PaymentGson body) {
                if ("200".equals(body.getCode())) {
                    callback.onPaymentLoaded(body);
                } else if ("-1".equals(body.getCode())) {
                    // For "-1" the message comes from the nested login status object, not from the
                    // top-level status that the other branches read.
                    callback.onMessage("DTE", body.getLogin_status_code().getStatus());
                } else {
                    // A refusal calls two methods in this order: first onPaymentServerError with
                    // the server's code, then onMessage with its status.
                    callback.onPaymentServerError(body.getCode());
                    callback.onMessage("DEFAULT", body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                callback.onPaymentServerError(code);
            }

            @Override
            protected void onConnectionError(String message) {
                // The connection failure's message is dropped; the type passed on is null.
                callback.onPaymentNotFound(null);
            }
        });
    }
}
