/*
 * Shows the privacy policy for the phone language in a WebView added in code, falling back to
 * English, and replaces a placeholder string with the app's name. The HTML is read in full from
 * the app's assets and loaded as data. A tap on the confirm text goes to a ClickDispatcher built
 * with 7.
 */
package com.sp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.clicks.ClickDispatcher;

import app.player.ConverterSettings;

import util.AppInfo;

import com.prology.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrivacyPolicyActivity extends Activity {
    
    public static final int DEFAULT_PAGE = 0;
    
    public FrameLayout container;
    public WebView webView;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        
        container = (FrameLayout)findViewById(R.id.wv_privacy_policy_container);
        
        // Built from the application context rather than this activity; onDestroy removes it from
        // the container and destroys it.
        webView = new WebView(getApplicationContext());
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        
        // For example, language "de" gives privacy/privacy_policy_de.html.
        String file = "privacy/privacy_policy_" + ConverterSettings.language.toLowerCase() + ".html";
        
        // fall back to the English policy when no localized one exists
        boolean found = true;
        try {
            // Opening and closing the asset only tests that it exists; an IOException switches to
            // the English file.
            getResources().getAssets().open(file).close();
        } catch (IOException e) {
            e.printStackTrace();
            found = false;
        }
        
        // Stays empty if reading fails, and the WebView then loads a blank page.
        String data = "";
        
        String line = null;
        StringBuilder sb = null;
        try {
            
            InputStreamReader inputStreamReader = new InputStreamReader(
                    getResources().getAssets().open(
                            found ? file : "privacy/privacy_policy_en.html"));
            
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            
            sb = new StringBuilder();
            
            // readLine drops line breaks, so each line gets its own back; the placeholder is
            // replaced per line, so one split across lines stays as is
            while ((line = bufferedReader.readLine()) != null) {
                line = line.replace(getString(R.string.privacy_xxx), AppInfo.getName(this));
                sb.append(line).append('\n');
            }
            bufferedReader.close();
            
            data = sb.toString();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // With a null base URL, relative links in the HTML have no page address to resolve
        // against.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        
        TextView confirmText = findViewById(R.id.tv_privacy_policy_confirm);
        confirmText.setOnClickListener(new ClickDispatcher(this, 7));
        
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        
        // The WebView is detached from its parent before it is destroyed.
        container.removeAllViews();
        webView.destroy();
    }
    
}
