// Stand-in for Firebase components' qualified key: an unqualified key is the class itself.
package app.components;

public class ComponentKeys {
    public static Object keyOf(Class type) {
        return type;
    }
}
