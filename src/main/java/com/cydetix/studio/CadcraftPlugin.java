/*
 * Bridges a Tauri webview to Android document storage, device info, secret storage and Wi-Fi
 * multicast through commands that resolve or reject the Invoke they receive. The picker commands
 * start system activities whose results arrive in the named callbacks. Those callbacks persist the
 * URI grant through keep and turn each pick into a JSON object with uri, name, size, mtime and
 * dir. The tree commands resolve relative paths by walking child listings down from the tree root.
 * Secrets are AES-GCM sealed with one Keystore key and stored as base64 in private preferences,
 * and a multicast lock follows a wanted flag across pause and resume.
 */
package com.cydetix.studio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.activity.result.ActivityResult;

import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TauriPlugin
public final class CadcraftPlugin extends Plugin {
    /**
     * Keystore alias under which key() finds or creates the one AES key shared by secretGet and
     * secretSet.
     */
    private static final String ALIAS = "cadcraft-signin";

    private final Activity activity;
    /**
     * Read plus write grant flags, used both to persist picker grants in keep and to give them up
     * in release, so both calls name the same mode set.
     */
    private final int grantFlags;
    /**
     * Created lazily the first time multicast is turned on and reused after that; null until then.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Last state asked for through the multicast command; onResume reads it to take back the lock
     * that onPause let go.
     */
    private boolean multicastWanted;

    public CadcraftPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        this.grantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    }

    /**
     * Queries with a null projection so every provider column reaches row. Returns null when the
     * query gives no cursor, has no rows or throws, and callers treat that as an unknown document.
     */
    private final JSObject describe(Uri uri) {
        Cursor cursor;
        try {
            cursor = getResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            JSObject object;
            try {
                // Only the first row is read, which for a single-document URI is that document.
                object = cursor.moveToFirst() ? row(cursor, uri) : null;
            } catch (Throwable th) {
                // The cursor goes with the error to Closeables.closeWith and the error is
                // rethrown; the outer catch then turns it into a null result.
                Closeables.closeWith(cursor, th);
                throw th;
            }
            cursor.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    private final ContentResolver getResolver() {
        return this.activity.getContentResolver();
    }

    /**
     * Exceptions from the Wi-Fi service or the lock are swallowed, so turning multicast on or off
     * never fails the caller.
     */
    private final void holdMulticast(boolean on) {
        try {
            if (on) {
                WifiManager wifiManager = (WifiManager) this.activity.getApplicationContext().getSystemService("wifi");
                WifiManager.MulticastLock lock = this.multicastLock;
                if (lock == null) {
                    lock = wifiManager.createMulticastLock("cadcraft-live");
                    // With reference counting off, one release undoes any number of acquires, and
                    // the isHeld checks keep acquire and release from running twice.
                    lock.setReferenceCounted(false);
                    this.multicastLock = lock;
                }
                if (!lock.isHeld()) {
                    lock.acquire();
                }
            } else {
                WifiManager.MulticastLock lock = this.multicastLock;
                if (lock != null && lock.isHeld()) {
                    lock.release();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * getDocumentId throws for a bare tree URI that names no document inside the tree, and stat
     * relies on that to tell the two forms apart.
     */
    private final boolean isDocumentInTree(Uri uri) {
        try {
            DocumentsContract.getDocumentId(uri);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs for each picked URI before it is described; a refused grant never reaches the caller.
     */
    private final void keep(Uri uri) {
        try {
            getResolver().takePersistableUriPermission(uri, this.grantFlags);
        } catch (SecurityException e) {
            // Fall back to read-only access when write cannot be persisted
            try {
                // If this is refused too, only the grant that came with the picker result remains.
                getResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e2) {
            }
        }
    }

    /**
     * Returns the key stored under ALIAS, or generates a 256-bit AES key restricted to GCM with no
     * padding when no SecretKey is found there. Those settings match the cipher string that
     * secretGet and secretSet request.
     */
    private final SecretKey key() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The store has to be loaded, here with null parameters, before its entries can be read.
        keyStore.load(null);
        Key key = keyStore.getKey(ALIAS, null);
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256);
        generator.init(builder.build());
        return generator.generateKey();
    }

    /**
     * Lists the direct children of documentId under tree. The reads below use column positions in
     * projection order: 0 id, 1 name, 2 size, 3 modified time, 4 mime type. A null cursor gives an
     * empty list.
     */
    private final List<ChildEntry> listChildren(Uri uri, String documentId) throws IOException {
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
        String[] projection = new String[]{"document_id", "_display_name", "_size", "last_modified", "mime_type"};
        List<ChildEntry> entries = new ArrayList<>();
        Cursor cursor = getResolver().query(childrenUri, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String childId = cursor.getString(0);
                    JSObject object = new JSObject();
                    // Each child URI is built under the tree, so it stays addressed through the
                    // tree grant.
                    object.put("uri", DocumentsContract.buildDocumentUriUsingTree(uri, childId).toString());
                    String name = cursor.getString(1);
                    // When the provider leaves the display name null, the raw document id becomes
                    // the name.
                    if (name == null) {
                        name = childId;
                    }
                    object.put("name", name);
                    object.put("dir", Objects.equals(cursor.getString(4), "vnd.android.document/directory"));
                    // Null size or modified-time columns leave the key out instead of putting
                    // zero.
                    if (!cursor.isNull(2)) {
                        object.put("size", cursor.getLong(2));
                    }
                    if (!cursor.isNull(3)) {
                        object.put("mtime", (double) cursor.getLong(3));
                    }
                    entries.add(new ChildEntry(childId, object));
                }
            } catch (Throwable th) {
                Closeables.closeWith(cursor, th);
                throw th;
            }
            cursor.close();
        }
        return entries;
    }

    private final SharedPreferences prefs() {
        // Values written here are base64 ciphertext, never the plain secret.
        return this.activity.getSharedPreferences("cadcraft.secrets", Context.MODE_PRIVATE);
    }

    /**
     * Builds the same JSON shape as listChildren, but looks columns up by name because the
     * projection was null. If no name column has a value, the name falls back to the URI's last
     * path segment and then to "file".
     */
    private final JSObject row(Cursor cursor, Uri uri) {
        JSObject object = new JSObject();
        object.put("uri", uri.toString());
        int nameIndex = col(cursor, "_display_name");
        String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
        if (name == null) {
            int fallbackIndex = col(cursor, "_display_name");
            name = fallbackIndex >= 0 ? cursor.getString(fallbackIndex) : null;
        }
        if (name == null) {
            name = uri.getLastPathSegment();
            if (name == null) {
                name = "file";
            }
        }
        object.put("name", name);
        int sizeIndex = col(cursor, "_size");
        if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
            object.put("size", cursor.getLong(sizeIndex));
        }
        int mtimeIndex = col(cursor, "last_modified");
        if (mtimeIndex >= 0 && !cursor.isNull(mtimeIndex)) {
            object.put("mtime", (double) cursor.getLong(mtimeIndex));
        }
        int mimeIndex = col(cursor, "mime_type");
        String mimeType = mimeIndex >= 0 ? cursor.getString(mimeIndex) : null;
        // dir is true only for the directory mime type, so a missing column gives false.
        object.put("dir", Objects.equals(mimeType, "vnd.android.document/directory"));
        return object;
    }

    /**
     * getColumnIndex gives -1 for an absent column, which row checks before every read.
     */
    private static final int col(Cursor cursor, String column) {
        return cursor.getColumnIndex(column);
    }

    // Resolves the document id of the directory reached by following parts from the tree root,
    // creating missing directories when create is set.
    private final String walk(Uri tree, List<String> parts, boolean create) throws IOException {
        // Starts at the tree's root document and runs one child query for each path segment; an
        // empty parts list returns the root id itself.
        String documentId = DocumentsContract.getTreeDocumentId(tree);
        for (String part : parts) {
            ChildEntry found = null;
            for (ChildEntry entry : listChildren(tree, documentId)) {
                JSObject json = entry.json;
                // Only a directory with exactly this name matches. A file of the same name is
                // skipped, so with create set a directory is made beside it.
                if (json.getString("name").equals(part) && json.optBoolean("dir")) {
                    found = entry;
                    break;
                }
            }
            String childId = found != null ? found.id : null;
            if (childId == null) {
                if (!create) {
                    // Without create, the first missing segment ends the walk with null.
                    return null;
                }
                Uri created = DocumentsContract.createDocument(getResolver(),
                        DocumentsContract.buildDocumentUriUsingTree(tree, documentId),
                        "vnd.android.document/directory", part);
                if (created == null) {
                    // A null from createDocument also ends the walk with null, which callers treat
                    // like a missing path.
                    return null;
                }
                documentId = DocumentsContract.getDocumentId(created);
            } else {
                documentId = childId;
            }
        }
        return documentId;
    }

    /**
     * Resolves rel under the tree without creating anything and resolves with docs listing that
     * directory. A missing directory rejects with "not_found: " and the joined path, and a
     * SecurityException rejects with "permission_denied: ". An IOException from parsing the
     * arguments propagates out of the method.
     */
    @Command
    public final void children(Invoke invoke) throws IOException {
        TreeArgs treeArgs = invoke.jsonMapper.readValue(invoke.argsJson, TreeArgs.class);
        try {
            Uri tree = Uri.parse(treeArgs.getTree());
            String dirId = walk(tree, PathParts.toList(treeArgs.getRel()), false);
            if (dirId == null) {
                throw new FileNotFoundException(PathParts.join(treeArgs.getRel()));
            }
            JSONArray docs = new JSArray();
            for (ChildEntry entry : listChildren(tree, dirId)) {
                docs.put(entry.json);
            }
            JSObject result = new JSObject();
            result.put("docs", docs);
            invoke.resolve(result);
        } catch (FileNotFoundException e) {
            invoke.reject("not_found: " + e.getMessage());
        } catch (SecurityException e2) {
            invoke.reject("permission_denied: " + e2.getMessage());
        }
    }

    /**
     * Opens the system save dialog with the given title and mime type; the result arrives in
     * createDocumentResult.
     */
    @Command
    public final void createDocument(Invoke invoke) {
        CreateArgs createArgs = invoke.parseArgs(CreateArgs.class);
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(createArgs.getMimeType());
        intent.putExtra("android.intent.extra.TITLE", createArgs.getName());
        // Without the persistable flag keep() could not persist the grant.
        intent.addFlags(this.grantFlags | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // The callback is found by this name, so it must match the method name exactly.
        startActivityForResult(invoke, intent, "createDocumentResult");
    }

    @ActivityCallback
    public final void createDocumentResult(Invoke invoke, ActivityResult activityResult) {
        // Cancelling yields a null doc, not an error.
        Uri uri = activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null ? activityResult.getData().getData() : null;
        if (uri != null) {
            keep(uri);
        }
        JSObject result = new JSObject();
        result.put("doc", uri != null ? describe(uri) : null);
        invoke.resolve(result);
    }

    /**
     * Resolves Build.MODEL, or an empty string when it is null.
     */
    @Command
    public final void deviceName(Invoke invoke) {
        JSObject result = new JSObject();
        String str = Build.MODEL;
        if (str == null) {
            str = "";
        }
        result.put("name", str);
        invoke.resolve(result);
    }

    /**
     * Finds the file named by the last rel segment inside the directory that PathParts.parents
     * leads to. With create set, missing directories and the file itself are created. When the
     * directory is missing and create is off, this resolves with doc null instead of rejecting as
     * children does. An empty rel rejects with "not_found: no name".
     */
    @Command
    public final void find(Invoke invoke) throws IOException {
        TreeArgs treeArgs = invoke.jsonMapper.readValue(invoke.argsJson, TreeArgs.class);
        try {
            Uri tree = Uri.parse(treeArgs.getTree());
            String[] rel = treeArgs.getRel();
            if (rel.length == 0) {
                throw new FileNotFoundException("no name");
            }
            String dirId = walk(tree, PathParts.parents(rel), treeArgs.getCreate());
            if (dirId == null) {
                JSObject result = new JSObject();
                result.put("doc", JSONObject.NULL);
                invoke.resolve(result);
                return;
            }
            String name = PathParts.last(rel);
            JSObject doc = null;
            for (ChildEntry entry : listChildren(tree, dirId)) {
                if (entry.json.getString("name").equals(name)) {
                    doc = entry.json;
                    break;
                }
            }
            if (doc == null && treeArgs.getCreate()) {
                Uri parent = DocumentsContract.buildDocumentUriUsingTree(tree, dirId);
                // New files always get application/octet-stream, whatever their name.
                Uri created = DocumentsContract.createDocument(getResolver(), parent, "application/octet-stream", name);
                doc = created != null ? describe(created) : null;
            }
            // A directory with the requested name is not a match
            if (doc != null && doc.optBoolean("dir")) {
                doc = null;
            }
            JSObject result = new JSObject();
            result.put("doc", doc);
            invoke.resolve(result);
        } catch (FileNotFoundException e) {
            invoke.reject("not_found: " + e.getMessage());
        } catch (SecurityException e2) {
            invoke.reject("permission_denied: " + e2.getMessage());
        }
    }

    /**
     * A missing "on" argument counts as false and releases the lock. Bad JSON in the arguments
     * throws JSONException out of the method.
     */
    @Command
    public final void multicast(Invoke invoke) throws JSONException {
        boolean on = new JSObject(invoke.argsJson).optBoolean("on", false);
        this.multicastWanted = on;
        holdMulticast(on);
        invoke.resolve();
    }

    @Override
    public void onPause() {
        // Releases the lock while paused but leaves multicastWanted alone, so onResume can restore
        // it.
        holdMulticast(false);
    }

    @Override
    public void onResume() {
        if (this.multicastWanted) {
            holdMulticast(true);
        }
    }

    /**
     * Opens the system picker for any type; the multiple flag decides whether several files can be
     * picked.
     */
    @Command
    public final void openDocuments(Invoke invoke) {
        OpenArgs openArgs = invoke.parseArgs(OpenArgs.class);
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", openArgs.getMultiple());
        intent.addFlags(this.grantFlags | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(invoke, intent, "openDocumentsResult");
    }

    @ActivityCallback
    public final void openDocumentsResult(Invoke invoke, ActivityResult activityResult) {
        JSONArray docs = new JSArray();
        Intent data = activityResult.getData();
        if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    uris.add(uri);
                }
            }
            for (Uri uri : uris) {
                keep(uri);
                JSObject doc = describe(uri);
                if (doc != null) {
                    docs.put(doc);
                }
            }
        }
        JSObject result = new JSObject();
        result.put("docs", docs);
        invoke.resolve(result);
    }

    @Command
    public final void openFd(Invoke invoke) {
        UriArgs uriArgs = invoke.parseArgs(UriArgs.class);
        // "w" and "wt" both open as "wt"; any other mode, null included, opens read-only as "r".
        // For example, "rw" becomes "r".
        String mode = Objects.equals(uriArgs.getMode(), "wt") ? "wt" : Objects.equals(uriArgs.getMode(), "w") ? "wt" : "r";
        try {
            ParcelFileDescriptor descriptor = getResolver().openFileDescriptor(Uri.parse(uriArgs.getUri()), mode);
            if (descriptor == null) {
                throw new FileNotFoundException(uriArgs.getUri());
            }
            JSObject result = new JSObject();
            // detachFd hands the raw descriptor to the caller, who must close it; the
            // ParcelFileDescriptor no longer owns it.
            result.put("fd", descriptor.detachFd());
            invoke.resolve(result);
        } catch (FileNotFoundException e) {
            invoke.reject("not_found: " + e.getMessage());
        } catch (SecurityException e2) {
            invoke.reject("permission_denied: " + e2.getMessage());
        } catch (Exception e3) {
            invoke.reject("error: " + e3.getMessage());
        }
    }

    @Command
    public final void openTree(Invoke invoke) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.addFlags(this.grantFlags | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(invoke, intent, "openTreeResult");
    }

    /**
     * The uri returned is the tree URI itself, not the root document URI, because children and
     * find parse a tree URI. If the root cannot be described, the doc holds only the name "Folder"
     * plus uri and dir.
     */
    @ActivityCallback
    public final void openTreeResult(Invoke invoke, ActivityResult activityResult) {
        Intent intent = activityResult.getData();
        Uri tree = activityResult.getResultCode() == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (tree == null) {
            JSObject result = new JSObject();
            result.put("doc", JSONObject.NULL);
            invoke.resolve(result);
            return;
        }
        keep(tree);
        Uri rootDocument = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        JSObject doc = describe(rootDocument);
        if (doc == null) {
            doc = new JSObject();
            doc.put("name", "Folder");
        }
        doc.put("uri", tree.toString());
        doc.put("dir", true);
        JSObject result = new JSObject();
        result.put("doc", doc);
        invoke.resolve(result);
    }

    /**
     * Gives up the persisted read and write grant; any failure is ignored and the command always
     * resolves.
     */
    @Command
    public final void release(Invoke invoke) {
        UriArgs uriArgs = invoke.parseArgs(UriArgs.class);
        try {
            getResolver().releasePersistableUriPermission(Uri.parse(uriArgs.getUri()), this.grantFlags);
        } catch (Exception e) {
        }
        invoke.resolve();
    }

    @Command
    public final void secretDelete(Invoke invoke) {
        SecretArgs secretArgs = invoke.parseArgs(SecretArgs.class);
        // commit writes synchronously, and its result is not checked here.
        prefs().edit().remove(secretArgs.getKey()).commit();
        invoke.resolve();
    }

    /**
     * Resolves with value null when the key is absent or its entry cannot be decrypted. That also
     * happens when key() has generated a new key, since the old ciphertext then fails to open.
     */
    @Command
    public final void secretGet(Invoke invoke) {
        SecretArgs secretArgs = invoke.parseArgs(SecretArgs.class);
        String value = null;
        String stored = prefs().getString(secretArgs.getKey(), null);
        if (stored != null) {
            try {
                // Stored as base64(IV[12] + ciphertext)
                byte[] decoded = Base64.decode(stored, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The first 12 bytes are the IV and the tag is 128 bits; NO_WRAP matches secretSet.
                cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, decoded, 0, 12));
                // For example, a 5-byte value is stored as a 12-byte IV plus 21 sealed bytes, 33
                // in all; doFinal reads the 21 bytes from offset 12, checks the 16-byte tag and
                // returns 5 bytes.
                value = new String(cipher.doFinal(decoded, 12, decoded.length - 12), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Unreadable entries are dropped
                prefs().edit().remove(secretArgs.getKey()).commit();
            }
        }
        JSObject result = new JSObject();
        result.put("value", value);
        invoke.resolve(result);
    }

    @Command
    public final void secretSet(Invoke invoke) {
        // A null value is sealed as an empty string, so a later secretGet returns "" rather than
        // null.
        SecretArgs secretArgs = invoke.parseArgs(SecretArgs.class);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is given, so the Keystore cipher makes a new one on each call and getIV reads
            // it afterwards.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            String value = secretArgs.getValue();
            byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            byte[] sealed = cipher.doFinal(bytes);
            byte[] iv = cipher.getIV();
            // Prepend the IV to the ciphertext
            byte[] combined = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, combined, iv.length, sealed.length);
            // A false commit is turned into a rejection with "error: not written".
            if (!prefs().edit().putString(secretArgs.getKey(), Base64.encodeToString(combined, Base64.NO_WRAP)).commit()) {
                throw new Exception("not written");
            }
            invoke.resolve();
        } catch (Exception e) {
            invoke.reject("error: " + e.getMessage());
        }
    }

    /**
     * Any error while describing leaves doc null, and the command always resolves.
     */
    @Command
    public final void stat(Invoke invoke) {
        Uri uri = Uri.parse(invoke.parseArgs(UriArgs.class).getUri());
        JSObject doc = null;
        try {
            if (DocumentsContract.isTreeUri(uri) && !isDocumentInTree(uri)) {
                // A bare tree URI is described through its root document
                doc = describe(DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
            } else {
                doc = describe(uri);
            }
        } catch (Exception e) {
        }
        JSObject result = new JSObject();
        result.put("doc", doc);
        invoke.resolve(result);
    }
}
