/*
 * Runs a line-by-line script against the plugin: the first word of each line picks the step and
 * the rest is its argument. "pick" answers the picker that the last command opened. "pause" and
 * "resume" drive the lifecycle and report the multicast locks. "ipc" sends one page message
 * through a fresh webview, and any other word is a @Command method called with the rest as JSON.
 * The field waiting carries the last command's Invoke forward, so a pick line is meant to follow
 * the command that opened a picker.
 */
package com.cydetix.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.WifiManager;

import app.tauri.annotation.Command;
import app.tauri.plugin.Invoke;

import device.Documents;
import device.KeyStoreProvider;
import device.Picker;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part that Tauri's runtime does in an app, under Robolectric. It
 * serves the folder given as -Dfolder through the documents provider stand-in and runs the
 * script given as -Dscript, one step a line (see README.md):
 * mvn -q test -Dtest=Start -Dfolder=DIR -Dscript=example/sample.txt
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
    /**
     * Built once per run; the plugin, every pick and the wifi lookup all use this one activity.
     */
    private Activity activity;
    private CadcraftPlugin plugin;
    /** The call whose picker is open, answered by the next pick. */
    private Invoke waiting;

    @Test
    public void run() throws Exception {
        // The folder is registered before the activity and plugin exist, so every command in the
        // script reaches it through the content resolver.
        Documents.serve(new File(System.getProperty("folder")));
        KeyStoreProvider.register();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.plugin = new CadcraftPlugin(this.activity);
        // Blank lines are skipped; every other line is echoed before its step runs, so each output
        // line can be matched to its step.
        for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                // The limit of 2 splits only at the first space, so JSON keeps its own spaces:
                // "find {\"tree\": \"t\"}" gives command "find" and rest "{\"tree\": \"t\"}".
                String[] words = line.trim().split(" ", 2);
                try {
                    step(words[0], words.length > 1 ? words[1].trim() : "");
                } catch (Exception e) {
                    // A command called by reflection has its own exception wrapped in
                    // InvocationTargetException, so the cause is what gets printed; a failing line
                    // never stops the lines after it.
                    System.out.println("threw " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
            }
        }
    }

    private void step(String command, String rest) throws Exception {
        switch (command) {
            case "pick" -> {
                // A bare "pick" passes no names, as a cancelled picker does; split(" +") lets
                // several spaces separate names, so "a.txt   b.txt" gives two picks.
                Picker.answer(this.activity, this.plugin, rest.isEmpty() ? new String[0] : rest.split(" +"));
                print(this.waiting);
            }
            case "pause", "resume" -> {
                if (command.equals("pause")) {
                    this.plugin.onPause();
                } else {
                    this.plugin.onResume();
                }
                // The count is printed after the lifecycle call, so it shows what onPause or
                // onResume left held.
                WifiManager wifi = (WifiManager) this.activity.getApplicationContext().getSystemService("wifi");
                System.out.println("multicast locks held: " + shadowOf(wifi).getActiveLockCount());
            }
            case "ipc" -> {
                // The message may contain spaces, since only the first one splits; a line with a
                // URL and no message has no second part, and the step throws, which run prints.
                String[] urlAndMessage = rest.split(" ", 2);
                RustWebView view = new RustWebView(this.activity, "main");
                view.loadUrl(urlAndMessage[0]);
                // Robolectric's WebView loads nothing, so the page start is reported as the engine does.
                shadowOf(view).getWebViewClient().onPageStarted(view, urlAndMessage[0], null);
                ((Ipc) shadowOf(view).getJavascriptInterface("ipc")).postMessage(urlAndMessage[1]);
                // What the Rust library stand-in logged on receiving it.
                ShadowLog.getLogsForTag("Rust").forEach(log -> System.out.println(log.msg));
            }
            default -> {
                // An empty rest becomes "{}", so a command with no arguments still parses into an
                // argument class with its fields left unset.
                Invoke invoke = new Invoke(rest.isEmpty() ? "{}" : rest);
                command(command).invoke(this.plugin, invoke);
                // Set after the call returns, so a following pick prints this call's answer even
                // when the call left it unanswered.
                this.waiting = invoke;
                print(invoke);
            }
        }
    }

    private Method command(String name) throws NoSuchMethodException {
        for (Method method : CadcraftPlugin.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(Command.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException("no command " + name);
    }

    /**
     * Unanswered means the command started a picker and returned; its answer arrives only through
     * a later pick.
     */
    private static void print(Invoke invoke) {
        if (!invoke.isAnswered()) {
            System.out.println("picker open, waiting for pick");
        } else if (invoke.getError() != null) {
            System.out.println("rejected: " + invoke.getError());
        } else {
            System.out.println("resolved" + (invoke.getData() != null ? ": " + invoke.getData() : ""));
        }
    }
}
