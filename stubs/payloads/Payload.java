// Stand-in for a bundled plugin's payload; only its type is used.
package payloads;

public interface Payload {
}
