/*
 * Shows the About screen: tapping one of three link labels opens its web address in whatever app
 * handles it. onCreate wires every label to this activity's onClick, which maps the tapped view's
 * id to a fixed address and hands it to openUrl. The screen also shows a version string and loads
 * a banner ad.
 */
package com.minotor.rightbrain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Builds an ACTION_VIEW intent so the system picks the app that opens the address.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Stays null for any id not listed, so an unknown view opens nothing.
        String url = null;
        switch (view.getId()) {
            case R.id.facebook:
                url = "https://www.facebook.com/example.studio";
                break;
            case R.id.twitter:
                url = "https://twitter.com/ExampleStudio";
                break;
            case R.id.privacy_policy:
                url = "https://www.app.example/privacypolicy.html";
                break;
        }
        if (url != null) {
            openUrl(url);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView facebook = findViewById(R.id.facebook);
        TextView twitter = findViewById(R.id.twitter);
        TextView privacy_policy= findViewById(R.id.privacy_policy);

        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);

        TextView version = findViewById(R.id.version);
        // Appends a fixed version suffix to the localized version label text.
        version.setText(String.format("%s%s", getString(R.string.version), "0.0.2"));

        // load the banner ad
        AdView mAdView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
