package app.news;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.NewsGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Fetches one news section. The answer reaches onNewsLoaded under the section the caller named;
 * no answer reaches onErrorDne, an HTTP error or a refusal onErrorDse.
 */
public class NewsDataSource {
    private final NewsDataCallback callback;

    public interface NewsDataCallback {
        void onNewsLoaded(String section, NewsGson newsGson);

        void onErrorDne(String section);

        void onErrorDse(String section);
    }

    public NewsDataSource(Context context, NewsDataCallback callback) {
        this.callback = callback;
    }

    public void requestNews(final String section, Map<String, String> params) {
        PhoneServiceCodeHelper.getService().news(params).enqueue(new ApiCallback<NewsGson>() {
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
}
