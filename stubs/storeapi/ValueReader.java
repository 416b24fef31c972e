// Stand-in for a Firestore SDK internal (not the SDK): turns stored values into plain Java objects (Long/Double numbers, maps, lists).
package storeapi;

import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import storemodel.Value;

public class ValueReader {
    /**
     * The Firestore argument is ignored in this stub, whereas the SDK's reader uses it to build
     * DocumentReference values.
     */
    public ValueReader(FirebaseFirestore firestore) {}

    public HashMap<String, Object> readFields(Map<String, Value> fields) {
        HashMap<String, Object> r = new HashMap<>();
        for (Map.Entry<String, Value> e : fields.entrySet()) r.put(e.getKey(), read(e.getValue().o));
        return r;
    }

    Object read(Object o) {
        if (o instanceof JSONObject) return readFields(new Value(o).getFieldsMap());
        if (o instanceof JSONArray) {
            ArrayList<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) l.add(read(((JSONArray) o).opt(i)));
            return l;
        }
        if (o instanceof Number) return o instanceof Double ? o : (Object) ((Number) o).longValue();
        return o == JSONObject.NULL ? null : o;
    }
}
