package app.tauri.plugin;

import org.json.JSONArray;

/** Stand-in for Tauri's Android runtime: the JSON array that calls answer with. */
public class JSArray extends JSONArray {
}
