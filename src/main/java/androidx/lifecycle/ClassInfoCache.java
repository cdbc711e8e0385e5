/*
 * Turns a map from method references to lifecycle events into a list of handlers for each event,
 * and calls those handlers on a target object through reflection. The constructor files each
 * method reference under the event it maps to. invokeCallbacks then walks one such list from last
 * to first, passing zero, one or two arguments according to each reference's call type. The first
 * invocation that fails is reported through Errors.runtime and ends the walk.
 */
package androidx.lifecycle;

import androidx.lifecycle.ClassesInfoCache.MethodReference;
import androidx.lifecycle.Lifecycle.Event;

import errors.Errors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClassInfoCache {
    /**
     * Keys are MethodReference and values are Event, as the constructor's casts require.
     */
    public final HashMap callbackEvents;
    /**
     * Maps each Event to the list of MethodReference keys that carried it, in the entry-set order
     * of callbackEvents.
     */
    public final HashMap eventHandlers;

    public ClassInfoCache(HashMap callbackEvents) {
        this.callbackEvents = callbackEvents;
        this.eventHandlers = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) callbackEvents.entrySet()) {
            Event event = (Event) entry.getValue();
            List list = (List) this.eventHandlers.get(event);
            if (list == null) {
                list = new ArrayList();
                this.eventHandlers.put(event, list);
            }
            list.add((MethodReference) entry.getKey());
        }
    }
    
    public static void invokeCallbacks(List list, LifecycleOwner lifecycleOwner, Event event, Object target) {
        // A null list is allowed and means that no handlers are registered for the event.
        if (list == null) {
            return;
        }
        // Walks from the last index down to 0, so handlers run in the reverse of the order they
        // were added.
        int i = list.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            MethodReference methodReference = (MethodReference) list.get(i);
            Method method = methodReference.mMethod;
            try {
                // Call type 0 passes no arguments, 1 passes the owner, and 2 passes the owner and
                // the event; any other value invokes nothing but still moves on.
                switch (methodReference.mCallType) {
                    case 0:
                        method.invoke(target, new Object[0]);
                        break;
                    case 1:
                        method.invoke(target, new Object[]{lifecycleOwner});
                        break;
                    case 2:
                        method.invoke(target, new Object[]{lifecycleOwner, event});
                        break;
                }
                i--;
            } catch (InvocationTargetException e) {
                Errors.runtime("Failed to call observer method", e.getCause());
                return;
            } catch (IllegalAccessException e) {
                Errors.runtime(e);
                return;
            }
        }
    }
}
