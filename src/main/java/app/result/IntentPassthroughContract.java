/*
 * Activity-result contract that launches whatever Intent it is given and returns the raw result
 * code and data wrapped in an ActivityResult, with no translation in either direction.
 */
package app.result;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntentPassthroughContract extends ResultContract {
   public static final PassthroughCompanion factory = new PassthroughCompanion((DefaultConstructorMarker)null);

   @Override
   public Intent createIntent(Context context, Object input) {
      return this.passThrough(context, (Intent)input);
   }

   /**
    * A null context or input fails the Kotlin parameter checks; otherwise the same Intent object
    * is returned unchanged.
    */
   public Intent passThrough(Context context, Intent input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
   }

   /**
    * Holds no state; the public constructor only delegates to the private one.
    */
   public static final class PassthroughCompanion {
      public PassthroughCompanion(DefaultConstructorMarker marker) {
         this();
      }

      private PassthroughCompanion() {
      }
   }
}
