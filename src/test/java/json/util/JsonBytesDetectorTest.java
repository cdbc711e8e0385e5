/*
 * Checks that JsonBytesDetector.containsBytes finds a byte array nested anywhere inside JSONObject
 * and JSONArray values, and returns false when there is none or the input is null.
 */
package json.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonBytesDetectorTest {
    @Test
    public void findsBytesAtAnyDepth() throws Exception {
        JSONObject nested = new JSONObject().put("items", new JSONArray().put(1).put(new JSONObject().put("png", new byte[]{1})));
        assertTrue(JsonBytesDetector.containsBytes(nested));
        // Even an empty array counts, so its type decides, not its length.
        assertTrue(JsonBytesDetector.containsBytes(new byte[0]));
        // Strings and JSONObject.NULL inside arrays are not bytes.
        assertFalse(JsonBytesDetector.containsBytes(new JSONObject().put("a", new JSONArray().put("b").put(JSONObject.NULL))));
        assertFalse(JsonBytesDetector.containsBytes(null));
    }
}
