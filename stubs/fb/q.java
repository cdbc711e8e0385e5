// Stand-in for the Flutter embedding's MethodChannel.Result under the name fb.q uses; joined
// to methods.MethodResult, which declares success, error and notImplemented.
package fb;

public interface q extends methods.MethodResult {
}
