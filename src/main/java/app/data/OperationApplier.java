/*
 * Contract for running a method call and answering through a replier.
 */
package app.data;

import messaging.ResultReplier;

import methods.MethodCall;

public interface OperationApplier {
    void applyAsync(MethodCall call, ResultReplier resultReplier);
}
