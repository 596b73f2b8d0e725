package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's documents provider: serves a folder on disk under the
 * DocumentsContract URIs. A document id is "root" for the folder, then "/name" a level down.
 * It is a plain ContentProvider, since Robolectric can't reach a DocumentsProvider's query.
 */
public final class Documents extends ContentProvider {
    public static final String AUTHORITY = "device.documents";
    public static final String ROOT = "root";
    private static final String DIR = DocumentsContract.Document.MIME_TYPE_DIR;
    private static final String[] COLUMNS = {"document_id", "_display_name", "_size", "last_modified", "mime_type"};
    private File folder;

    /** Registers a provider serving folder with the running Robolectric sandbox. */
    public static void serve(File folder) {
        Robolectric.buildContentProvider(Documents.class).create(AUTHORITY).get().folder = folder;
    }

    /** The id of a path below the folder; "." is the folder itself. */
    public static String id(String rel) {
        return rel.equals(".") ? ROOT : ROOT + "/" + rel;
    }

    private File file(String id) {
        return id.equals(ROOT) ? this.folder : new File(this.folder, id.substring(ROOT.length() + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        if (!"children".equals(uri.getLastPathSegment())) {
            addRow(cursor, id);
            return cursor;
        }
        String[] names = file(id).list();
        for (String name : names != null ? names : new String[0]) {
            addRow(cursor, id + "/" + name);
        }
        return cursor;
    }

    private void addRow(MatrixCursor cursor, String id) {
        File file = file(id);
        if (!file.exists()) {
            return;
        }
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add("document_id", id);
        row.add("_display_name", file.getName());
        row.add("_size", file.isDirectory() ? null : file.length());
        row.add("last_modified", file.lastModified());
        row.add("mime_type", file.isDirectory() ? DIR : "application/octet-stream");
    }

    /**
     * Only document creation is handled; Android's DocumentsProvider also answers delete, rename,
     * copy and move calls here, while this stub passes them to ContentProvider.call, which returns
     * null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI, Uri.class);
        String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString("_display_name");
        File file = file(id);
        try {
            if (!(DIR.equals(extras.getString("mime_type")) ? file.mkdir() : file.createNewFile())) {
                throw new IllegalStateException("can't create " + id);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.isTreeUri(parent)
                ? DocumentsContract.buildDocumentUriUsingTree(parent, id)
                : DocumentsContract.buildDocumentUri(AUTHORITY, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(DocumentsContract.getDocumentId(uri));
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Gives null for every URI in this stub, whereas Android's DocumentsProvider answers with the
     * document's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
