// Stand-in for the Kotlin runtime's Ref.IntRef under its obfuscated name: a mutable int a lambda
// captures.
package xc;

public final class o_2 {
    public int o;
}
