package stubserver;

// Backend stand-in: one JSON endpoint of the app's backend (e.g. "u/login").

/**
 * Answers one request. Return call.ok(...)/call.error(...), a JSONObject (sent as ok data) or null
 * (ok with {}); throw Call.Fail to answer an error code from deep inside a helper.
 */
public interface Endpoint {
	Object handle(Call call) throws Exception;
}
