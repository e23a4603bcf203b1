/*
 * Checks that BoardActivity puts a WebView in base_web_view_container, loads Client.aspx from the
 * backend on the loopback port Stage reports, and hides the progress bar once the WebChromeClient
 * reports progress 100.
 */
package com.ixbetro.smartcam.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixbetro.smartcam.R;
import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.board.BoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board page: the stand-in's page in the screen's WebView. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    @Test
    public void theBoardLoadsTheStandInsPageAndHidesTheBarWhenLoaded() {
        int port = Stage.BACKEND.port();
        BoardActivity a = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // The WebView must be the container's first child, because the test looks for it at index
        // 0.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.base_web_view_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + port + "/Client.aspx", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
    }
}
