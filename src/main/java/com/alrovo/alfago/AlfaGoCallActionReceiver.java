/*
 * Reacts to three broadcast actions for order calls and radius approvals, and ignores any other
 * action or a null intent. A reject broadcast goes, with a pending-result finisher, to the
 * foreground service's call-action handler. An end broadcast clears the service's broadcast state
 * and, given a positive order id and a non-blank call id, routes an end deep link to the live main
 * activity on its UI thread. A radius-approval broadcast resolves the order, request, decision,
 * token and API base URL, cancels the food notification and sends the answer from a new thread.
 * Both async branches call goAsync so the broadcast stays open after onReceive returns.
 */
package com.alrovo.alfago;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.background.DeepLinkTask;
import app.background.PendingResultFinisher;
import app.background.RadiusApprovalRequest;

import app.text.StringUtils;

import java.lang.ref.Reference;

public final class AlfaGoCallActionReceiver extends BroadcastReceiver
{
    public static final int initialCode;

    static
    {
        initialCode = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Fails fast with a NullPointerException when the context is null, before any branch runs.
        context.getClass();
        String action2;
        if (intent != null)
        {
            action2 = intent.getAction();
        }
        else
        {
            action2 = null;
        }
        if (action2 == null)
            return;
            
        Context applicationContext2;
        // Switching on the hash picks a case cheaply, and each case then checks equals, so a
        // different string with the same hash still leaves through return.
        switch (action2.hashCode())
        {
            case 683223439:
                if (!action2.equals("com.alrovo.alfago.REJECT_ORDER_CALL"))
                    return;
                // Only the reject action leaves the switch by break, which reaches the shared
                // handler at the end of the method.
                break;

            case -862831081:
                if (action2.equals("com.alrovo.alfago.END_ONGOING_ORDER_CALL"))
                {
                    int orderId = intent.getIntExtra("orderId", 0);
                    String callId = intent.getStringExtra("callId");
                    // A missing callId becomes empty, which the blank test below rejects, so no
                    // deep link is sent for it.
                    if (callId == null)
                        callId = "";

                    // Broadcast state is cleared whether or not a deep link follows.
                    AlfaGoForegroundService.Companion.clearBroadcastState(context);
                    if (orderId > 0 && !StringUtils.isBlank(callId))
                    {
                        String deepLink = new Uri.Builder()
                                .scheme("alfago")
                                .authority("order-call")
                                .appendQueryParameter("action", "end")
                                .appendQueryParameter("orderId", String.valueOf(orderId))
                                .appendQueryParameter("callId", callId)
                                .build()
                                .toString();
                        deepLink.getClass();
                        // If no reference is stored or its activity is gone, the link is dropped
                        // without error.
                        Reference currentRef = MainActivity.activityReference;
                        if (currentRef != null)
                        {
                            MainActivity activity = (MainActivity)currentRef.get();
                            if (activity != null)
                                activity.runOnUiThread(new DeepLinkTask(activity, deepLink, 1));
                        }
                    }
                }
                return;

            case 1335191462:
                if (!action2.equals("com.alrovo.alfago.RESPOND_RADIUS_APPROVAL"))
                {
                    return;
                }
                else
                {
                    BroadcastReceiver.PendingResult result = this.goAsync();
                    applicationContext2 = context.getApplicationContext();
                    applicationContext2.getClass();
                    // The finisher wraps the pending result from goAsync; it is invoked below when
                    // no request starts, or handed to the request otherwise.
                    PendingResultFinisher finisher = new PendingResultFinisher(result, 1);

                    // Values stored in this preferences file stand in for a token or base URL the
                    // intent does not supply.
                    SharedPreferences sharedPreferences = applicationContext2.getApplicationContext()
                            .getSharedPreferences("alfago_background_status_state", Context.MODE_PRIVATE);
                    int orderId = 0;
                    if (intent != null)
                    {
                        orderId = intent.getIntExtra("orderId", 0);
                    }
                    int requestId = 0;
                    if (intent != null)
                    {
                        requestId = intent.getIntExtra("requestId", 0);
                    }
                    boolean approved = false;
                    if (intent != null)
                    {
                        approved = intent.getBooleanExtra("approved", false);
                    }

                    String accessToken = "";
                    boolean tokenFromIntent = false;
                    if (intent != null)
                    {
                        String token = intent.getStringExtra("accessToken");
                        if (token != null)
                        {
                            // A blank token counts as absent, so a token of only spaces falls back
                            // to the stored one and leaves tokenFromIntent false.
                            if (StringUtils.isBlank(token))
                                token = null;
                            if (token != null)
                            {
                                accessToken = token;
                                tokenFromIntent = true;
                            }
                        }
                    }
                    if (StringUtils.isBlank(accessToken))
                    {
                        String storedToken = sharedPreferences.getString("accessToken", "");
                        String fallbackToken = storedToken != null ? storedToken : "";
                        accessToken = fallbackToken;
                    }

                    String urlExtra = null;
                    // a stored access token is only ever sent to the stored API base URL
                    if (intent != null && tokenFromIntent)
                    {
                        // A blank apiBaseUrl extra is treated the same as a missing one.
                        urlExtra = intent.getStringExtra("apiBaseUrl");
                        if (urlExtra != null)
                        {
                            if (StringUtils.isBlank(urlExtra))
                                urlExtra = null;
                        }
                    }
                    String apiBaseUrl;
                    if (urlExtra != null)
                    {
                        apiBaseUrl = urlExtra;
                    }
                    else
                    {
                        String storedUrl = sharedPreferences.getString("apiBaseUrl", "https://api.backend.example/api/v1");
                        apiBaseUrl = storedUrl != null ? storedUrl : "";
                    }
                    // An empty stored URL also falls back to the built-in default, so apiBaseUrl
                    // is never blank past this point.
                    if (StringUtils.isBlank(apiBaseUrl))
                        apiBaseUrl = "https://api.backend.example/api/v1";

                    applicationContext2 = applicationContext2.getApplicationContext();
                    applicationContext2.getClass();
                    // The food notification is cancelled before validation, so it goes away even
                    // when the request is skipped.
                    AlfaGoForegroundService.Companion.cancelFoodNotification(applicationContext2);
                    // All three values must be usable; for example a missing requestId extra reads
                    // as 0 and skips the request.
                    if (orderId > 0 && requestId > 0 && !StringUtils.isBlank(accessToken))
                    {
                        // The network call runs off the main thread, and the finisher travels with
                        // the task instead of being invoked here.
                        RadiusApprovalRequest task = new RadiusApprovalRequest(apiBaseUrl, orderId, requestId, approved, finisher, accessToken, applicationContext2);
                        Thread thread = new Thread(task);
                        thread.start();
                        return;
                    }
                    
                    // With nothing to send, the pending result is finished at once.
                    finisher.invoke();
                    return;
                }

            default:
                return;
        }
        BroadcastReceiver.PendingResult pendingResult = this.goAsync();
        Context applicationContext = context.getApplicationContext();
        applicationContext.getClass();
        // The handler receives the raw intent along with the finisher, so the reject action's
        // extras are read there.
        AlfaGoForegroundService.Companion.handleCallAction(applicationContext, intent, new PendingResultFinisher(pendingResult, initialCode));
    }
}
