/*
 * Base for the activity-result contracts here. Subclasses turn an input into a launch Intent and
 * turn the returned code and data into a result. They may also override createSynchronousResult to
 * skip the launch when the answer is already known.
 */
package app.result;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultContract {
   public abstract Intent createIntent(Context context, Object input);

   public abstract Object parseResult(int resultCode, Intent intent);

   // Result that is known without launching anything, or null when a launch is needed
   public ResultContract.SyncResult createSynchronousResult(Context context, Object input) {
      Intrinsics.checkNotNullParameter(context, "context");
      return null;
   }

   /**
    * The wrapper lets a null return mean that no answer is ready, kept apart from a ready answer
    * whose own value is null.
    */
   public static final class SyncResult {
      private final Object value;

      public SyncResult(Object value) {
         this.value = value;
      }

      public final Object getValue() {
         return this.value;
      }
   }
}
