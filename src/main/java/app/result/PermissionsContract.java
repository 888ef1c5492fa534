/*
 * Activity-result contract that requests several runtime permissions at once and returns a map
 * from each permission name to whether it was granted. Before launching, createSynchronousResult
 * can answer at once: with an empty map for an empty request, or with every permission mapped to
 * true when all are already held. Otherwise the intent from createRequestIntent carries the names
 * in the permissions extra, and parseResult rebuilds the map from the names and grant codes that
 * come back.
 */
package app.result;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PermissionsContract extends ResultContract {
   public static final PermissionsCompanion factory = new PermissionsCompanion((DefaultConstructorMarker)null);

   @Override
   public Intent createIntent(Context context, Object input) {
      // The untyped overrides cast the input to String[] and delegate to the typed methods; a
      // non-array input fails with ClassCastException.
      return this.createPermissionIntent(context, (String[])input);
   }

   @Override
   public SyncResult createSynchronousResult(Context context, Object input) {
      return this.createSynchronousPermissionResult(context, (String[])input);
   }

   public Intent createPermissionIntent(Context context, String[] input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      return factory.createRequestIntent(input);
   }

   public SyncResult createSynchronousPermissionResult(Context context, String[] input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      // An empty request is answered at once with an empty map, so nothing is launched.
      boolean empty = input.length == 0;
      if (empty) {
         return new SyncResult(MapsKt.emptyMap());
      } else {
         int count = input.length;
         int index = 0;

         // Only answered synchronously when every permission is already granted
         boolean allGranted;
         while(true) {
            if (index >= count) {
               allGranted = true;
               break;
            }

            // 0 is PackageManager.PERMISSION_GRANTED; the scan stops at the first permission that
            // is not held.
            if (ContextCompat.checkSelfPermission(context, input[index]) != 0) {
               allGranted = false;
               break;
            }

            ++index;
         }

         Object result;
         if (allGranted) {
            // The map is sized from the input count but never below 16, so a request for two
            // permissions still gets a capacity of 16.
            int capacity = MapsKt.mapCapacity(input.length);
            int initialCapacity = RangesKt.coerceAtLeast(capacity, 16);
            Map grants = new LinkedHashMap(initialCapacity);
            count = input.length;
            index = 0;

            while(true) {
               if (index >= count) {
                  result = grants;
                  break;
               }

               // A LinkedHashMap keeps the request order, and a name requested twice ends up as a
               // single entry.
               Pair pair = TuplesKt.to(input[index], Boolean.TRUE);
               grants.put(pair.getFirst(), pair.getSecond());
               ++index;
            }
         } else {
            // When any permission is missing, no synchronous result is returned, so the request
            // is launched instead of answering with a partial map.
            return null;
         }

         return new SyncResult(result);
      }
   }

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // -1 is Activity.RESULT_OK. Any other code, or a missing intent, gives an empty map rather
      // than entries set to false.
      if (resultCode != -1) {
         return MapsKt.emptyMap();
      } else if (intent == null) {
         return MapsKt.emptyMap();
      } else {
         String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
         int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
         // If either extra is missing, the result is also an empty map.
         if (grantResults != null && permissions != null) {
            Iterable permissionList = (Iterable)ArraysKt.asList(permissions);
            Collection granted = new ArrayList(grantResults.length);
            int count = grantResults.length;

            for(int index = 0; index < count; ++index) {
               boolean isGranted;
               // Grant code 0 (PERMISSION_GRANTED) maps to true; any other code maps to false.
               if (grantResults[index] == 0) {
                  isGranted = true;
               } else {
                  isGranted = false;
               }

               granted.add(isGranted);
            }

            // zip pairs names with flags by index and stops at the shorter array; for names [A, B]
            // with codes [0, -1] the result is {A=true, B=false}. A repeated name keeps its last
            // flag.
            return MapsKt.toMap((Iterable)CollectionsKt.zip(permissionList, (Iterable)granted));
         } else {
            return MapsKt.emptyMap();
         }
      }
   }

   public static final class PermissionsCompanion {
      public PermissionsCompanion(DefaultConstructorMarker marker) {
         this();
      }

      private PermissionsCompanion() {
      }

      /**
       * Builds the request with the androidx permissions action and puts the names array in an
       * extra; parseResult reads the same extra key back.
       */
      public final Intent createRequestIntent(String[] input) {
         Intrinsics.checkNotNullParameter(input, "input");
         Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
         Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
         return intent;
      }
   }
}
