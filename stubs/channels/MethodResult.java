// Stand-in for the Flutter embedding's MethodChannel.Result under the name channels.MethodResult uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package channels;

public interface MethodResult extends methods.MethodResult {
}
