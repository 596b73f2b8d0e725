package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for Tauri's Android runtime: one call from the page, with its raw JSON arguments. The
 * plugin answers it once, resolving (with or without data) or rejecting; the host reads the
 * answer back.
 */
public final class Invoke {
    public final String argsJson;
    /** Keys an argument class doesn't have are ignored, so a page may send more than it reads. */
    public final ObjectMapper jsonMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private boolean answered;
    private JSObject data;
    private String error;

    public Invoke(String argsJson) {
        this.argsJson = argsJson;
    }

    /** Reads the arguments into an @InvokeArg class; unreadable arguments fail the command. */
    public final <T> T parseArgs(Class<T> cls) {
        try {
            return this.jsonMapper.readValue(this.argsJson, cls);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final void reject(String message) {
        this.answered = true;
        this.error = message;
    }

    public final void resolve() {
        this.answered = true;
    }

    public final void resolve(JSObject data) {
        this.answered = true;
        this.data = data;
    }

    public final boolean isAnswered() {
        return this.answered;
    }

    /** Null when the call was rejected or resolved with nothing. */
    public final JSObject getData() {
        return this.data;
    }

    /** Null unless the call was rejected. */
    public final String getError() {
        return this.error;
    }
}
