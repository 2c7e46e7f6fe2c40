/*
 * Implemented by the application; isLocationable answers whether the location option is offered.
 */
package com.solvalix.lib.sharekit.application.delegate;

public interface SKApplicationDelegate {

	boolean isLocationable();
}
