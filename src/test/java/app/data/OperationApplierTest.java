/*
 * Wires a RoutingOperationApplier to a method channel on an in-memory messenger. It checks that
 * each call is dispatched by method name to the handler listed in getHandlers.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import channel.MethodChannel;

import messaging.Messenger;
import messaging.ResultReplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OperationApplierTest {
    @Test
    public void callIsRoutedByMethodNameAndAnUnmappedOneIsNotImplemented() {
        // The echo handler answers with the call's own arguments, so the reply value shows which
        // handler ran.
        OperationApplier echo = (call, replier) -> replier.success(call.arguments);
        RoutingOperationApplier router = new RoutingOperationApplier() {
            @Override
            public Map getHandlers() {
                return Collections.singletonMap("echo", echo);
            }
        };
        Messenger messenger = new Messenger();
        new MethodChannel(messenger, "test/applier").setMethodCallHandler((call, result) -> router.applyAsync(call, (ResultReplier) result));
        assertEquals("hello", messenger.sendFromDart("test/applier", "echo", "hello").value);
        // A method with no entry in the handler map is answered as not implemented rather than as
        // an error.
        assertTrue(messenger.sendFromDart("test/applier", "unknown", "hello").notImplemented);
    }
}
