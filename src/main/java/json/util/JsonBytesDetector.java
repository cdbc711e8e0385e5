/*
 * Reports whether a value holds a byte array anywhere, searching recursively through nested
 * JSONArray and JSONObject structures. The search stops at the first byte array found; any other
 * leaf, and null, counts as no bytes.
 */
package json.util;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonBytesDetector
{
    public static final Logger logger = Logger.getLogger(JsonBytesDetector.class.getName());

    public static boolean containsBytes(Object obj)
    {
        if (obj == null)
            return false;

        if (obj instanceof byte[])
            return true;

        if (obj instanceof JSONArray)
        {
            JSONArray jsonArray = (JSONArray)obj;
            int length = jsonArray.length();

            for (int index = 0; index < length; index++)
            {
                Object element;
                try
                {
                    // Null slots are mapped to null, so the recursive call returns false for them.
                    element = jsonArray.isNull(index) ? null : jsonArray.get(index);
                }
                catch (JSONException jsonException)
                {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONArray", jsonException);
                    // A read failure logs a warning and ends the whole search with false, even if
                    // later elements hold bytes.
                    return false;
                }

                if (containsBytes(element))
                    return true;
            }
        }
        else if (obj instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject)obj;
            Iterator keys = jsonObject.keys();

            while (keys.hasNext())
            {
                Object value;
                String key = (String)keys.next();
                try
                {
                    value = jsonObject.get(key);
                }
                catch (JSONException jsonException)
                {
                    logger.log(Level.WARNING, "An error occured while retrieving data from JSONObject", jsonException);
                    // A failure reading a key likewise logs and ends the search with false.
                    return false;
                }

                if (containsBytes(value))
                    return true;
            }
        }

        return false;
    }
}
