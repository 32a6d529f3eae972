/*
 * Wires a TutorialActivity's views by looking up required ids in a source view and assigning the
 * pager, circle indicator, title and begin button fields. Taps on both the begin button and the
 * pass text are routed to the activity's next method through debouncing listeners. unbind reverses
 * this exactly once: it nulls the activity fields and detaches both listeners, and any later call
 * throws.
 */
package com.allator.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;
import com.allator.ui.components.BgSlideViewPager;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View viewBtnBegin;

  private View viewTextViewPass;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set before this binding is created.
   */
  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", BgSlideViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'indicator'", CircleIndicator.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBegin, "field 'btnBegin' and method 'next'");
    target.btnBegin = view;
    viewBtnBegin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    // The pass text is not assigned to any activity field; it is kept in this binding only so that
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.textViewPass, "method 'next'");
    viewTextViewPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // Clearing target before touching the views makes unbind single-use, because a repeated call
    // finds null and throws instead of resetting views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
    target.textViewTitle = null;
    target.btnBegin = null;

    viewBtnBegin.setOnClickListener(null);
    viewBtnBegin = null;
    viewTextViewPass.setOnClickListener(null);
    viewTextViewPass = null;
  }
}
