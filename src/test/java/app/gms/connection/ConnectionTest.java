/*
 * Covers two pieces of a service client connection. Parcelable types must write tagged fields and
 * read back equal values. GmsServiceConnection must turn bind and unbind callbacks into messages
 * on the client's handler. The writeAndRead helper walks the written fields and records their
 * tags, so tests can check which fields were written and in what order.
 */
package app.gms.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.BaseGmsClient;

import common.ApiFeature;
import common.ConnectionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private final List<Integer> tags = new ArrayList<>();

    /** Writes value, records its field tags in order, and reads it back through creator. */
    private Object writeAndRead(Parcelable value, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Skips the first int and reads the int at offset 4 as the byte length of the fields; the
        // position is then 8, so end is that length plus 8.
        parcel.setDataPosition(4);
        int end = parcel.readInt() + parcel.dataPosition();
        tags.clear();
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // A field header keeps its size in the upper 16 bits, or in the next int when those
            // bits are all ones; the lower 16 bits are the tag.
            int size = (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
            tags.add(header & 0xFFFF);
            // Jumps over the field's data to the next header.
            parcel.setDataPosition(parcel.dataPosition() + size);
        }
        // Rewinds so the creator reads from the very start, header included.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelablesWriteTaggedFieldsInOrderAndReadBack() {
        ClientIdentity identity = new ClientIdentity(7, "x");
        assertEquals(identity, writeAndRead(identity, ClientIdentity.CREATOR));
        assertEquals(Arrays.asList(1, 2), tags);

        // Tags 1 to 6 follow the constructor's arguments, and an empty int array is still written,
        // unlike a null one.
        LocationSettingsRequest full = new LocationSettingsRequest(new RootConfig(9), true, false, new int[]{1, 2}, 3, new int[0]);
        LocationSettingsRequest back = (LocationSettingsRequest) writeAndRead(full, LocationSettingsRequest.CREATOR);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), tags);
        assertTrue(back.request.version == 9 && back.wifiEnabled && !back.locationEnabled && back.version == 3);
        assertArrayEquals(new int[]{1, 2}, back.grantedIds);
        assertArrayEquals(new int[0], back.deniedIds);

        // Null arrays leave their tags out and read back as null.
        back = (LocationSettingsRequest) writeAndRead(new LocationSettingsRequest(null, false, true, null, 4, null), LocationSettingsRequest.CREATOR);
        // The null config also drops tag 1, leaving only the two flags and the version.
        assertEquals(Arrays.asList(2, 3, 5), tags);
        assertTrue(back.grantedIds == null && back.deniedIds == null && back.locationEnabled && back.version == 4);

        ConnectionResponse response = new ConnectionResponse();
        response.extras = new Bundle();
        response.extras.putString("k", "v");
        response.results = new ApiFeature[]{new ApiFeature("location")};
        response.resultCode = 5;
        // pendingIntent holds a LocationSettingsRequest here; it is written nested and read back
        // with its granted ids.
        response.pendingIntent = full;
        ConnectionResponse read = (ConnectionResponse) writeAndRead(response, ConnectionResponse.CREATOR);
        assertEquals(Arrays.asList(1, 2, 3, 4), tags);
        assertTrue(read.extras.getString("k").equals("v") && read.results[0].name.equals("location") && read.resultCode == 5);
        assertArrayEquals(new int[]{1, 2}, read.pendingIntent.grantedIds);

        response.results = null;
        assertNull(((ConnectionResponse) writeAndRead(response, ConnectionResponse.CREATOR)).results);
        // Null results drop only tag 2.
        assertEquals(Arrays.asList(1, 3, 4), tags);
    }

    @Test
    public void bindCallbacksBecomeMessagesOnTheClientsHandler() {
        List<Message> messages = new ArrayList<>();
        List<ConnectionStatus> reported = new ArrayList<>();
        // Each message is copied, because a Message is recycled once its handler returns.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        BaseGmsClient client = new BaseGmsClient(handler, reported::add);
        // Connection number 2 appears as arg1 of the messages posted for a null binder.
        client.connectionNumber.set(2);
        // 11 is this connection's own number, used as arg1 of its other messages.
        GmsServiceConnection connection = new GmsServiceConnection(client, 11);

        // A binder without the broker interface is wrapped; message 7 carries the status request.
        Binder binder = new Binder();
        connection.onServiceConnected(null, binder);
        // The wrapping proxy hands back the original binder.
        assertSame(binder, client.serviceBroker.asBinder());
        // One whose local interface is a proxy already is reused.
        Binder local = new Binder();
        GmsServiceBrokerProxy proxy = new GmsServiceBrokerProxy(local);
        local.attachInterface(proxy, "com.google.android.gms.common.internal.IGmsServiceBroker");
        connection.onServiceConnected(null, local);
        assertSame(proxy, client.serviceBroker);

        // A null binder posts 5 while connecting (state 3), marking u, and 4 otherwise.
        client.connectState = 3;
        connection.onServiceConnected(null, null);
        assertTrue(client.bindingLostWhileConnecting);
        client.connectState = 2;
        client.bindingLostWhileConnecting = false;
        connection.onServiceConnected(null, null);
        assertFalse(client.bindingLostWhileConnecting);

        connection.onServiceDisconnected(null);
        assertNull(client.serviceBroker);
        // Nothing is delivered until the main looper runs, so messages are counted only after
        // idling it.
        assertTrue(messages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // Each row is what, arg1, arg2: two for the binder connects, 5 and 4 for the null binders
        // with connection number 2, and 6 for the disconnect.
        int[][] expected = {{7, 11, -1}, {7, 11, -1}, {5, 2, 16}, {4, 2, 16}, {6, 11, 1}};
        assertEquals(expected.length, messages.size());
        for (int i = 0; i < expected.length; i++) {
            Message message = messages.get(i);
            assertArrayEquals(expected[i], new int[]{message.what, message.arg1, message.arg2});
        }
        ConnectStatusRequest request = (ConnectStatusRequest) messages.get(0).obj;
        // Running the request reports success to the client's listener, and onFailure passes the
        // given status on, so reported holds SUCCESS followed by the failure.
        assertTrue(request.onSuccess());
        ConnectionStatus failed = new ConnectionStatus(8);
        request.onFailure(failed);
        assertEquals(Arrays.asList(ConnectionStatus.SUCCESS, failed), reported);
    }
}
