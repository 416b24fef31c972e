package com.quatavex.datingapp.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The onboarding screen's views (layout fragment_s), bound by OnboardingFragment.
 */
public final class OnboardingBinding {
    public final LinearLayout root;
    public final ImageView checkbox;
    public final LinearLayout dots;
    public final AppCompatButton next;
    public final ViewPager2 pager;
    public final TextView privacy;

    public OnboardingBinding(LinearLayout root, ImageView checkbox, LinearLayout dots, AppCompatButton next, ViewPager2 pager, TextView privacy) {
        this.root = root;
        this.checkbox = checkbox;
        this.dots = dots;
        this.next = next;
        this.pager = pager;
        this.privacy = privacy;
    }
}
