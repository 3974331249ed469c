// Stand-in for the Facebook SDK's CallbackManager: routes an activity result to the handler
// registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManager {
    /** What a CallbackManager hands a claimed activity result to. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new ConcurrentHashMap<Integer, ResultHandler>();

    /** Claims a request code; the login stand-in calls this. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Answers true when the request code is claimed, after handing the result on. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler h = handlers.get(requestCode);
        if (h == null) {
            return false;
        }
        h.onActivityResult(resultCode, data);
        return true;
    }
}
