/*
 * Holds one shared PrivateConstructorToken, created when this class is first initialized.
 */
package com.mivorio.dev260045.app480538;

final class TokenHolder {
   public static final PrivateConstructorToken marker = new PrivateConstructorToken((byte) 0);
}
