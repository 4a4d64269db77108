package com.welbelia.common;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the game engine's GameState (the engine is not part of this project): an event raised
 * for Lua is written to the log with its arguments.
 */
public class GameState {
    public static void RaiseExternalEvent(long luaState, String event, String[] args, int argCount) {
        Log.i("GameState", "RaiseExternalEvent " + event + " " + Arrays.toString(Arrays.copyOf(args, argCount)));
    }
}
