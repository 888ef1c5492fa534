/*
 * Inflates every layout file under src/main/res with the app's theme and checks that numeric
 * resource constants written in the code equal the generated R values. For each layout folder, the
 * runner's device qualifiers are switched to that folder's suffix so the resources resolve to that
 * variant. A root tag of the form folder/name_0 then proves the right file was chosen. Failures
 * are collected and reported together, so one broken layout does not hide the others.
 */
package com.nortavia.arabook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Inflates every layout of src/main/res through the app's theme, each variant under its qualifiers. */
@RunWith(AppTestRunner.class)
public class LayoutInflationTest {

  /** Layouts whose custom views are still out of the build (pom excludes); drop each once its class compiles. */
  private static final List<String> PENDING = Arrays.asList();

  @Test
  public void everyLayoutInflatesAndEachVariantIsSelected() {
    List<String> failures = new ArrayList<>();
    int inflated = 0;
    for (File folder : new File("src/main/res").listFiles((dir, name) -> name.startsWith("layout"))) {
      // The qualifiers are whatever follows "layout-": "layout-land" gives "land". The plain
      // "layout" folder gives an empty string, which is replaced by sw320dp-port so that the
      // default variant is the one selected.
      String qualifiers = folder.getName().replaceFirst("^layout-?", "");
      RuntimeEnvironment.setQualifiers(qualifiers.isEmpty() ? "sw320dp-port" : qualifiers);
      Context app = RuntimeEnvironment.getApplication();
      Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
      for (String file : folder.list()) {
        String name = file.replace(".xml", "");
        if (PENDING.contains(folder.getName() + "/" + name)) {
          continue;
        }
        int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
        try {
          View root = LayoutInflater.from(themed).inflate(id, new FrameLayout(themed), false);
          Object tag = root.getTag();
          if (tag instanceof String && ((String) tag).startsWith("layout")) {
            // A tagged root must read folder/name_0; for example, activity_main.xml in layout-land
            // must carry layout-land/activity_main_0. Any other tag means a variant from another
            // folder was inflated.
            assertEquals(name, folder.getName() + "/" + name + "_0", tag);
          }
          inflated++;
        } catch (RuntimeException | AssertionError e) {
          failures.add(folder.getName() + "/" + name + ": " + e);
        }
      }
    }
    assertTrue(String.join("\n", failures), failures.isEmpty());
    // A floor on the count, so a run that finds few layout folders cannot pass on an almost empty
    // loop; the path is relative to the working directory.
    assertTrue(inflated > 60);
  }

  /** The numeric ids written in the code name the resources public.xml pins to them. */
  @Test
  public void numericIdsInTheCodeAreTheGeneratedOnes() {
    // Each pair ties a constant written by hand to the generated id; if they drift apart, the code
    // reads another resource.
    assertEquals(R.dimen.dimenFirst, res.dimen.Dimens.dimenFirst);
    assertEquals(R.dimen.dimenSecond, res.dimen.Dimens.dimenSecond);
    assertEquals(R.dimen.attrValue, res.attr.AttrExtra.attrValue);
    assertEquals(R.id.primaryId, resources.ResourceIds.primaryId);
    assertEquals(R.style.styleRes, app.res.ResIds.styleRes);
  }
}
