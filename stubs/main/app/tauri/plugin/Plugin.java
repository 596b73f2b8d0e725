package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import app.tauri.annotation.ActivityCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tauri's Android runtime: the base class of a plugin, created with the app's
 * Activity. The host calls the lifecycle methods and hands activity results back through
 * onActivityResult.
 */
public abstract class Plugin {
    private final Activity activity;
    /** Each started intent's request code, with the call and the callback waiting for it. */
    private final Map<Integer, Waiting> pending = new HashMap<>();
    private int nextRequestCode = 1;

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void startActivityForResult(Invoke invoke, Intent intent, String callback) {
        int requestCode = this.nextRequestCode++;
        this.pending.put(requestCode, new Waiting(invoke, callback));
        this.activity.startActivityForResult(intent, requestCode);
    }

    /** Gives the result to the @ActivityCallback method named when the intent was started. */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) throws ReflectiveOperationException {
        Waiting waiting = this.pending.remove(requestCode);
        if (waiting == null) {
            throw new IllegalStateException("no call waits for request " + requestCode);
        }
        Method callback = getClass().getMethod(waiting.callback(), Invoke.class, ActivityResult.class);
        if (!callback.isAnnotationPresent(ActivityCallback.class)) {
            throw new NoSuchMethodException(waiting.callback() + " is not an @ActivityCallback");
        }
        callback.invoke(this, waiting.invoke(), new ActivityResult(resultCode, data));
    }

    private record Waiting(Invoke invoke, String callback) {
    }
}
