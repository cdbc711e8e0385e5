package com.alrovo.alfago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StatusNotificationContentTest {
    private static StatusNotificationContent content(String services, int color) {
        return new StatusNotificationContent("AlfaGo", "Driver", "Online", "Siap", "Aktif", "Layanan", services, color);
    }

    @Test
    public void contentIsComparedByEveryField() {
        assertEquals(content("Ride, Car", 1), content("Ride, Car", 1));
        assertEquals(content("Ride, Car", 1).hashCode(), content("Ride, Car", 1).hashCode());
        assertNotEquals(content("Ride", 1), content("Ride, Car", 1));
        assertNotEquals(content("Ride", 1), content("Ride", 2));
    }
}
