// Stand-in for the Kotlin runtime's closeFinally under another name: the same class as io.Closeables.
package util;

public class Closeables extends io.Closeables {
}
