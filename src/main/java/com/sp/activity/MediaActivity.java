/*
 * Plays disc, card or USB media in a one-page pager and picks the character set for media text
 * from the phone language stored at startup. While the activity exists it is registered for
 * head-unit key codes, and one of those codes opens another app's main screen. onCreate registers
 * the listener and onDestroy removes it.
 */
package com.sp.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.clicks.PagedActivity;

import app.player.ConverterSettings;

import app.player.ui.MediaPlaybackFragment;

import app.bluetooth.sync.CallbackRegistry;

import com.prology.R;

import java.util.Locale;

public class MediaActivity extends PagedActivity implements CallbackRegistry.KeyCodeListener {
    
    @Override
    public final void onKeyCode(byte[] data) {
        
        // Only the first byte is read, as a value from 0 to 255; for example, byte -30 becomes
        // 226.
        int key = Byte.toUnsignedInt(data[0]);
        
        switch (key) {
            // 226 starts an explicit component of another package with ACTION_VIEW; startActivity
            // throws if that package is not installed.
            case 226 :
                
                Log.d("MediaActivity", "callAutolink");
                
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.link.autolink", "com.link.autolink.activity.MainActivity");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                
                break;
        }
        
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        
        // Source byte 2 gives the disc title, 4 the card title, and any other value the USB title.
        byte sourceType = viewState.system.source;
        
        boolean isDisc = sourceType == 2;
        
        boolean isCard = sourceType == 4;
        
        title = isDisc ? getString(R.string.title_disc)
                : isCard ? getString(R.string.title_card) : getString(R.string.title_usb);
        
        // 56 goes to the paged base class, as the music and radio screens also set.
        requestCode = 56;
        
        // pick the text charset from the device language
        if ((ConverterSettings.language.equals(new Locale("zh").getLanguage())) 
                || (ConverterSettings.language.equals(new Locale("cn").getLanguage()))) {
            
            ConverterSettings.charset = "GBK";
            
        } else if ((ConverterSettings.language.equals(new Locale("hk").getLanguage())) 
                || (ConverterSettings.language.equals(new Locale("tw").getLanguage()))) {
            
            ConverterSettings.charset = "Big5";
            
        } else if (ConverterSettings.language.equals(new Locale("ja").getLanguage())) {
            
            ConverterSettings.charset = "Shift_JIS";
            
        } else if (ConverterSettings.language.equals(new Locale("ko").getLanguage())) {
            
            ConverterSettings.charset = "Euc-kr";
            
        } else if ((ConverterSettings.language.equals(new Locale("ru").getLanguage())) 
                || (ConverterSettings.language.equals(new Locale("bg").getLanguage())) 
                || (ConverterSettings.language.equals(new Locale("sr").getLanguage())) 
                || (ConverterSettings.language.equals(new Locale("uk").getLanguage()))) {
            
            ConverterSettings.charset = "windows-1251";
            
        } else if (ConverterSettings.language.equals(new Locale("tr").getLanguage())) {
            
            ConverterSettings.charset = "windows-1254";
            
        }
        
        adapter.addFragment(new MediaPlaybackFragment());
        // Runs after addFragment, so the adapter already holds its single page when the pager is
        // set up.
        setupPager(0);
        
        // Paired with the removal in onDestroy, which happens before super.onDestroy.
        deviceManager.callbacks.keyCodeListeners.add(this);
    }
    
    @Override
    public final void onDestroy() {
        
        deviceManager.callbacks.keyCodeListeners.remove(this);
        
        super.onDestroy();
    }
    
}
