// Stand-in for a bundled camera library's source token; only its identity is used.
package pipeline;

public class SourceToken {
}
