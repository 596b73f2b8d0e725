package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Stand-in for Tauri's Android runtime: reads a call's JSON arguments into an @InvokeArg class.
 * Keys the class doesn't have are ignored, so a page may send more than a command reads.
 */
public final class ArgsMapper {
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public final <T> T g(Class<T> cls, String json) throws IOException {
        return this.mapper.readValue(json, cls);
    }
}
