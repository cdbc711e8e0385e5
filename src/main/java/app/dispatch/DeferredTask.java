/*
 * Packages a deferred action with up to three arguments and a receiver, so it can run later on an
 * executor or another thread; classId chooses what run() does. The actions are: launching the
 * ringtone picker, forwarding an error to one of several result types, answering a service
 * readiness probe over a socket acknowledgment, and initializing a Firebase app. The rest relay
 * four WebView client callbacks over a Flutter message channel, store a contact photo, open a view
 * intent, or forward camera capture outcomes. Which constructor is used decides which field holds
 * which argument. The casts in run() therefore depend on the caller passing the types the chosen
 * classId expects.
 */
package app.dispatch;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.data.BaseBatchApplier;
import app.gms.connection.Preconditions;

import camerax.CaptureCallbackAdapter;
import camerax.StateObservable;
import camerax.StateObserver;

import channel.BasicMessageChannel;

import com.alrovo.alfago.AlfaGoForegroundService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.valsaza.webrtc.utils.AnyThreadResult;
import com.valsaza.webrtc.utils.AnyThreadSink;

import contacts.ContactsHandler;
import contacts.ViewIntentHandler;

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.Locale;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import methods.MethodCall;
import methods.MethodResult;

import org.json.JSONObject;

import replies.ResultReplier;

import tasks.TaskSource;

import io.flutter.plugins.firebase.core.InitializeResponseTask;
import io.flutter.plugins.firebase.core.PigeonFirebaseOptions;
import io.flutter.plugins.firebase.core.PigeonInitializeResponse;
import io.socket.client.Ack;
import io.socket.client.Socket;

import webview.PigeonError;
import webview.ProxyApiRegistrar;
import webview.ReplyHandler;
import webview.ResultCallback;
import webview.WebViewClientApi;
import webview.WebViewClientImpl;

// Runnable whose work is selected by classId.
public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 14 each have their own case, and any other value reaches
     * the capture-failure case.
     */
    public final int classId;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always produces the readiness-probe branch. The nonce goes into second and the ack into
     * third, which is where case 4 reads them.
     */
    public DeferredTask(AlfaGoForegroundService service, Socket socket, Ack ack, String nonce) {
        this.classId = 4;
        this.target = service;
        this.first = socket;
        this.third = ack;
        this.second = nonce;
    }

    /**
     * Stores the arguments in order as first, second and third; ActivityResultHandler's photo flow
     * uses this form with class 12.
     */
    public DeferredTask(Object target, Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Java overload resolution picks this form only when the second and third arguments are
     * statically String. It stores the code in second and the message in first, so the error
     * branches pass them on in code, message, details order.
     */
    public DeferredTask(Object target, String code, String message, Object details, int classId) {
        this.classId = classId;
        this.target = target;
        this.second = code;
        this.first = message;
        this.third = details;
    }

    @Override
    public final void run() {
        int kind = this.classId;
        Object secondArg = this.second;
        Object firstArg = this.first;
        Object receiver = this.target;
        // The URI stays null unless existingUri is given, so without it the picker receives a null
        // existing-URI extra.
        Uri uri = null;
        switch (kind) {
            case 0:
                Activity activity = (Activity) receiver;
                PickerHandler pickerHandler = (PickerHandler) firstArg;
                String typeName = (String) secondArg;
                MethodCall call = (MethodCall) this.third;
                Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
                // Locale.ROOT keeps the match independent of the device language; e.g. "Alarm"
                // becomes "alarm".
                String lowerCase = typeName.toLowerCase(Locale.ROOT);
                lowerCase.getClass();
                int type = 7;
                char match = 65535;
                // The hash switch narrows the candidates and equals confirms the match, so a
                // different string with the same hash still falls through to the default.
                switch (lowerCase.hashCode()) {
                    case -1236583518:
                        if (lowerCase.equals("ringtone")) {
                            match = 0;
                            break;
                        }
                        break;
                    case 92895825:
                        if (lowerCase.equals("alarm")) {
                            match = 1;
                            break;
                        }
                        break;
                    case 595233003:
                        if (lowerCase.equals("notification")) {
                            match = 2;
                            break;
                        }
                        break;
                }
                // "ringtone" gives 1, "alarm" gives 4 and "notification" gives 2; any other name
                // keeps 7.
                if (match == 0) {
                    type = 1;
                } else if (match == 1) {
                    type = 4;
                } else if (match == 2) {
                    type = 2;
                }
                intent.putExtra("android.intent.extra.ringtone.TYPE", type);
                String existingUri = (String) call.argument("existingUri");
                if (existingUri != null) {
                    uri = Uri.parse(existingUri);
                }
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
                intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
                intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", true);
                // Starts the picker with the handler's own request code, which
                // ActivityResultHandler compares when the result comes back.
                activity.startActivityForResult(intent, pickerHandler.requestCode);
                return;
            case 1:
                // Cases 1 to 3 pass the stored code, message and details to three different result
                // types that expose an error path.
                AnyThreadResult.deliverError((AnyThreadResult) receiver, (String) secondArg, (String) firstArg, this.third);
                return;
            case 2:
                AnyThreadSink.deliverError((AnyThreadSink) receiver, (String) secondArg, (String) firstArg, this.third);
                return;
            case 3:
                ((MethodResult) receiver).error((String) secondArg, (String) firstArg, this.third);
                return;
            case 4:
                // Answers the readiness probe: session state plus every permission the service needs.
                AlfaGoForegroundService service = (AlfaGoForegroundService) receiver;
                Socket socket = (Socket) firstArg;
                Ack ack = (Ack) this.third;
                String nonce = (String) secondArg;
                // The probe is ready only when the service is running and has the restaurant role.
                boolean running = AlfaGoForegroundService.serviceRunning;
                boolean isRestaurant = Intrinsics.areEqual(service.role, "restaurant");
                // The probe's socket must be the current realtime socket, the tracking token must
                // equal the access token, and StringsKt.isBlank(accessToken) must be false.
                boolean socketReady = service.realtimeSocket == socket && service.restaurantConnected && Intrinsics.areEqual(service.trackingToken, service.accessToken) && !StringsKt.isBlank(service.accessToken);
                // The socket must report itself connected, and the service must also see a usable
                // connection.
                boolean connected = socket.connected() && service.connectionAvailable;
                boolean statusPosted = service.statusUpdatePosted;
                boolean permissionsGranted;
                // Any exception from these system queries counts as permissions not granted, so
                // the probe reports not ready instead of failing.
                try {
                    NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
                    boolean notificationsEnabled = notificationManager != null && notificationManager.areNotificationsEnabled();
                    // Before API 34 full-screen intents count as allowed; from 34 they need a
                    // non-null manager that permits them.
                    boolean fullScreenAllowed = !(Build.VERSION.SDK_INT >= 34 && (notificationManager == null || !notificationManager.canUseFullScreenIntent()));
                    // Either fine or coarse location suffices.
                    boolean locationGranted = !(service.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && service.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED);
                    boolean canDrawOverlays = Settings.canDrawOverlays(service);
                    PowerManager powerManager = service.getSystemService(PowerManager.class);
                    // A missing PowerManager counts as restricted.
                    boolean batteryUnrestricted = powerManager != null && powerManager.isIgnoringBatteryOptimizations(service.getPackageName());
                    permissionsGranted = notificationsEnabled && fullScreenAllowed && locationGranted && canDrawOverlays && batteryUnrestricted;
                } catch (Throwable e) {
                    permissionsGranted = false;
                }
                // All six conditions must hold; e.g. a running, connected restaurant service still
                // reports false if overlays are not allowed.
                boolean ready = running && isRestaurant && socketReady && connected && statusPosted && permissionsGranted;
                try {
                    // The reply echoes the probe's nonce, so the caller can pair it with its
                    // request. Errors while building or sending the reply are swallowed, and in
                    // that case the probe gets no answer.
                    ack.call(new JSONObject().put("nonce", nonce).put("ready", ready));
                } catch (Throwable e) {
                }
                return;
            // Passes the observer, its executor and the channel to the observable, which notifies
            // that observer.
            case 5:
                ((StateObservable) receiver).notifyObserver((StateObserver) firstArg, (Executor) secondArg, (BasicMessageChannel) this.third);
                return;
            // The error goes to the delegate held by the replier, not to the replier itself.
            case 6:
                ((ResultReplier) ((ResultReplier) receiver).delegate).error((String) secondArg, (String) firstArg, this.third);
                return;
            case 7:
                FlutterFirebaseCorePlugin corePlugin = (FlutterFirebaseCorePlugin) receiver;
                PigeonFirebaseOptions options = (PigeonFirebaseOptions) firstArg;
                String appName = (String) secondArg;
                TaskSource taskSource = (TaskSource) this.third;
                corePlugin.getClass();
                // Any exception in this block, including from the option checks or the awaited
                // response, is set on taskSource instead of a result.
                try {
                    String apiKey = options.apiKey;
                    Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
                    String applicationId = options.appId;
                    Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
                    FirebaseOptions firebaseOptions = new FirebaseOptions(applicationId, apiKey, options.databaseURL, options.trackingId, options.messagingSenderId, options.storageBucket, options.projectId, options.appGroupId);
                    try {
                        // Looper.prepare throws on a thread that already has a looper; ignoring
                        // that lets initialization go on for either kind of thread.
                        Looper.prepare();
                    } catch (Exception e) {
                    }
                    String authDomain = options.authDomain;
                    // The auth domain is stored under the app name before the app is created.
                    if (authDomain != null) {
                        FlutterFirebaseCorePlugin.customAuthDomain.put(appName, authDomain);
                    }
                    // The app is registered under appName with the options built above, so the
                    // auth domain stored earlier is already keyed by that name.
                    FirebaseApp app = FirebaseApp.initializeApp(corePlugin.applicationContext, appName, firebaseOptions);
                    TaskSource initSource = new TaskSource();
                    // The init response is built on the shared cached pool. Its result, obtained
                    // through await(), becomes the result of taskSource.
                    FlutterFirebasePlugin.cachedThreadPool.execute(new InitializeResponseTask(corePlugin, app, initSource));
                    taskSource.setResult((PigeonInitializeResponse) initSource.task.await());
                    return;
                } catch (Exception e) {
                    taskSource.setException(e);
                    return;
                }
            case 8:
                WebViewClientImpl formClient = (WebViewClientImpl) receiver;
                WebView formView = (WebView) firstArg;
                Message pendingMessage = (Message) secondArg;
                Message message = (Message) this.third;
                WebViewClientApi formApi = formClient.api;
                ResultCallback formCallback = new ResultCallback(1);
                ProxyApiRegistrar formRegistrar = formApi.registrar;
                // When the client is not in the instance manager, the branch returns without
                // sending anything over the channel.
                if (!formRegistrar.instanceManager.containsInstance(formClient)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                    return;
                }
                // Sends the client, view and both messages as a four-element list on the
                // onFormResubmission channel; the reply goes to a ReplyHandler that wraps the
                // callback.
                new BasicMessageChannel(formRegistrar.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", formRegistrar.getCodec(), null).send(CollectionsKt.listOf(formClient, formView, pendingMessage, message), new ReplyHandler(20, formCallback));
                return;
            case 9:
                WebViewClientImpl sslClient = (WebViewClientImpl) receiver;
                WebView sslView = (WebView) firstArg;
                ResultCallback sslCallback = new ResultCallback(1);
                WebViewClientApi sslApi = sslClient.api;
                // Each getClass() call throws NullPointerException on null, so a null api, view,
                // error, handler or registrar stops the branch before anything is sent.
                sslApi.getClass();
                sslView.getClass();
                SslError sslError = (SslError) this.third;
                sslError.getClass();
                SslErrorHandler sslErrorHandler = (SslErrorHandler) secondArg;
                sslErrorHandler.getClass();
                ProxyApiRegistrar sslRegistrar = sslApi.registrar;
                sslRegistrar.getClass();
                if (!sslRegistrar.instanceManager.containsInstance(sslClient)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                    return;
                }
                // The list order is client, view, handler and error, not the order in which this
                // task stores the last two.
                new BasicMessageChannel(sslRegistrar.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", sslRegistrar.getCodec(), null).send(CollectionsKt.listOf(sslClient, sslView, sslErrorHandler, sslError), new ReplyHandler(21, sslCallback));
                return;
            case 10:
                WebViewClientImpl errorClient = (WebViewClientImpl) receiver;
                WebView errorView = (WebView) firstArg;
                ResultCallback errorCallback = new ResultCallback(1);
                WebViewClientApi errorApi = errorClient.api;
                // Same null checks and registration check as the SSL branch, this time for the
                // request and the error.
                errorApi.getClass();
                errorView.getClass();
                WebResourceRequest webResourceRequest = (WebResourceRequest) secondArg;
                webResourceRequest.getClass();
                WebResourceError webResourceError = (WebResourceError) this.third;
                webResourceError.getClass();
                ProxyApiRegistrar errorRegistrar = errorApi.registrar;
                errorRegistrar.getClass();
                if (!errorRegistrar.instanceManager.containsInstance(errorClient)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                    return;
                }
                // Sends client, view, request and error on the onReceivedRequestError channel.
                new BasicMessageChannel(errorRegistrar.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", errorRegistrar.getCodec(), null).send(CollectionsKt.listOf(errorClient, errorView, webResourceRequest, webResourceError), new ReplyHandler(17, errorCallback));
                return;
            case 11:
                WebViewClientImpl httpClient = (WebViewClientImpl) receiver;
                WebView httpView = (WebView) firstArg;
                WebResourceResponse webResourceResponse = (WebResourceResponse) this.third;
                ResultCallback httpCallback = new ResultCallback(1);
                WebViewClientApi httpApi = httpClient.api;
                httpApi.getClass();
                httpView.getClass();
                WebResourceRequest httpRequest = (WebResourceRequest) secondArg;
                httpRequest.getClass();
                // The response is checked for null here, after the request, and before the
                // registrar lookup.
                webResourceResponse.getClass();
                ProxyApiRegistrar httpRegistrar = httpApi.registrar;
                httpRegistrar.getClass();
                if (!httpRegistrar.instanceManager.containsInstance(httpClient)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                    return;
                }
                // Sends client, view, request and response on the onReceivedHttpError channel.
                new BasicMessageChannel(httpRegistrar.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", httpRegistrar.getCodec(), null).send(CollectionsKt.listOf(httpClient, httpView, httpRequest, webResourceResponse), new ReplyHandler(10, httpCallback));
                return;
            case 12:
                ContactsHandler contactsHandler = (ContactsHandler) receiver;
                String contactId = (String) secondArg;
                // A failure while storing the photo is swallowed, so the picked contact ID is
                // still posted as the result.
                try {
                    contactsHandler.setPhoto(contactId, (byte[]) this.third);
                } catch (Throwable e) {
                }
                contactsHandler.postResult((MethodResult) firstArg, contactId);
                return;
            case 13:
                Activity activity2 = (Activity) receiver;
                BaseBatchApplier viewHandler = (ViewIntentHandler) secondArg;
                // The view intent starts before the reply is posted with null, so the reply does
                // not carry the outcome of the launched activity.
                activity2.startActivity(new Intent("android.intent.action.VIEW", (Uri) firstArg));
                viewHandler.postResult((ResultReplier) this.third, null);
                return;
            // Passes a completed capture to the adapter's wrapped callback with its session,
            // request and result.
            case 14:
                ((CaptureCallbackAdapter) receiver).callback.onCaptureCompleted((CameraCaptureSession) firstArg, (CaptureRequest) secondArg, (TotalCaptureResult) this.third);
                return;
            // Every classId above 14 ends up here and is treated as a failed capture.
            default:
                ((CaptureCallbackAdapter) receiver).callback.onCaptureFailed((CameraCaptureSession) firstArg, (CaptureRequest) secondArg, (CaptureFailure) this.third);
                return;
        }
    }
}
