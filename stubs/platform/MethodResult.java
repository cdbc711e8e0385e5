// Stand-in for the Flutter embedding's MethodChannel.Result under the name platform.MethodResult uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package platform;

public interface MethodResult extends methods.MethodResult {
}
