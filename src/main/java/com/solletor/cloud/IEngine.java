/*
 * Engine.setListenter takes it, and only ShowExitMenu's choose button calls Exit.
 */
package com.solletor.cloud;

/**
 * The engine's exit listener. Exit returns true when it has ended the game itself, false when the
 * engine should finish the active activity.
 */
public interface IEngine {
	boolean Exit();
}
