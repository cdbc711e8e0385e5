// Stand-in for the Flutter embedding's MethodChannel.Result under the name messaging.ResultReplier uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package messaging;

public interface ResultReplier extends methods.MethodResult {
}
