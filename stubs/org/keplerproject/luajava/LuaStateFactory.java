/*
 * Stand-in for the engine's LuaJava factory: hands out the one Lua state of the process.
 */
package org.keplerproject.luajava;

public class LuaStateFactory {
	private static final LuaState STATE = new LuaState();

	public static LuaState getCocos2dxLuaState() {
		return STATE;
	}
}
