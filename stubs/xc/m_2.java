// Stand-in for the Kotlin runtime's Ref.BooleanRef under its obfuscated name: a mutable boolean a lambda
// captures.
package xc;

public final class m_2 {
    public boolean o;
}
