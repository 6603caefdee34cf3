/*
 * Calls Lua functions that scripts registered under integer ids, using one shared Lua state
 * obtained when the class loads. Registration lives in two registry tables: one maps each function
 * to its id, the other maps ids to retain counts. Each public call saves the stack top, finds the
 * function by scanning for its id, pushes the arguments and runs the function under pcall. It then
 * decrements the retain count and resets the stack to the saved top, which discards leftovers from
 * the lookup or from errors.
 */
package com.synodor.util;

import java.util.List;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaJavaBridge {
	public static final int LUA_REGISTRYINDEX = -10000;
	public static final int LUA_TNUMBER = 3;

	private static LuaState L = LuaStateFactory.getCocos2dxLuaState();
	public static final String LUA_BRIDGE_REGISTRY_FUNCTION = "lua_bridge_function_id";
	public static final String LUA_BRIDGE_REGISTRY_RETAIN = "lua_bridge_function_id_retain";

	/**
	 * only call lua function with a string arg
	 * 
	 * @param luaFunctionId lua function id which be executed
	 * @param data1 string arg that will send to the function
	 * @return always 0
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String data1) {		
		int top = L.getTop();
		// An unknown id returns before release, so its retain count is left untouched.
		if (pushLuaFunctionById(luaFunctionId) == 0) {
			return 0;
		}
		pushString(data1);
		executeFunction(1);
		releaseLuaFunctionById(luaFunctionId);
		L.setTop(top);
		return 0;
	}

	/**
	 * only call lua function with string args
	 * 
	 * @param luaFunctionId
	 *            lua function id which be executed
	 * @param args
	 *            string args that will send to the function
	 * @return always 0
	 */
	public static int callLuaFunctionWithStringArgs(int luaFunctionId, List<String> args) {		
		int top = L.getTop();
		if (pushLuaFunctionById(luaFunctionId) == 0) {
			return 0;
		}
		int nSize = args.size();
		// Arguments are pushed in list order, so args.get(0) becomes the first Lua parameter.
		for (String str : args) {
			pushString(str);
		}		
		executeFunction(nSize);
		releaseLuaFunctionById(luaFunctionId);
		L.setTop(top);
		return 0;
	}

	/**
	 * only call lua function without args
	 * 
	 * @param luaFunctionId
	 *            lua function id which be executed
	 * @return always 0
	 */
	public static int callLuaFunction(int luaFunctionId) {		
		int top = L.getTop();
		if (pushLuaFunctionById(luaFunctionId) == 0) {
			return 0;
		}
		executeFunction(0);
		releaseLuaFunctionById(luaFunctionId);
		L.setTop(top);
		return 0;
	}

	/**
	 * Decrements the id's retain count. With a count of 2 it stores 1 and returns 1; with a count
	 * of 1 it deletes the id from both tables, so later lookups fail, and returns 0. A non-number
	 * count leaves everything unchanged.
	 */
	private static int releaseLuaFunctionById(int functionId) {
		L.pushString(LUA_BRIDGE_REGISTRY_FUNCTION);
		L.rawGet(LUA_REGISTRYINDEX);
		if (!L.isTable(-1))
		{
			L.pop(1);
			return 0;
		}
		L.pushString(LUA_BRIDGE_REGISTRY_RETAIN);
		L.rawGet(LUA_REGISTRYINDEX);
		if (!L.isTable(-1))
		{
			L.pop(1);
			return 0;
		}
		L.pushInteger(functionId);
		L.rawGet(-2);
		if (L.type(-1) != LUA_TNUMBER) {
			L.pop(3);
			return 0;
		}
		int retain = L.toInteger(-1);
		retain = retain - 1;
		if (retain <= 0) {
			// remove from lua_bridge_function_id_retain
			L.pop(1);
			L.pushInteger(functionId);
			L.pushNil();
			L.rawSet(-3);
			L.pop(1);
			// remove from lua_bridge_function_id
			L.pushNil();
			// Lua allows clearing the current key to nil during next, and the loop breaks right
			// after doing so.
			while (L.next(-2) != 0) {
				int stackId = L.toInteger(-1);
				L.pop(1);
				if (stackId == functionId) {
					L.pushNil();
					L.rawSet(-3);
					break;
				}
			}
			L.pop(1);
		} else {
			// replace in lua_bridge_function_id_retain
			L.pop(1);
			L.pushInteger(functionId);
			L.pushInteger(retain);
			L.rawSet(-3);
			L.pop(2);
			return retain;
		}
		return 0;
	}

	/**
	 * Expects the function to sit below numArgs arguments, so with 2 args functionIndex is -3. A
	 * global __G__TRACKBACK__ function, if one exists, is inserted beneath it as the error
	 * handler. Returns the single result as an int; booleans become 1 or 0, and anything else or
	 * an error gives 0.
	 */
	private static int executeFunction(int numArgs) {
		int ret = 0;
		int functionIndex = -(numArgs + 1);
		if (L.isFunction(functionIndex)) {
			int traceback = 0;
			// check if function '__G__TRACKBACK__' is defined
			L.getGlobal("__G__TRACKBACK__");
			if (!L.isFunction(-1)) {
				L.pop(1);
			} else {
				L.insert(functionIndex - 1);
				traceback = functionIndex - 1;
			}
			if (L.pcall(numArgs, 1, traceback) != 0) {
				if (traceback == 0) {
					L.pop(1); // remove error message from stack
				}
			} else // read the return value as an int and pop it
			{
				ret = 0;
				if (L.isNumber(-1)) {
					ret = L.toInteger(-1);
				} else if (L.isBoolean(-1)) {
					if (L.toBoolean(-1)) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
				L.pop(1);
			}
		}
		return ret;
	}

	/**
	 * Scans lua_bridge_function_id for an entry whose value equals nHandler. On a match it returns
	 * -1, leaving the table and the matching function key on the stack; otherwise it restores the
	 * top and returns 0.
	 */
	private static int pushLuaFunctionById(int nHandler) {
		int nRet = 0;
	    int top = L.getTop();
	    L.pushString(LUA_BRIDGE_REGISTRY_FUNCTION);
	    L.rawGet(LUA_REGISTRYINDEX);
	    if (!L.isTable(-1))
		{
			L.pop(1);
			return nRet;
		}
	    L.pushNil();
	    while (L.next(-2) != 0)
	    {
	        int stackId = L.toInteger(-1);
	        L.pop(1);
	        if (stackId == nHandler)
	        {
	            return -1; // the matching function key stays on top of the stack
	        }
	    }
	    L.setTop(top);
	    return nRet;
	}
	
	public static void pushString(String str) {
		L.pushString(str);
	}
}
