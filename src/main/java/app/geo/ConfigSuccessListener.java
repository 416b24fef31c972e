/*
 * Converts a fetched document snapshot into a plain map of field values and passes it to the
 * callback's handleConfig. A snapshot without a document passes null, which handleConfig treats as
 * an error. Any exception while reading fields goes to showError instead.
 */
package app.geo;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import storeapi.DocSnapshot;
import storeapi.ValueReader;

import storemodel.StoredDocument;

public final class ConfigSuccessListener implements OnSuccessListener {
    public final ConfigCallback callback;

    @Override
    public final void onSuccess(Object obj) {
        HashMap hashMap;
        DocSnapshot snapshot = (DocSnapshot) obj;
        ConfigCallback callback = this.callback;
        try {
            ValueReader reader = new ValueReader(snapshot.firestore);
            StoredDocument document = snapshot.document;
            if (document == null) {
                hashMap = null;
            } else {
                // Unwraps the stored data down to its field map, and ValueReader turns each field
                // into a Java value keyed by field name.
                hashMap = reader.readFields(document.getData().buildValue().getMapValue().getFieldsMap());
            }
            ((ConfigCallbackImpl) callback).handleConfig(hashMap);
        } catch (Exception e) {
            ((ConfigCallbackImpl) callback).showError(e);
        }
    }

    public ConfigSuccessListener(ConfigCallbackImpl configCallbackImpl) {
        this.callback = configCallbackImpl;
    }
}
