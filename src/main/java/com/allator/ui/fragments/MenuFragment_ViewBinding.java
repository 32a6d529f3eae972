/*
 * The constructor fills the fragment's three view fields from source, failing on any missing or
 * mistyped view. unbind sets them back to null. unbind is one-shot: it clears target, and a second
 * call throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Binds the menu list and the title and logo images until unbind.
 */
public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  /**
   * Annotated for the main thread, where view lookups belong.
   */
  @UiThread
  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewMenu, "field 'recyclerView'", RecyclerView.class);
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.imageViewTitle = null;
    target.imageViewLogo = null;
  }
}
