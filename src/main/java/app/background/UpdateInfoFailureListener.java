package app.background;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import methods.MethodResult;

/**
 * The failure listener of the Play update info request. Kind 1 (getPlayStoreUpdate) answers the
 * same map as a success, with no update and the failure's message under "error"; kind 2
 * (startInAppUpdate) answers APP_UPDATE_FAILED, as AppUpdateFocusCallback does.
 */
public final class UpdateInfoFailureListener implements tasks.FailureListener {
    public final MethodResult result;
    public final int kind;

    public UpdateInfoFailureListener(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        String msg = e.getMessage();
        if (msg == null) {
            msg = "Update aplikasi gagal diproses";
        }
        if (this.kind == 1) {
            this.result.success(MapsKt.mapOf(new Pair[]{
                    new Pair("updateAvailable", false),
                    new Pair("availableVersionCode", 0),
                    new Pair("immediateAllowed", false),
                    new Pair("flexibleAllowed", false),
                    new Pair("error", msg)
            }));
            return;
        }
        this.result.error("APP_UPDATE_FAILED", msg, null);
    }
}
