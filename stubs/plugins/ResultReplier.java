// Stand-in for the Flutter embedding's MethodChannel.Result under the name plugins.ResultReplier uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package plugins;

public interface ResultReplier extends methods.MethodResult {
}
