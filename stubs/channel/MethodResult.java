// Stand-in for the Flutter embedding's MethodChannel.Result under the name channel.MethodResult uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package channel;

public interface MethodResult extends methods.MethodResult {
}
