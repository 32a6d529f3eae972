/*
 * Finds MainActivity's four bound views in its decor view, or in a given root, and assigns them to
 * its fields; findRequiredView fails with a message naming the field when an id is absent. unbind
 * nulls the same fields.
 */
package com.allator.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.allator.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.layoutSplash = Utils.findRequiredView(source, R.id.layoutSplash, "field 'layoutSplash'");
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigationView'", BottomNavigationView.class);
    target.sceneRoot = Utils.findRequiredView(source, R.id.rootLayout, "field 'sceneRoot'");
    target.tabCenter = Utils.findRequiredView(source, R.id.tabCenter, "field 'tabCenter'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSplash = null;
    target.navigationView = null;
    target.sceneRoot = null;
    target.tabCenter = null;
  }
}
