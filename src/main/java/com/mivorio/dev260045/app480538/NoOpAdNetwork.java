/*
 * SlidingBanner that never takes part: it reports itself disabled, returns false from bind and
 * show, and gives 0 as its layout id.
 */
package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAdNetwork extends SlidingBanner {
   protected final boolean isEnabled() {
      return false;
   }

   protected final boolean bindView(Activity activity, View view) {
      return false;
   }

   public final boolean show(Activity activity, ViewGroup group, AdContainer container) {
      return false;
   }

   protected final int getLayoutId() {
      return 0;
   }
}
