/*
 * Exercises the role icon catalog against shared preferences under Robolectric. A per-role icon
 * name is looked up through a chain of fallbacks and mapped to a notification drawable. The
 * catalog's list of launcher aliases is checked for its size and order. The store helper writes
 * the same preferences file and key prefix the catalog reads.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alrovo.alfago.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleIconsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void store(String role, String icon) {
        // commit writes synchronously, so the very next catalog lookup already sees the stored
        // name.
        context.getSharedPreferences("alfago_native", 0).edit().putString("role_icon_" + role, icon).commit();
    }

    @Test
    public void iconNameFallsBackFromStoredToRoleDefaultToAlfago() {
        assertEquals("ride", RoleIconCatalog.getRoleIconName(context, "driver_ride"));
        store("driver_ride", "car_night");
        assertEquals("car_night", RoleIconCatalog.getRoleIconName(context, "driver_ride"));
        // A stored name with no matching icon is ignored, and the role's own default is used
        // instead: car for driver_car.
        store("driver_car", "no_such_icon");
        assertEquals("car", RoleIconCatalog.getRoleIconName(context, "driver_car"));
        // A role with no default of its own falls back to the general default name.
        assertEquals("alfago", RoleIconCatalog.getRoleIconName(context, "stranger"));
    }

    @Test
    public void smallIconFollowsTheChosenIconExceptForCustomers() {
        store("restaurant", "restaurant_rose");
        assertEquals(R.drawable.role_restaurant_rose_notification, RoleIconCatalog.getRoleIconResource(context, "restaurant"));
        // Even with car stored, the customer role gets the default notification drawable, and
        // getLauncherRole reports customer.
        store("customer", "car");
        assertEquals(R.drawable.role_alfago_notification, RoleIconCatalog.getRoleIconResource(context, "customer"));
        assertEquals("customer", RoleIconCatalog.getLauncherRole(context));
    }

    @Test
    public void launcherAliasesAreTheFiveLaunchersThenEveryRoleAndIcon() {
        // 5 + 4 * 24 = 101 entries, so index 5 is the first per-role alias and index 100 is the
        // last entry.
        assertEquals(5 + 4 * 24, RoleIconCatalog.ICONS.size());
        assertEquals("LauncherCustomerActivity", RoleIconCatalog.ICONS.get(0));
        assertEquals("RoleIcon_customer_alfago", RoleIconCatalog.ICONS.get(5));
        assertEquals("RoleIcon_restaurant_restaurant_night", RoleIconCatalog.ICONS.get(100));
        // The icon, notification and overlay tables must all share one key set of roles.
        assertTrue(RoleIcons.roleIcons.keySet().equals(RoleIcons.roleNotifications.keySet()));
        assertTrue(RoleIcons.roleIcons.keySet().equals(RoleIcons.roleOverlays.keySet()));
    }
}
