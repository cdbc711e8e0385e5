/*
 * Static lookup of icon choices for each role, backed by the alfago_native shared preferences.
 * getRoleIconName returns the icon name stored for a role when ICON_NAMES knows it, else that
 * role's default, which is "alfago" for an unknown role. getRoleIconResource maps that name to a
 * drawable, except for customer, which always gets a fixed one. ICONS lists launcher component
 * names: five fixed activities followed by one RoleIcon alias for each role and icon name.
 */
package app.background;

import android.content.Context;

import com.alrovo.alfago.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class RoleIconCatalog {
    public static final LinkedHashMap ROLE_ICON_NAMES;
    public static final LinkedHashMap ICON_NAMES;
    public static final LinkedHashMap ICON_RESOURCES;
    public static final LinkedHashMap ICON_RESOURCE_MAP;
    public static final ArrayList ICONS;

    public static int getRoleIconResource(Context context, String role) {
        if (role.equals("customer")) {
            return R.drawable.role_alfago_notification;
        }
        LinkedHashMap iconResourceMap = ICON_RESOURCE_MAP;
        // getValue throws NoSuchElementException if the name has no entry, so this relies on every
        // name from ICON_NAMES and every default in ROLE_ICON_NAMES being a key of
        // ICON_RESOURCE_MAP.
        return ((Number) MapsKt.getValue(iconResourceMap, RoleIconCatalog.getRoleIconName(context, role))).intValue();
    }

    public static String getRoleIconName(Context context, String role) {
        String defaultIconName = (String) ROLE_ICON_NAMES.get(role);
        if (defaultIconName == null) {
            defaultIconName = "alfago";
        }
        String defaultValue = defaultIconName;
        // For example, role "driver_ride" reads key "role_icon_driver_ride" with default "ride".
        String storedIconName = context.getSharedPreferences("alfago_native", Context.MODE_PRIVATE).getString("role_icon_".concat(role), defaultValue);
        // A stored icon name is only used when it is still known
        if (storedIconName != null && ICON_NAMES.containsKey(storedIconName)) {
            return storedIconName;
        }
        return defaultValue;
    }

    public static String getLauncherRole(Context context) {
        // "customer" is returned when no launcher_role has been saved.
        String launcherRole = context.getSharedPreferences("alfago_native", Context.MODE_PRIVATE).getString("launcher_role", "customer");
        return launcherRole != null ? launcherRole : "customer";
    }

    static {
        // A linked map keeps this role order, which also sets the order of the aliases built
        // below.
        ROLE_ICON_NAMES = MapsKt.linkedMapOf(new Pair("customer", "alfago"), new Pair("driver_ride", "ride"), new Pair("driver_car", "car"), new Pair("restaurant", "restaurant"));
        ICON_NAMES = RoleIcons.roleIcons;
        ICON_RESOURCES = RoleIcons.roleOverlays;
        ICON_RESOURCE_MAP = RoleIcons.roleNotifications;
        Collection launcherActivities = (Collection) CollectionsKt.listOf(new String[]{"LauncherCustomerActivity", "LauncherDriverActivity", "LauncherDriverRideActivity", "LauncherDriverCarActivity", "LauncherRestaurantActivity"});
        // One launcher alias per role and icon name
        ArrayList aliases = new ArrayList<>();
        for (String role : (Iterable<String>) ROLE_ICON_NAMES.keySet()) {
            Iterable iconNames = ICON_NAMES.keySet();
            ArrayList roleAliases = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iconNames, 10));
            Iterator iterator = iconNames.iterator();
            while (iterator.hasNext()) {
                // Role "driver_car" with icon name "ride" gives "RoleIcon_driver_car_ride"; the
                // four roles yield four times as many aliases as there are icon names.
                roleAliases.add("RoleIcon_" + role + "_" + (String) iterator.next());
            }
            CollectionsKt.addAll(aliases, roleAliases);
        }
        // The fixed launcher activities come first, then every alias.
        ICONS = (ArrayList) CollectionsKt.plus(launcherActivities, aliases);
    }
}
