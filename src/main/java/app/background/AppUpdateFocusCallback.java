package app.background;

import app.callbacks.UpdateInfo;

import com.alrovo.alfago.MainActivity;

import core.Unit;

import functions.Callback;

import methods.MethodResult;

import updates.AppUpdateManager;

/**
 * The startInAppUpdate step that receives the Play update info: starts the immediate or flexible
 * update flow when an update is available (availability 2) and that type is allowed, and answers
 * whether it started.
 */
public final class AppUpdateFocusCallback implements Callback {
    /** Request code of the update flow's activity result. */
    public static final int UPDATE_REQUEST_CODE = 4209;

    public final MethodResult result;
    public final boolean immediate;
    public final AppUpdateManager manager;
    public final MainActivity activity;

    public AppUpdateFocusCallback(MethodResult result, boolean immediate, AppUpdateManager manager, MainActivity activity) {
        this.result = result;
        this.immediate = immediate;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object input) {
        UpdateInfo info = (UpdateInfo) input;
        int type = immediate ? 1 : 0;
        try {
            boolean started = info.availability == 2 && info.isTypeAllowed(type)
                    && manager.startUpdateFlowForResult(info, activity, type, UPDATE_REQUEST_CODE);
            result.success(started);
        } catch (Exception e) {
            String msg = e.getMessage();
            result.error("APP_UPDATE_FAILED", msg != null ? msg : "Update aplikasi gagal diproses", null);
        }
        return Unit.INSTANCE;
    }
}
