/*
 * Robolectric tests that check the app's resources against the generated R ids. Every R field must
 * resolve to its own resource name and load through the accessor for its type. The manifest's
 * application label, icon and theme must point at R ids. Two themes must resolve their colour
 * attributes to the matching colour resources, and two XML rule files must parse to their expected
 * root tags.
 */
package com.talmelor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources res = context.getResources();

  @Test
  public void everyIdInRNamesAndLoadsItsResource() throws Exception {
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // R fields are static, so the field value is read with a null instance.
        int id = field.getInt(null);
        assertEquals("com.talmelor:" + type.getSimpleName() + "/" + field.getName(),
            res.getResourceName(id));
        switch (type.getSimpleName()) {
          case "color": res.getColor(id, null); break;
          case "integer": res.getInteger(id); break;
          case "string": res.getString(id); break;
          case "raw": res.openRawResource(id).close(); break;
          case "style": res.newTheme().applyStyle(id, true); break;
          case "xml": res.getXml(id).close(); break;
          // Any other R class, such as mipmap, is loaded as a drawable, so a new resource type
          // that isn't one needs its own case.
          default: res.getDrawable(id, null);
        }
      }
    }
  }

  @Test
  public void manifestApplicationUsesRIds() {
    ApplicationInfo app = context.getApplicationInfo();
    assertEquals(R.string.app_name, app.labelRes);
    assertEquals(R.mipmap.ic_launcher, app.icon);
    assertEquals(R.style.AppTheme, app.theme);
    // loadLabel resolves labelRes through the package manager, so this compares the displayed
    // text, not only the id.
    assertEquals(res.getString(R.string.app_name), app.loadLabel(context.getPackageManager()));
  }

  @Test
  public void themesCarryTheirColours() {
    assertEquals(res.getColor(R.color.colorPrimary, null),
        themeColor(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(res.getColor(R.color.splashscreen_background, null),
        themeColor(R.style.Theme_App_SplashScreen, android.R.attr.windowSplashScreenBackground));
  }

  @Test
  public void xmlRulesParseToTheirRoots() throws Exception {
    assertEquals("full-backup-content", root(R.xml.secure_store_backup_rules));
    assertEquals("data-extraction-rules", root(R.xml.secure_store_data_extraction_rules));
  }

  private int themeColor(int theme, int attr) {
    Resources.Theme t = res.newTheme();
    t.applyStyle(theme, true);
    TypedArray a = t.obtainStyledAttributes(new int[] {attr});
    try {
      // Index 0 is the single requested attribute; the default 0 is returned when the theme lacks
      // it, failing the comparison.
      return a.getColor(0, 0);
    } finally {
      // Recycling in finally releases the array even when getColor throws.
      a.recycle();
    }
  }

  private String root(int id) throws Exception {
    try (XmlResourceParser p = res.getXml(id)) {
      // Skips the document-start and any other events before the first element, whose tag name is
      // the root.
      while (p.next() != XmlResourceParser.START_TAG) {}
      return p.getName();
    }
  }
}
