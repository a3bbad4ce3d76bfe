package com.mivorio.dev260045.app480538;

/**
 * Only reachable through the package-private byte overload. The byte value is ignored.
 */
public final class PrivateConstructorToken {
   private PrivateConstructorToken() {
   }

   // Package-private entry to the private constructor.
   PrivateConstructorToken(byte unused) {
      this();
   }
}
