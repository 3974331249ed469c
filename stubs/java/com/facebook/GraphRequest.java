// Stand-in for the Facebook SDK's GraphRequest: a local Graph that answers "me" for the user whose
// token the request carries, and an error for anything else. Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private volatile Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Posts each request to the main thread, where it is answered and its callback called. */
    public static void executeBatchAsync(GraphRequest... requests) {
        // Unlike the SDK's executeBatchAsync, which returns a task and sends the requests as one
        // network batch, this answers each request on its own on the main thread and returns
        // nothing.
        Handler main = new Handler(Looper.getMainLooper());
        for (final GraphRequest r : requests) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    GraphResponse response = r.answer();
                    Callback cb = r.callback;
                    if (cb != null) {
                        cb.onCompleted(response);
                    }
                }
            });
        }
    }

    /**
     * Answers locally with no network call, unlike the SDK, which sends the request to the Graph
     * API: only a GET of "me" with a token succeeds, and any other path or method gives an error
     * response.
     */
    GraphResponse answer() {
        if (accessToken == null) {
            return error(new FacebookRequestError(FacebookRequestError.Category.LOGIN_RECOVERABLE,
                    190, 0, "OAuthException", "No access token: the user is not logged in.",
                    "Log in again.", "Please log in to Facebook."));
        }
        String path = graphPath == null ? "" : graphPath;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (httpMethod != HttpMethod.GET || !path.equals("me")) {
            return error(new FacebookRequestError(FacebookRequestError.Category.OTHER,
                    100, 0, "GraphMethodException", "Unknown path: " + graphPath, null, null));
        }
        try {
            return new GraphResponse(me().toString(), null);
        } catch (JSONException e) {
            return error(new FacebookRequestError(FacebookRequestError.Category.OTHER,
                    1, 0, "JSONException", e.getMessage(), null, null));
        }
    }

    /** The "me" object: id and name, or the known ones among the "fields" parameter. */
    private JSONObject me() throws JSONException {
        JSONObject all = new JSONObject();
        all.put("id", accessToken.getUserId());
        all.put("name", LoginManager.LOCAL_USER_NAME);
        all.put("first_name", LoginManager.LOCAL_USER_FIRST_NAME);
        all.put("last_name", LoginManager.LOCAL_USER_LAST_NAME);
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        JSONObject out = new JSONObject();
        for (String f : fields.split(",")) {
            f = f.trim();
            if (all.has(f)) {
                out.put(f, all.get(f));
            }
        }
        return out;
    }

    private GraphResponse error(FacebookRequestError e) {
        return new GraphResponse(null, e);
    }
}
