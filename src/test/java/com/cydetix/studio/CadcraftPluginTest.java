/*
 * Checks each plugin command the way the host drives it: a JSON argument string goes into an
 * Invoke, the method is called by reflection, and the answer or error is read back. Before each
 * test, a temporary folder holding sub/x.txt with "hello" is served as the documents provider.
 * Picker commands leave their Invoke open until Picker.answer names paths below that folder.
 * Besides answers, the tests look at effects on disk, the persisted URI grants, the shared
 * preferences that hold secrets and the wifi multicast lock count.
 */
package com.cydetix.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import device.Documents;
import device.KeyStoreProvider;
import device.Picker;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public final class CadcraftPluginTest {
    /**
     * X is the tree-based URI of root/sub/x.txt; the slashes inside the document id are encoded as
     * %2F.
     */
    private static final String TREE = "content://device.documents/tree/root";
    private static final String X = TREE + "/document/root%2Fsub%2Fx.txt";

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();
    private File folder;
    private Activity activity;
    private CadcraftPlugin plugin;

    @Before
    public void setUp() throws Exception {
        this.folder = this.temp.getRoot();
        // x.txt holds the five bytes of "hello", which is why the size checks below expect 5.
        Files.writeString(new File(this.temp.newFolder("sub"), "x.txt").toPath(), "hello");
        Documents.serve(this.folder);
        KeyStoreProvider.register();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.plugin = new CadcraftPlugin(this.activity);
    }

    /** Calls the command by its name, as the host does. */
    private Invoke call(String command, String args) throws Exception {
        Invoke invoke = new Invoke(args);
        // Unlike the script runner, this finds the method by name and parameter type alone,
        // without checking for @Command.
        CadcraftPlugin.class.getMethod(command, Invoke.class).invoke(this.plugin, invoke);
        return invoke;
    }

    /**
     * For example, tree(true, "new", "deep", "y.txt") gives
     * {"tree":TREE,"rel":["new","deep","y.txt"],"create":true}.
     */
    private static String tree(boolean create, String... rel) {
        return new JSObject().put("tree", TREE).put("rel", new JSONArray(Arrays.asList(rel))).put("create", create).toString();
    }

    private static String uri(String uri, String mode) {
        // A null mode is kept as JSON null by JSObject.put, so the key is present but unset for
        // openFd.
        return new JSObject().put("uri", uri).put("mode", mode).toString();
    }

    @Test
    public void openTreeGivesTheChosenFolderAsATreeAndKeepsTheGrant() throws Exception {
        // The call returns with the picker open; "." then picks the served folder itself, whose
        // document id is root.
        Invoke invoke = call("openTree", "{}");
        Picker.answer(this.activity, this.plugin, ".");
        JSONObject doc = invoke.getData().getJSONObject("doc");
        assertEquals(TREE, doc.getString("uri"));
        assertEquals(this.folder.getName(), doc.getString("name"));
        assertTrue(doc.getBoolean("dir"));
        // One persisted grant shows that the pick was kept beyond this activity.
        assertEquals(1, this.activity.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void releaseDropsTheKeptGrant() throws Exception {
        call("openTree", "{}");
        Picker.answer(this.activity, this.plugin, ".");
        // release is given the same tree URI, and the grant list must end up empty.
        assertTrue(call("release", uri(TREE, null)).isAnswered());
        assertTrue(this.activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void createDocumentMakesTheNamedFileInTheChosenFolder() throws Exception {
        Invoke invoke = call("createDocument", "{\"name\":\"a.txt\",\"mimeType\":\"text/plain\"}");
        // The picker chooses the folder; the name in the arguments decides the file's name.
        Picker.answer(this.activity, this.plugin, "sub");
        assertEquals("a.txt", invoke.getData().getJSONObject("doc").getString("name"));
        assertTrue(new File(this.folder, "sub/a.txt").isFile());
    }

    @Test
    public void openDocumentsDescribesEachPick() throws Exception {
        Files.writeString(new File(this.folder, "b.txt").toPath(), "b");
        Invoke invoke = call("openDocuments", "{\"multiple\":true}");
        // The docs array follows the order of the picks, so index 0 is x.txt with its 5 bytes.
        Picker.answer(this.activity, this.plugin, "sub/x.txt", "b.txt");
        JSONArray docs = invoke.getData().getJSONArray("docs");
        assertEquals(2, docs.length());
        assertEquals("x.txt", docs.getJSONObject(0).getString("name"));
        assertEquals(5, docs.getJSONObject(0).getLong("size"));
        assertEquals("b.txt", docs.getJSONObject(1).getString("name"));
    }

    @Test
    public void cancelledPickersGiveNoDocument() throws Exception {
        // An answer with no names acts as a cancel; openTree and createDocument resolve with a
        // null doc rather than being rejected.
        for (String command : new String[]{"openTree", "createDocument"}) {
            Invoke invoke = call(command, "{}");
            Picker.answer(this.activity, this.plugin);
            assertTrue(invoke.getData().isNull("doc"));
        }
        Invoke invoke = call("openDocuments", "{}");
        Picker.answer(this.activity, this.plugin);
        assertEquals(0, invoke.getData().getJSONArray("docs").length());
        // A cancelled createDocument must leave no file behind in the folder.
        assertFalse(new File(this.folder, "Untitled").exists());
    }

    @Test
    public void childrenListsAFolderBelowTheTree() throws Exception {
        // Only sub shows at the root, since x.txt lies inside it.
        JSONArray root = call("children", tree(false)).getData().getJSONArray("docs");
        assertEquals(1, root.length());
        assertEquals("sub", root.getJSONObject(0).getString("name"));
        assertTrue(root.getJSONObject(0).getBoolean("dir"));
        JSONObject x = call("children", tree(false, "sub")).getData().getJSONArray("docs").getJSONObject(0);
        assertEquals(X, x.getString("uri"));
        assertEquals(5, x.getLong("size"));
        assertFalse(x.getBoolean("dir"));
        // A missing folder rejects, and the error carries the path joined with slashes.
        assertEquals("not_found: sub/none", call("children", tree(false, "sub", "none")).getError());
    }

    @Test
    public void findLooksUpAFileByItsPath() throws Exception {
        assertEquals(X, call("find", tree(false, "sub", "x.txt")).getData().getJSONObject("doc").getString("uri"));
        // A missing parent folder or a missing file resolves with a null doc, while an empty path
        // is rejected.
        assertTrue(call("find", tree(false, "none", "x.txt")).getData().isNull("doc"));
        assertTrue(call("find", tree(false, "sub", "none")).getData().isNull("doc"));
        assertEquals("not_found: no name", call("find", tree(false)).getError());
    }

    @Test
    public void findWithCreateMakesTheMissingFoldersAndFileButNotOverAFolder() throws Exception {
        // With create set, both missing folders and the empty file are made, so the new file's
        // size is 0.
        JSONObject doc = call("find", tree(true, "new", "deep", "y.txt")).getData().getJSONObject("doc");
        assertEquals("y.txt", doc.getString("name"));
        assertEquals(0, doc.getLong("size"));
        assertTrue(new File(this.folder, "new/deep/y.txt").isFile());
        // With create set, a path that names an existing folder gives a null doc, not a file over
        // it.
        assertTrue(call("find", tree(true, "sub")).getData().isNull("doc"));
    }

    @Test
    public void statDescribesADocumentAndABareTreesRoot() throws Exception {
        JSONObject x = call("stat", uri(X, null)).getData().getJSONObject("doc");
        assertEquals("x.txt", x.getString("name"));
        assertEquals(5, x.getLong("size"));
        assertEquals(new File(this.folder, "sub/x.txt").lastModified(), x.getLong("mtime"));
        // The bare tree URI carries no document part, yet stat still describes the folder.
        JSONObject root = call("stat", uri(TREE, null)).getData().getJSONObject("doc");
        assertEquals(this.folder.getName(), root.getString("name"));
        assertTrue(root.getBoolean("dir"));
    }

    @Test
    public void openFdGivesADescriptorOfTheFile() throws Exception {
        int fd = call("openFd", uri(X, null)).getData().getInt("fd");
        // fd is a raw descriptor number that this process owns, so /proc/self/fd/<fd> reads the
        // same open file.
        assertEquals("hello", Files.readString(new File("/proc/self/fd/" + fd).toPath()));
        call("openFd", uri(X, "w"));
        // Opening with "w" alone truncates, so the five bytes are gone.
        assertEquals(0, new File(this.folder, "sub/x.txt").length());
        assertTrue(call("openFd", uri(TREE + "/document/root%2Fnone", "r")).getError().startsWith("not_found: "));
    }

    private SharedPreferences secrets() {
        // The same preferences name the plugin writes secrets to; mode 0 is private.
        return this.activity.getSharedPreferences("cadcraft.secrets", 0);
    }

    @Test
    public void secretsAreStoredEncryptedAndReadBackUntilDeleted() throws Exception {
        assertNull(call("secretSet", "{\"key\":\"k\",\"value\":\"correct horse\"}").getError());
        String stored = secrets().getString("k", null);
        assertFalse(stored.contains("correct horse"));
        assertEquals("correct horse", call("secretGet", "{\"key\":\"k\"}").getData().getString("value"));
        call("secretDelete", "{\"key\":\"k\"}");
        assertTrue(call("secretGet", "{\"key\":\"k\"}").getData().isNull("value"));
        // A set without a value stores the empty string, and reading it back gives "" rather than
        // null.
        call("secretSet", "{\"key\":\"k\"}");
        assertEquals("", call("secretGet", "{\"key\":\"k\"}").getData().getString("value"));
    }

    @Test
    public void anUndecryptableSecretReadsAsNullAndIsRemoved() throws Exception {
        call("secretSet", "{\"key\":\"k\",\"value\":\"v\"}");
        // The stored entry is overwritten with text the plugin never wrote, so decrypting it must
        // fail.
        secrets().edit().putString("k", "bm66DPBiv2KxqjY3BII0NWGwqI==").commit();
        assertTrue(call("secretGet", "{\"key\":\"k\"}").getData().isNull("value"));
        assertFalse(secrets().contains("k"));
    }

    @Test
    public void deviceNameGivesTheModel() throws Exception {
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", call("deviceName", "{}").getData().getString("name"));
    }

    @Test
    public void multicastLockFollowsTheCallAndTheLifecycle() throws Exception {
        WifiManager wifi = (WifiManager) this.activity.getApplicationContext().getSystemService("wifi");
        // Lock count: 1 after the call, 0 on pause, 1 again on resume; then multicast with "on"
        // unset releases it, and a later resume does not take it back.
        call("multicast", "{\"on\":true}");
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        this.plugin.onPause();
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        this.plugin.onResume();
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        call("multicast", "{}");
        this.plugin.onResume();
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }
}
