// Stand-in for a bundled camera library's owner type that attached objects are matched against.
package camera;

public interface TypeHolder {
}
