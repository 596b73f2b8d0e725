package unnamed;

import android.content.Intent;

public final class ActivityResult {
    /** data is null when the activity gave none, as a cancelled picker does. */
    private final int resultCode;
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
