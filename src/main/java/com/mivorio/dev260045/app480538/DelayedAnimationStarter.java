/*
 * Starts a stored animation on a view when run, if the view still exists and is not GONE.
 */
package com.mivorio.dev260045.app480538;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
   /**
    * The view is held weakly, so a pending run does not keep it alive; once the view is collected,
    * run does nothing.
    */
   private final WeakReference viewRef;
   private final Animation animation;

   public DelayedAnimationStarter(View view, Animation animation) {
      this.viewRef = new WeakReference(view);
      this.animation = animation;
   }

   public final void run() {
      View view = (View)this.viewRef.get();
      Animation anim = this.animation;
      // Only GONE blocks the start; an INVISIBLE view still animates.
      if(view != null && anim != null && view.getVisibility() != View.GONE) {
         view.startAnimation(anim);
      }

   }
}
