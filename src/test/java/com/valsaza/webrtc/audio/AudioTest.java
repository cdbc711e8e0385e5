/*
 * Tests MultiBinaryFunction, whose constructor number picks what invoke does with its two
 * arguments: 18 adds a context element to a context, 17 joins element names, and 16 copies a timed
 * record with a new time.
 */
package com.valsaza.webrtc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import async.Interceptor;

import context.ContextElement;
import context.EmptyContext;
import context.ExecutionContext;
import context.JoinedContext;

import org.junit.Test;

import records.TimedRecord;
import records.TimedSpan;

public class AudioTest {
    private static ContextElement element(final String key) {
        // Key and toString are the same string, so two elements built from "a" are distinct
        // objects with equal keys.
        return new ContextElement() {
            @Override
            public Object getKey() {
                return key;
            }

            @Override
            public String toString() {
                return key;
            }
        };
    }

    @Test
    public void addingAnElementReplacesItsKeyAndKeepsTheInterceptorOutermost() {
        MultiBinaryFunction add = new MultiBinaryFunction(18);
        ContextElement a = element("a");
        ContextElement b = element("b");
        ContextElement a2 = element("a");
        Interceptor interceptor = new Interceptor() { };
        assertSame(a, add.invoke(EmptyContext.INSTANCE, a));
        // Trace: a plus interceptor, then b, then a2; because a2 shares a's key it replaces a, and
        // the interceptor stays the outermost element above a2 and b.
        ExecutionContext context = (ExecutionContext) add.invoke(add.invoke(add.invoke(a, interceptor), b), a2);
        JoinedContext outer = (JoinedContext) context;
        assertSame(interceptor, outer.element);
        JoinedContext inner = (JoinedContext) outer.rest;
        assertSame(a2, inner.element);
        assertSame(b, inner.rest);
    }

    @Test
    public void callbacksJoinNamesCountAndCopyRecordsWithANewTime() {
        MultiBinaryFunction join = new MultiBinaryFunction(17);
        assertEquals("a, b", join.invoke(join.invoke("", element("a")), element("b")));
        assertEquals(4, new MultiBinaryFunction(4).invoke(3, null));
        // Code 16 copies the TimedSpan with time 5 while keeping its class, count 3 and flag.
        TimedRecord copy = (TimedRecord) new MultiBinaryFunction(16).invoke(new TimedSpan(1L, 3, true), 5L);
        assertTrue(copy instanceof TimedSpan && copy.time == 5L && copy.count == 3 && copy.flag);
    }
}
