package network;

/**
 * How an api reports what went wrong. An api calls the handle* and switchView members; a list
 * page answers through the on* members instead. Each pair forwards to the other, so an
 * implementer overrides one side of each pair: a timeout reaches onNetworkError, any other
 * failure onServerError, and a tagged message onShowMessage.
 */
public interface ApiHandler {

    default void handleFailure(String message) {
        onNetworkError(message);
    }

    default void handleError(String message) {
        onServerError(message);
    }

    default void handleErrorWithTag(String tag, String message) {
        onShowMessage(tag, message);
    }

    default void switchView(String key, String message) {
        onShowMessage(key, message);
    }

    default void onNetworkError(String message) {
        handleFailure(message);
    }

    default void onServerError(String message) {
        handleError(message);
    }

    default void onShowMessage(String key, String title) {
        switchView(key, title);
    }
}
