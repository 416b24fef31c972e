// Stand-in for a Firestore SDK internal (not the SDK): a stored value (an org.json node); also serves as its own object/map view.
package storemodel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class Value {
    public final Object o;

    public Value(Object o) { this.o = o; }

    public Value buildValue() { return this; }

    public Value getMapValue() { return this; }

    public Map<String, Value> getFieldsMap() {
        Map<String, Value> m = new HashMap<>();
        for (Iterator<String> i = ((JSONObject) o).keys(); i.hasNext(); ) {
            String k = i.next();
            m.put(k, new Value(((JSONObject) o).opt(k)));
        }
        return m;
    }
}
