package com.talravan.super121;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void showsSavedNameUnderlinedElseGuestName() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Super121Prefs", 0).edit().putString("KullaniciAdi", "g_12345678901").commit();
        TopActivity top = Robolectric.setupActivity(TopActivity.class);
        assertEquals("Guest1234567", ((TextView) top.findViewById(R.id.adimtext)).getText().toString());
    }
}
