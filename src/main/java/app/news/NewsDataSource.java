package app.news;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.NewsGson;

import java.util.HashMap;
import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;
import retrofit2.Call;

/**
 * Fetches one news section. The answer reaches onNewsLoaded under the section the caller named;
 * no answer reaches onErrorDne, an HTTP error or a refusal onErrorDse. A cancelled request reaches
 * none of them.
 */
public class NewsDataSource {
    private final NewsDataCallback callback;
    private final Map<String, Call<NewsGson>> calls = new HashMap<>();

    public interface NewsDataCallback {
        void onNewsLoaded(String section, NewsGson newsGson);

        void onErrorDne(String section);

        void onErrorDse(String section);
    }

    public NewsDataSource(Context context, NewsDataCallback callback) {
        this.callback = callback;
    }

    public void requestNews(final String section, Map<String, String> params) {
        Call<NewsGson> call = PhoneServiceCodeHelper.getService().news(params);
        // A newer request for the section replaces the one still on its way, so that its page
        // is not added twice.
        Call<NewsGson> earlier = calls.put(section, call);
        if (earlier != null) {
            earlier.cancel();
        }
        call.enqueue(new ApiCallback<NewsGson>() {
            @Override
            protected void onAnswer(NewsGson body) {
                if ("200".equals(body.getCode()) && body.getNews() != null) {
                    callback.onNewsLoaded(section, body);
                } else {
                    callback.onErrorDse(section);
                }
            }

            @Override
            protected void onHttpError(String code) {
                callback.onErrorDse(section);
            }

            @Override
            protected void onConnectionError(String message) {
                callback.onErrorDne(section);
            }
        });
    }

    /** Cancels every request still on its way. */
    public void cancel() {
        for (Call<NewsGson> call : calls.values()) {
            call.cancel();
        }
    }
}
