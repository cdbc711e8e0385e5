// Stand-in for the Flutter embedding's MethodChannel.Result under the name plugin.ResultReplier uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package plugin;

public interface ResultReplier extends methods.MethodResult {
}
