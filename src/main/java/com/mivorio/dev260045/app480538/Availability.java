/*
 * Single-method contract for objects that report whether they are currently available.
 */
package com.mivorio.dev260045.app480538;

public interface Availability {
	boolean isAvailable();
}
