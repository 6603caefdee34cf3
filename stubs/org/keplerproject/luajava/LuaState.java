/*
 * Stand-in for the engine's Lua VM as LuaJava shows it: no registry serves LuaJava, so the work is
 * handed on to luaj. One state holds luaj's standard globals, a registry table and a stack of
 * values, with the Lua C API's meanings: LUA_REGISTRYINDEX names the registry, negative indexes
 * count from the top. register() is the engine's part of the bridge: it keeps a Lua function under
 * an id in the two registry tables that LuaJavaBridge reads.
 */
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	public static final int LUA_REGISTRYINDEX = -10000;

	public final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final List<LuaValue> stack = new ArrayList<LuaValue>();

	/** Keeps function under id, or retains it once more where it is kept already. */
	public void register(int id, LuaValue function) {
		LuaTable ids = table("lua_bridge_function_id");
		LuaTable retain = table("lua_bridge_function_id_retain");
		ids.rawset(function, LuaValue.valueOf(id));
		retain.rawset(id, LuaValue.valueOf(retain.get(id).optint(0) + 1));
	}

	private LuaTable table(String name) {
		if (!registry.get(name).istable()) {
			registry.rawset(name, new LuaTable());
		}
		return registry.get(name).checktable();
	}

	private LuaValue value(int index) {
		// Only the registry pseudo-index is handled. Lua 5.1's other pseudo-indexes, such as
		// LUA_GLOBALSINDEX (-10002), are read here as stack offsets and give none.
		if (index == LUA_REGISTRYINDEX) {
			return registry;
		}
		int i = index < 0 ? stack.size() + index : index - 1;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
	}

	private void push(LuaValue v) {
		stack.add(v);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	public void pushInteger(int n) {
		push(LuaValue.valueOf(n));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void rawGet(int index) {
		LuaValue t = value(index);
		push(t.rawget(popValue()));
	}

	public void rawSet(int index) {
		LuaValue t = value(index);
		LuaValue v = popValue();
		t.rawset(popValue(), v);
	}

	public int next(int index) {
		LuaValue t = value(index);
		Varargs kv = t.next(popValue());
		if (kv.arg1().isnil()) {
			return 0;
		}
		push(kv.arg1());
		push(kv.arg(2));
		return 1;
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void insert(int index) {
		int i = index < 0 ? stack.size() + index : index - 1;
		stack.add(i, popValue());
	}

	/** Calls the function below nArgs arguments; on an error, the handler at errFunc gets the message. */
	public int pcall(int nArgs, int nResults, int errFunc) {
		LuaValue handler = errFunc == 0 ? null : value(errFunc);
		LuaValue[] args = new LuaValue[nArgs];
		for (int i = nArgs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		LuaValue function = popValue();
		try {
			Varargs results = function.invoke(args);
			// Pushes exactly nResults values, padding with nil. Lua's LUA_MULTRET (-1) would push
			// every result, but here it pushes none.
			for (int i = 1; i <= nResults; i++) {
				push(results.arg(i));
			}
			return 0;
		} catch (LuaError e) {
			LuaValue message = e.getMessageObject();
			push(handler == null ? message : handler.call(message));
			return 2;
		}
	}

	public int getTop() {
		return stack.size();
	}

	public void setTop(int index) {
		int size = index < 0 ? stack.size() + index + 1 : index;
		while (stack.size() > size) {
			popValue();
		}
		while (stack.size() < size) {
			pushNil();
		}
	}

	public void pop(int n) {
		setTop(-n - 1);
	}

	public int type(int index) {
		return value(index).type();
	}

	public boolean isTable(int index) {
		return value(index).istable();
	}

	public boolean isFunction(int index) {
		return value(index).isfunction();
	}

	public boolean isNumber(int index) {
		return value(index).isnumber();
	}

	public boolean isBoolean(int index) {
		return value(index).isboolean();
	}

	public int toInteger(int index) {
		return value(index).toint();
	}

	public boolean toBoolean(int index) {
		return value(index).toboolean();
	}
}
