// Stand-in for the Kotlin runtime's Ref.FloatRef under its obfuscated name: a mutable float a lambda
// captures.
package xc;

public final class n_2 {
    public float o;
}
