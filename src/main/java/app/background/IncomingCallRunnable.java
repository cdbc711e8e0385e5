/*
 * Handles an incoming call for an active order by storing the call in the service's static
 * pending-call fields and then alerting the user. It acts only for the driver or customer role,
 * only when the service's accessToken equals callerId, and only with a positive orderId and a
 * non-blank callId. When the app is in the foreground, the stored fields feed the in-app call
 * screen and nothing else happens. Otherwise it stops order alerts, starts the ringtone, posts a
 * call notification and, when overlay permission is granted, draws a full-screen accept/decline
 * overlay kept in callOverlayView.
 */
package app.background;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alrovo.alfago.AlfaGoForegroundService;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IncomingCallRunnable implements Runnable {
    public final AlfaGoForegroundService service;
    public final String callerId;
    public final String callerName;
    public final int orderId;
    public final String callId;

    public IncomingCallRunnable(int orderId, AlfaGoForegroundService service,String callerId,
                                String callerName, String callId) {
        this.service = service;
        this.callerId = callerId;
        this.callerName = callerName;
        this.orderId = orderId;
        this.callId = callId;
    }

    @Override
    public final void run() {
        AlfaGoForegroundService service = this.service;
        String callerId = this.callerId;
        String callerName = this.callerName;
        int orderId = this.orderId;
        String callId = this.callId;

        String role = service.role;
        String myToken = service.accessToken;

        if (
                (Intrinsics.areEqual(role, "driver") || Intrinsics.areEqual(role, "customer"))
                        && Intrinsics.areEqual(myToken, callerId)
        ) {
            // The caller name is later recovered from this message by cutting at " sedang", so the
            // suffix must keep that word with its leading space.
            String message = callerName.concat(" sedang menelepon untuk order aktif.");
            String baseUrl = service.apiBaseUrl;
            // Nothing happens unless orderId is positive and callId is not blank.
            if (orderId > 0 && !StringsKt.isBlank(callId)) {
                Context context = service.getApplicationContext();
                AlfaGoForegroundService.Companion.createNotificationChannels(context);
                // These statics are written before the foreground check, so whichever screen shows
                // the call reads the same title, message, ids and base URL.
                AlfaGoForegroundService.pendingCallTitle = "Panggilan masuk AlfaGo";
                AlfaGoForegroundService.pendingCallMessage = message;
                AlfaGoForegroundService.pendingCallOrderId = orderId;
                AlfaGoForegroundService.pendingCallId = callId;
                AlfaGoForegroundService.pendingCallerId = callerId;
                AlfaGoForegroundService.pendingCallBaseUrl = baseUrl;
                // In the foreground the in-app screen takes the place of the ringtone,
                // notification and overlay entirely.
                if (AlfaGoForegroundService.Companion.isAppInForeground(context)) {
                    AlfaGoForegroundService.Companion.showInAppIncomingCall(context);
                    return;
                }
                // Incoming-order alerts and their sound are stopped first so they do not play over
                // the call ringtone.
                AlfaGoForegroundService.Companion.cancelIncomingOrderAlerts(context);
                AlfaGoForegroundService.Companion.stopAlertSound(context);
                AlfaGoForegroundService.Companion.startCallRingtone(context);
                AlfaGoForegroundService.Companion.showCallNotification(context, "Panggilan masuk AlfaGo", message,
                        orderId, callId, callerId, baseUrl);
                // Full-screen call overlay drawn over other apps when the permission is granted
                if (Settings.canDrawOverlays(context)) {
                    Context appContext = context.getApplicationContext();
                    ViewManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                    // Any order overlay is removed so the call overlay is not stacked on top of
                    // it.
                    AlfaGoForegroundService.Companion.dismissOrderOverlay(appContext);
                    // Recovers the caller name from the message. With callerName "Kurir 7", the
                    // message is "Kurir 7 sedang menelepon...", nameEnd is 7 and the name is
                    // "Kurir 7". If callerName itself contains " sedang", the cut falls at its
                    // first occurrence.
                    int nameEnd = StringsKt.indexOf(message, " sedang", 0, false);
                    String displayName = StringsKt.trim(nameEnd == -1 ? "" : message.substring(0, nameEnd)).toString();
                    // A blank name shows as "Pengguna AlfaGo"; this includes an empty callerName,
                    // where " sedang" is found at index 0 and the cut leaves nothing.
                    if (StringsKt.isBlank(displayName)) {
                        displayName = "Pengguna AlfaGo";
                    }
                    Character firstChar;
                    if (displayName.length() == 0) {
                        firstChar = null;
                    } else {
                        firstChar = displayName.charAt(0);
                    }
                    // The avatar shows the upper-cased first character of the name and falls back
                    // to "A" when there is no character.
                    String initial;
                    if (firstChar == null || (initial = String.valueOf(Character.toUpperCase(firstChar.charValue()))) == null) {
                        initial = "A";
                    }
                    View avatarView = AlfaGoForegroundService.Companion.createLabel(appContext, initial, 38.0F, -1, true);
                    // Shape 1 is GradientDrawable.OVAL, which gives a round, filled avatar behind
                    // the initial.
                    GradientDrawable avatarBackground = new GradientDrawable();
                    avatarBackground.setShape(1);
                    avatarBackground.setColor(-14836104);
                    avatarView.setBackground(avatarBackground);
                    View declineButton = AlfaGoForegroundService.Companion.createCallButton(appContext, -1619905, 135.0F);
                    declineButton.setContentDescription("Tolak panggilan");
                    // Decline is wired to OrderActionClickListener with the order, call and caller
                    // ids and the base URL; accept needs only the order id, the context and
                    // callId.
                    declineButton.setOnClickListener(new OrderActionClickListener(appContext, orderId, callId, callerId, baseUrl));
                    View acceptButton = AlfaGoForegroundService.Companion.createCallButton(appContext, -15295888, 0.0F);
                    acceptButton.setContentDescription("Terima panggilan");
                    acceptButton.setOnClickListener(new AcceptClickListener(orderId, appContext, callId));
                    // Orientation 0 is horizontal and gravity 17 is CENTER. The 52 dp right margin
                    // on the first 76 dp button spaces the two buttons apart.
                    LinearLayout buttonRow = new LinearLayout(appContext);
                    buttonRow.setOrientation(0);
                    buttonRow.setGravity(17);
                    LinearLayout.LayoutParams declineButtonParams = new LinearLayout.LayoutParams(
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 76),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 76));
                    declineButtonParams.rightMargin = AlfaGoForegroundService.Companion.dpToPx(appContext, 52);
                    buttonRow.addView(declineButton, declineButtonParams);
                    buttonRow.addView(acceptButton,
                            new LinearLayout.LayoutParams(AlfaGoForegroundService.Companion.dpToPx(appContext, 76),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 76)));
                    // The label row repeats the button row's widths and margin so each caption
                    // sits under its button.
                    LinearLayout labelRow = new LinearLayout(appContext);
                    labelRow.setOrientation(0);
                    labelRow.setGravity(17);
                    TextView declineLabel = AlfaGoForegroundService.Companion.createLabel(appContext, "Tolak", 13.0F,
                            -2298906, false);
                    LinearLayout.LayoutParams declineLabelParams = new LinearLayout.LayoutParams(
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 76), -2);
                    declineLabelParams.rightMargin = AlfaGoForegroundService.Companion.dpToPx(appContext, 52);
                    labelRow.addView(declineLabel, declineLabelParams);
                    labelRow.addView(AlfaGoForegroundService.Companion.createLabel(appContext, "Terima", 13.0F,
                            -2298906, false),
                            new LinearLayout.LayoutParams(AlfaGoForegroundService.Companion.dpToPx(appContext, 76),
                            -2));
                    // A vertical column (orientation 1, gravity CENTER_HORIZONTAL) holds the title
                    // at the top, a weighted Space, the avatar, name and status, a second weighted
                    // Space, then the buttons and their labels. The two equal-weight spaces split
                    // the free height, which keeps the caller block centred and pushes the buttons
                    // to the bottom.
                    LinearLayout content = new LinearLayout(appContext);
                    content.setOrientation(1);
                    content.setGravity(1);
                    content.setPadding(AlfaGoForegroundService.Companion.dpToPx(appContext, 24),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 52),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 24),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 42));
                    content.addView(AlfaGoForegroundService.Companion.createLabel(appContext, "Panggilan masuk AlfaGo",
                            14.0F, -4663604, true));
                    content.addView(new Space(appContext), new LinearLayout.LayoutParams(1, 0, 1.0F));
                    content.addView(avatarView,
                            new LinearLayout.LayoutParams(AlfaGoForegroundService.Companion.dpToPx(appContext, 112),
                            AlfaGoForegroundService.Companion.dpToPx(appContext, 112)));
                    TextView nameLabel = AlfaGoForegroundService.Companion.createLabel(appContext, displayName, 26.0F, -1, true);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                    LinearLayout.LayoutParams nameLabelParams = new LinearLayout.LayoutParams(-1, -2);
                    nameLabelParams.topMargin = AlfaGoForegroundService.Companion.dpToPx(appContext, 26);
                    content.addView(nameLabel, nameLabelParams);
                    TextView statusLabel = AlfaGoForegroundService.Companion.createLabel(appContext, "Panggilan masuk", 16.0F,
                            -3744042, false);
                    LinearLayout.LayoutParams statusLabelParams = new LinearLayout.LayoutParams(-1, -2);
                    statusLabelParams.topMargin = AlfaGoForegroundService.Companion.dpToPx(appContext, 8);
                    content.addView(statusLabel, statusLabelParams);
                    content.addView(new Space(appContext), new LinearLayout.LayoutParams(1, 0, 1.0F));
                    content.addView(buttonRow);
                    LinearLayout.LayoutParams labelRowParams = new LinearLayout.LayoutParams(-1, -2);
                    labelRowParams.topMargin = AlfaGoForegroundService.Companion.dpToPx(appContext, 10);
                    content.addView(labelRow, labelRowParams);
                    // The frame fills the window with a solid background colour and holds the
                    // content column at full size.
                    FrameLayout overlay = new FrameLayout(appContext);
                    overlay.setBackgroundColor(-16303312);
                    overlay.addView(content, new FrameLayout.LayoutParams(-1, -1));
                    // The window type depends on the SDK level: 26 and later draw an application
                    // overlay, older releases a phone window.
                    int windowType = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    // Full-size window of the chosen type; the format value -1 is
                    // PixelFormat.OPAQUE.
                    WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(-1, -1, windowType, 6816640, -1);
                    overlayParams.gravity = Gravity.FILL;
                    Object result;
                    // Any Throwable from addView is wrapped in a core.Failure instead of escaping
                    // run.
                    try {
                        windowManager.addView(overlay, overlayParams);
                        // callOverlayView is assigned only after addView returns, so a failed
                        // attach leaves it unchanged.
                        AlfaGoForegroundService.callOverlayView = overlay;
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = new core.Failure(e);
                    }
                    Throwable failure = core.Failure.exceptionOrNull(result);
                    // A failure is only logged; the ringtone and notification started above stay
                    // active.
                    if (failure != null) {
                        Log.w("AlfaGoLocation", "Overlay panggilan AlfaGo tidak bisa tampil: " + failure.getMessage());
                    }
                }
            }
        }
    }
}
