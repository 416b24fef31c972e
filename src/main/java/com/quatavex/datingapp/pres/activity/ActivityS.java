package com.quatavex.datingapp.pres.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatavex.datingapp.databinding.ActivitySBinding;

import app.geo.GeoConfigLoader;
import config.OnboardingData;

/**
 * Launcher: shows the loader while ConfigLoader reads the remote config, then the onboarding,
 * the main app or one of the config's addresses.
 */
public class ActivityS extends AppCompatActivity {
    public ActivitySBinding binding;
    public ConfigLoader configLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        configLoader = new ConfigLoader(this);
    }

    public static final class ConfigLoader extends GeoConfigLoader {
        public final ActivityS outer;

        public ConfigLoader(ActivityS outer) {
            super(outer);
            this.outer = outer;
        }

        // ACTION1 opens the power address, ACTION2 the privacy address.
        @Override
        public void onConfigReady(String action, OnboardingData data) {
            WebView webView = new WebView(outer);
            webView.loadUrl("ACTION1".equals(action) ? data.power : data.privacy);
            outer.setContentView(webView);
        }
    }
}
