package com.fenlenor.kapishgroup.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.AppConfig;

/**
 * Shows the courier's tracking page for the AWB number passed as extra "AWB".
 */
public class TrackOrder extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Track Order");
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String AWB = getIntent().getStringExtra("AWB");
        webView.loadUrl(AppConfig.TRACKING_URL + AWB);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
