/*
 * Shows four tutorial pages in a ViewPager; MainActivity starts it on first launch. Each selected
 * page sets the title from the tutorials string array, animates it in the direction of travel and
 * toggles the controls. The first three pages show the indicator and the skip text, and the last
 * shows the begin button instead. Begin and skip just finish, while back also posts a sticky EXIT
 * event that makes MainActivity finish.
 */
package com.allator.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allator.R;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.ui.components.BgSlideViewPager;
import com.allator.ui.fragments.TutorialFragment;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;

public class TutorialActivity extends BaseActivity {

    @BindView(R.id.pager)
    BgSlideViewPager viewPager;

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;

    @BindView(R.id.btnBegin)
    View btnBegin;

    @BindView(R.id.circleIndicator)
    CircleIndicator indicator;


    /**
     * Index of the last selected page, compared in the listener to choose the slide direction.
     */
    private int current=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);

        // Matches the adapter's count of 4.
        viewPager.setMaxPages(4);
        viewPager.setBackgroundAsset(R.raw.bg_tut);

        // Indexed by page position, so the array needs at least four entries.
        final String[] tutors = getResources().getStringArray(R.array.tutorials);
        // Only the visible page's fragment is moved to resumed; neighbouring pages stop at
        // started.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(),FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                textViewTitle.setText(tutors[position]);
                btnBegin.setVisibility(position<3 ? View.GONE : View.VISIBLE);
                indicator.setVisibility(position>2 ? View.GONE : View.VISIBLE);
            }
        });

        final Animation enterFromRight = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
        enterFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
        // reset rewinds each animation so the same instance can be started again on every page
        // change.
        enterFromRight.reset();

        final Animation enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        enterFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        enterFromLeft.reset();

        // Listeners run in the order added, so this one sets the final title and controls for each
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any running title animation is cancelled first. Moving forward, for example from
                // page 1 to 2, slides the title in from the right; moving back, or selecting the
                // same page again, slides it in from the left.
                textViewTitle.clearAnimation();
                if(current<position){
                    textViewTitle.startAnimation(enterFromRight);
                }else{
                    textViewTitle.startAnimation(enterFromLeft);
                }
                textViewTitle.setText(tutors[position]);
                btnBegin.setVisibility(position<3 ? View.GONE : View.VISIBLE);
                indicator.setVisibility(position>2 ? View.GONE : View.VISIBLE);
                // Skip follows the selected page; the pager builds the page beside it beforehand.
                showSkipButton(position < 3);
                current=position;
            }
        });

        // ViewPager does not call onPageSelected for the first page, so its title is set here.
        textViewTitle.setText(tutors[0]);
        setFullScreen();

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // здесь можно навесить анимаций на содержимое каждой страницы
            }
        });
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a TutorialFragment whose num argument is one-based: position 3 gets num
            // 4.
            Fragment fragment = new TutorialFragment();

            if(position==0 || position==1 || position==2){
                showSkipButton(true);
            }else{
                showSkipButton(false);
            }

            Bundle args = new Bundle();
            args.putInt("num", position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    public void onBackPressed() {
        // Posted sticky so MainActivity's onStickyEvent receives it even if it is not subscribed
        // at the moment of posting; the app then closes instead of showing the main screen.
        EventBus.getDefault().postSticky(new BaseEvent(EventEnum.EXIT));
        finish();
    }

    /**
     * Both buttons only finish, uncovering MainActivity underneath without posting EXIT.
     */
    @OnClick({R.id.btnBegin, R.id.textViewPass })
    public void next(View v){
        finish();
    }

    public void showSkipButton(boolean visible)
    {
        // INVISIBLE rather than GONE keeps the skip text's space in the layout, so nothing shifts
        // when it hides.
        findViewById(R.id.textViewPass).setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Hides the navigation bar in sticky immersive mode: a swipe shows the bars briefly and they
     * hide again, while the stable layout flags keep the content from resizing.
     */
    protected void setFullScreen() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();

        int uiOptions;

        // stable layout with dimmed system bars
        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // hide navigation
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // immersive mode
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
    }
}
