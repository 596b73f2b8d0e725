package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for AndroidX Activity's ActivityResult, which Tauri's runtime hands to an
 * @ActivityCallback: the library comes as an AAR, whose classes Maven does not compile against.
 */
public final class ActivityResult {
    private final int resultCode;
    /** Null when the activity gave none, as a cancelled picker does. */
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public final Intent getData() {
        return this.data;
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
