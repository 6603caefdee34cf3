/*
 * Plain JUnit tests of the Java-to-Lua bridge on a LuaState whose globals are luaj values. run
 * resets the global got and defines record, which appends its arguments joined by commas and then
 * ';'. Each test reads from that one string what its Lua functions were called with.
 */
package com.synodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.luaj.vm2.LuaValue;

public class LuaJavaBridgeTest {
    private final LuaState L = LuaStateFactory.getCocos2dxLuaState();

    private String run(String lua) {
        // record("a","b") followed by record() leaves got as "a,b;;".
        L.globals.load("got = '' function record(...) got = got .. table.concat({...}, ',') .. ';' end " + lua).call();
        return L.globals.get("got").tojstring();
    }

    @Test
    public void callFromLuaCallsBackOnApi91Only() {
        run("");
        for (int id = 1; id <= 3; id++) {
            // Ids 1 to 3 are each bound to a chunk that forwards its arguments to record.
            L.register(id, L.globals.load("record(...)"));
        }
        // Only this call, with api 91 and well-formed JSON, reaches Lua, passing the text "from
        // java!!!!"; api 92 and the JSON missing its closing brace call nothing.
        LuaCallToAndroid.callFromLua("{\"api\":\"91\",\"orderId\":\"A1\",\"coins\":5,\"callback\":1}");
        LuaCallToAndroid.callFromLua("{\"api\":\"92\",\"orderId\":\"A1\",\"coins\":5,\"callback\":2}");
        LuaCallToAndroid.callFromLua("{\"api\":\"91\",\"callback\":3");
        assertEquals("from java!!!!;", L.globals.get("got").tojstring());
    }

    @Test
    public void functionsRunUntilReleasedAndErrorsGoToTraceback() {
        run("function __G__TRACKBACK__(m) got = got .. 'trace ' .. m .. ';' end");
        // Level 0 gives the bare message boom without a position; the expected pattern allows any
        // text before it.
        L.register(8, L.globals.load("error('boom', 0)"));
        LuaJavaBridge.callLuaFunction(8);
        L.register(7, L.globals.get("record"));
        // Registered twice; the expected text shows that the calls with a,b and with no arguments
        // ran, and the later call with c did not.
        L.register(7, L.globals.get("record"));
        LuaJavaBridge.callLuaFunctionWithStringArgs(7, Arrays.asList("a", "b"));
        LuaJavaBridge.callLuaFunction(7);
        // record is pushed onto the stack for the next call and popped after it, leaving the stack
        // as it was.
        L.getGlobal("record");
        LuaJavaBridge.callLuaFunctionWithString(7, "c");
        L.pop(1);
        // Clearing the handler keeps later code in this state from reporting to it.
        L.globals.set("__G__TRACKBACK__", LuaValue.NIL);
        assertTrue(L.globals.get("got").tojstring().matches("trace .*boom;a,b;;"));
    }
}
