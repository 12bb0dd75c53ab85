/*
 * Shows four fixed introduction fragments in a ViewPager, driven by one button whose label and
 * action depend on whether the current page is the last. Taps advance one page at a time until the
 * last page, where they finish the introduction. Page-change callbacks keep the label in step,
 * including after swipes.
 */
package com.taldeno.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taldeno.R;
import com.taldeno.activity.MainActivity;
import com.taldeno.adapter.IntroductionPagerAdapter;
import com.taldeno.util.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduction pages, ending with the choice of the "called term" (page 4). Done clears the
 * first-launch flag and opens MainActivity, passing "AskForAllPermission" on.
 */
public class IntroductionActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button nextButton;
    /**
     * Insertion order sets page order, and isLastPage relies on this list's size, so adding a page
     * moves the Done point with no other change.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getResources().getString(R.string.introduction_title));

        fragments.add(new IntroductionPage1Fragment());
        fragments.add(new IntroductionPage2Fragment());
        fragments.add(new IntroductionPage3Fragment());
        fragments.add(new IntroductionPage4Fragment());

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new IntroductionPagerAdapter(getSupportFragmentManager(), this, fragments));

        nextButton = findViewById(R.id.btNext);
        // With four fragments the last index is 3; a tap there finishes instead of advancing, so
        // setCurrentItem never goes past the end.
        nextButton.setOnClickListener(view -> {
            if (isLastPage())
                finishIntroduction();
            else
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtonText();
            }
        });
        // The listener is added after the adapter, so page 0 gets no onPageSelected call; this
        // sets its label.
        updateButtonText();
    }

    private boolean isLastPage() {
        return viewPager.getCurrentItem() == fragments.size() - 1;
    }

    private void updateButtonText() {
        nextButton.setText(isLastPage() ? R.string.introduction_done : R.string.introduction_next);
    }

    private void finishIntroduction() {
        new PrefManager(this).setFirstTimeLaunch(false);
        Intent intent = new Intent(this, MainActivity.class);
        // Forwards the flag as received, defaulting to false when the launching intent lacks it.
        intent.putExtra(MainActivity.ASK_FOR_ALL_PERMISSION,
                getIntent().getBooleanExtra(MainActivity.ASK_FOR_ALL_PERMISSION, false));
        startActivity(intent);
        // Removes the introduction from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
