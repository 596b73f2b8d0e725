package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.tauri.plugin.Plugin;

import java.io.FileNotFoundException;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the device's system picker: answers the last intent that the plugin started on
 * the activity, as a device does once the user picks paths below the served folder (see
 * Documents.id), or cancels when none is picked.
 */
public final class Picker {
    public static void answer(Activity activity, Plugin plugin, String... rels) throws ReflectiveOperationException, FileNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            throw new IllegalStateException("no picker is open");
        }
        Intent asked = started.intent;
        Intent data = null;
        if (rels.length > 0) {
            data = new Intent();
            Uri first = document(rels[0]);
            switch (asked.getAction()) {
                case Intent.ACTION_OPEN_DOCUMENT_TREE ->
                        data.setData(DocumentsContract.buildTreeDocumentUri(Documents.AUTHORITY, Documents.id(rels[0])));
                // The first path is the folder that the new document goes in.
                case Intent.ACTION_CREATE_DOCUMENT -> data.setData(DocumentsContract.createDocument(
                        activity.getContentResolver(), first, asked.getType(), asked.getStringExtra(Intent.EXTRA_TITLE)));
                default -> {
                    if (rels.length == 1 || !asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                        data.setData(first);
                    } else {
                        ClipData clip = ClipData.newRawUri(null, first);
                        for (int i = 1; i < rels.length; i++) {
                            clip.addItem(new ClipData.Item(document(rels[i])));
                        }
                        data.setClipData(clip);
                    }
                }
            }
            data.addFlags(asked.getFlags());
        }
        plugin.onActivityResult(started.requestCode, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** A plain document URI, as OPEN_DOCUMENT gives. */
    private static Uri document(String rel) {
        return DocumentsContract.buildDocumentUri(Documents.AUTHORITY, Documents.id(rel));
    }
}
