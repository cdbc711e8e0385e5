/*
 * Gathers nineteen two-argument callbacks in one BinaryFunction, with kind picking the behaviour
 * on each invoke call. Kind 0 forwards an output list and an output to AudioSwitchManager. Some
 * kinds return the first argument unchanged or add one to an Integer. Kinds 8 to 16 copy a timed
 * record using the Long second argument and the same fixed remaining arguments. Kind 17 joins
 * context elements into text, and the rest combine execution contexts. The arguments are cast
 * without checks, so callers must pass the types each kind expects.
 */
package com.valsaza.webrtc.audio;

import async.Interceptor;

import context.ContextElement;
import context.EmptyContext;
import context.ExecutionContext;
import context.InterceptorKey;
import context.JoinedContext;

import device.AudioOutput;

import errors.Errors;

import functions.BinaryFunction;

import java.util.List;

import records.TimedEntry;
import records.TimedEvent;
import records.TimedMark;
import records.TimedPoint;
import records.TimedSample;
import records.TimedSpan;
import records.TimedStamp;
import records.TimedTick;
import records.TimedValue;

/**
 * Two-argument callbacks gathered in one class. Behavior is selected by {@link #kind}.
 */
public final class MultiBinaryFunction implements BinaryFunction {
    public final int kind;

    public MultiBinaryFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (kind) {
            case 0:
                return AudioSwitchManager.onAudioOutputsChanged((List) o, (AudioOutput) o2);
            case 1:
                return o;
            case 2:
                // Kinds 2 and 3 both return the plain plus of the context and the element.
                return ((ExecutionContext) o).plus((ContextElement) o2);
            case 3:
                return ((ExecutionContext) o).plus((ContextElement) o2);
            case 4:
                // A null first argument throws NullPointerException when it is unboxed.
                return (Integer) o + 1;
            case 5:
                return o;
            case 6:
                // A non-null first argument is reported through Errors.illegalState before null is
                // returned.
                if (o != null) {
                    Errors.illegalState();
                }
                return null;
            case 7:
                return o;
            case 8:
                return TimedEntry.copy((TimedEntry) o, (Long) o2, 0, false, 6);
            case 9:
                return TimedSample.copy((TimedSample) o, (Long) o2, 0, false, 6);
            case 10:
                return TimedEvent.copy((TimedEvent) o, (Long) o2, 0, false, 6);
            case 11:
                return TimedTick.copy((TimedTick) o, (Long) o2, 0, false, 6);
            case 12:
                return TimedStamp.copy((TimedStamp) o, (Long) o2, 0, false, 6);
            case 13:
                return TimedMark.copy((TimedMark) o, (Long) o2, 0, false, 6);
            case 14:
                return TimedPoint.copy((TimedPoint) o, (Long) o2, 0, false, 6);
            case 15:
                return TimedValue.copy((TimedValue) o, (Long) o2, 0, false, 6);
            case 16:
                return TimedSpan.copy((TimedSpan) o, (Long) o2, 0, false, 6);
            case 17: {
                String text = (String) o;
                ContextElement element = (ContextElement) o2;
                // Builds a comma-separated list: starting from an empty string, elements A then B
                // give "A" and then "A, B".
                return text.length() == 0 ? element.toString() : text + ", " + element;
            }
            default: {
                // Adds the element to the accumulated context, keeping the interceptor outermost.
                ExecutionContext acc = (ExecutionContext) o;
                ContextElement element = (ContextElement) o2;
                ExecutionContext result = element;
                // The element's own key is removed first, so the element replaces any entry with
                // the same key instead of appearing twice.
                ExecutionContext removed = acc.minusKey(element.getKey());
                EmptyContext empty = EmptyContext.INSTANCE;
                // When nothing else remains, the element alone is the result.
                if (removed != empty) {
                    InterceptorKey key = InterceptorKey.INSTANCE;
                    Interceptor interceptor = (Interceptor) removed.get(key);
                    if (interceptor == null) {
                        result = new JoinedContext(element, removed);
                    } else {
                        ExecutionContext left = removed.minusKey(key);
                        if (left == empty) {
                            result = new JoinedContext(interceptor, result);
                        } else {
                            result = new JoinedContext(interceptor, new JoinedContext(element, left));
                        }
                    }
                }
                return result;
            }
        }
    }
}
