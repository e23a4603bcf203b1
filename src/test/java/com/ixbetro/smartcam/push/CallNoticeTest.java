/*
 * Robolectric tests that drive the app's local call alerts: the missed-call notice and the
 * activity that clears it, the ringtone service started by the incoming-call dialog, the call
 * request to the management office, and the notices a handler raises for local frames. Results are
 * read through the shadows of the notification manager and the application, so posted notices and
 * started services can be checked without a device. Private app members are reached by reflection
 * where a test needs them.
 */
package com.ixbetro.smartcam.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.ixbetro.smartcam.Stage;
import com.ixbetro.smartcam.camera.CameraActivity_gridview;
import com.ixbetro.smartcam.gcm.LocalNotification;
import com.ixbetro.smartcam.gcm.NotificationCancel;
import com.ixbetro.smartcam.gcm.SendFCM;
import com.ixbetro.smartcam.safe.SafeActivity;
import com.ixbetro.smartcam.util.RingtonePlayingService;
import com.ixbetro.smartcam.util.UtilMessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The local call notices, the ringtone and the call to the management office. */
@RunWith(RobolectricTestRunner.class)
public class CallNoticeTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        Stage.BACKEND.port();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void missedCallNoticeShowsAndItsCancelClearsIt() {
        // createNotification posts at once, so the notice can be read under id 1 right after the
        // call; rawName turns its sound Uri's numeric last segment back into a raw resource name.
        new LocalNotification().createNotification("RTCMissCall");
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("管理室未接來電", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("messages", rawName(n.sound.getLastPathSegment()));

        // Setting up NotificationCancel is all it takes: the activity must be finishing after
        // setup, and by then the notice under id 1 must be gone.
        assertTrue(Robolectric.buildActivity(NotificationCancel.class).setup().get().isFinishing());
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void ringtonePlaysUntilStopped() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The resource Uri is built from the package name and the raw call id, so the media info
        // registered below matches the data source the player is given.
        String url = "android.resource://" + app.getPackageName() + "/" + com.ixbetro.smartcam.R.raw.call;
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        // ShadowMediaPlayer only accepts data sources it has media info for; this registers a 3000
        // ms clip with no preparation delay under that Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Showing the incoming-call dialog is what requests the ringtone service; the test takes
        // that recorded intent rather than having the service run on its own.
        UtilMessageDialog.setDialogFragment_progress(screen.getSupportFragmentManager(), "來電", "門口機", url, null, Calendar.getInstance());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RingtonePlayingService.class.getName(), start.getComponent().getClassName());

        // The service is built from the same intent and given one start command, as the system
        // would deliver it.
        ServiceController<RingtonePlayingService> ring = Robolectric.buildService(RingtonePlayingService.class, start).create().startCommand(0, 1);
        // The ringtone is a private field read by reflection; if the name stops matching,
        // getDeclaredField throws NoSuchFieldException.
        Field f = RingtonePlayingService.class.getDeclaredField("ringtone");
        f.setAccessible(true);
        Ringtone ringtone = (Ringtone) f.get(ring.get());
        assertTrue(ringtone.isPlaying());
        // Destroying the service must stop the same Ringtone object that was playing.
        ring.destroy();
        assertFalse(ringtone.isPlaying());
    }

    @Test
    public void callToTheOfficeIsTakenOrGetsTheBusyReply() throws Exception {
        // Each call builds a fresh SendFCM for the same unit and token with a video extra; both
        // calls share the backend's line state, so the first must be the one that succeeds.
        Callable<Boolean> call = () -> new SendFCM("5F-1", "user-token", new Intent().putExtra("video", true)).CallToManagerRequest();
        assertTrue(offMain(call));
        assertFalse(offMain(call)); // the line is taken: "calling"
    }

    @Test
    public void localFramesNotifyTheCallAndTheAlarm() throws Exception {
        // The handler class is loaded by name and built through its declared no-argument
        // constructor, made accessible because the test cannot reach it directly.
        Class<?> type = Class.forName("com.ixbetro.smartcam.agreement.myHandler");
        Constructor<?> make = type.getDeclaredConstructor();
        make.setAccessible(true);
        Handler handler = (Handler) make.newInstance();

        // handleMessage is called directly rather than through a Looper, so the notice is posted
        // by the time the call returns.
        handler.handleMessage(Message.obtain(handler, 27, new byte[]{0x45, 0x53, 0x3A, 0, 0, 0, 0x01}));
        Notification call = shadowOf(nm).getNotification(10);
        assertEquals("訪客通知", call.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("call", rawName(call.sound.getLastPathSegment()));
        // getSavedIntent gives the Intent inside the PendingIntent, so the target and extras are
        // checked without sending it.
        Intent tap = shadowOf(call.contentIntent).getSavedIntent();
        assertEquals(CameraActivity_gridview.class.getName(), tap.getComponent().getClassName());
        assertEquals("DOORCALL", tap.getStringExtra("HOME"));

        // A second frame under the same message code but with other bytes must raise a separate
        // notice, under id 9, whose tap opens SafeActivity.
        handler.handleMessage(Message.obtain(handler, 27, new byte[]{0x53, 0x53, 0x3A, 0, 0, 0, 0x04}));
        Notification alarm = shadowOf(nm).getNotification(9);
        assertEquals("alarm", rawName(alarm.sound.getLastPathSegment()));
        assertEquals(SafeActivity.class.getName(), shadowOf(alarm.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Parses the resource id from a sound Uri's last path segment and returns its entry name; a
     * non-numeric segment throws NumberFormatException.
     */
    private String rawName(String id) {
        return app.getResources().getResourceEntryName(Integer.parseInt(id));
    }

    /**
     * Runs the work on a new single-thread executor and blocks until it ends, keeping it off the
     * test thread; an exception from the work comes back wrapped in ExecutionException.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
