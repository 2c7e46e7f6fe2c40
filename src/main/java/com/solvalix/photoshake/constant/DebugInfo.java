/*
 * Compile-time debug switch, fixed to true, and a log tag string.
 */
package com.solvalix.photoshake.constant;

public class DebugInfo {
	public final static boolean isDebug = true;
	public final static String Debug_Tag = "Solvalix_PhotoShake";
}
