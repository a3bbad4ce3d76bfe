/*
 * Starts activities for the app, either from a ready Intent or from a class name looked up at run
 * time. Each start goes through LifecycleHelper.prepare and then LifecycleHelper.execute with an
 * ActivityStarter wrapping the activity and intent. A named class that is not an Activity is
 * instead created and has its runIntent methods called with the activity.
 */
package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
   /**
    * Uses the same prepare-then-execute order as the named path, but passes the intent on
    * unchanged, so no flags are added here.
    */
   public static void launchIntent(Activity activity, Intent intent) {
      LifecycleHelper.prepare();
      LifecycleHelper.execute(activity, new ActivityStarter(activity, intent));
   }

   /**
    * The class name is resolved relative to the app package, so "Foo" becomes "<package>.Foo".
    * ClassNotFound, IllegalAccess and Instantiation failures are logged, and nothing starts.
    */
   public static void launchActivityByName(Activity activity, String className, String activityTitle) {
      String fullClassName = activity.getPackageName() + "." + className;

      try {
         Class targetClass = Class.forName(fullClassName);
         if(Activity.class.isAssignableFrom(targetClass)) {
            Intent intent = new Intent(activity, targetClass);
            // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is
            // brought forward and the activities above it are finished, rather than a copy being
            // stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LifecycleHelper.prepare();
            LifecycleHelper.execute(activity, new ActivityStarter(activity, intent));
         } else {
            Object instance = targetClass.newInstance();
            Method[] methods = targetClass.getDeclaredMethods();
            int count = methods.length;

            for(int index = 0; index < count; ++index) {
               Method method = methods[index];
               // Matches on the name alone, so every declared runIntent is invoked, each with the
               // activity as its only argument.
               if(method.getName().equals("runIntent")) {
                  try {
                     method.invoke(instance, new Object[]{activity});
                  } catch (InvocationTargetException e) {
                     // Logs the exception thrown inside runIntent itself, and the loop then goes
                     // on to any further matches.
                     Log.e("ActivityLauncher", "runIntent failed in '" + fullClassName + "'.", e.getCause());
                  }
               }
            }
         }
      } catch (ClassNotFoundException e) {
         String message = "Unknown class '" + fullClassName + "' for '" + activityTitle + "' activity.";
         Log.e("ActivityLauncher", message, e);
      } catch (IllegalAccessException e) {
         Log.e("ActivityLauncher", "Cannot access '" + fullClassName + "'.", e);
      } catch (InstantiationException e) {
         Log.e("ActivityLauncher", "Cannot instantiate '" + fullClassName + "'.", e);
      }

   }
}
