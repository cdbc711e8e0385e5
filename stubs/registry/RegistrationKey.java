// Stand-in for a bundled library's registration key, used only as a map key.
package registry;

public class RegistrationKey {
}
