// Stand-in for the Flutter embedding's BinaryMessenger under its obfuscated name; messaging.Messenger
// implements it and holds the channel table.
package fb;

public interface f_2 {
}
