/*
 * Drives MainActivity under Robolectric against a faked camera service holding one camera, id "0",
 * whose flash availability each test chooses. Every test calls launch first, which registers that
 * camera and forces its torch off before the activity is built, so any lit torch seen afterwards
 * was lit by the activity. Taps idle the main looper so work they post runs at once, while advance
 * moves the looper clock so strobe timing can be checked to the millisecond. Torch state is read
 * back from the shadow camera service, and the bulb image from the resource its drawable was
 * created from.
 */
package dalnolin.com.multiflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(boolean flash) throws Exception {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // This flag is the only thing that differs between the flash and no-flash setups.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // Starting from a known off torch makes the launch assertions meaningful.
        cameraManager.setTorchMode("0", false);
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private boolean torch() {
        // Reads the torch mode the shadow service last recorded for camera "0".
        return shadowOf(activity.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    private int bulb() {
        ImageButton button = activity.findViewById(R.id.imageButton);
        // getCreatedFromResId gives the drawable resource id the image was loaded from, so it can
        // be compared with R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // idle runs only tasks already due, so delayed strobe steps stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance(long millis) {
        // idleFor moves the clock forward and runs each delayed task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchLightsTheTorchWhenTheCameraHasAFlash() throws Exception {
        launch(true);
        assertTrue(torch());
        assertEquals(R.drawable.ampoule_on, bulb());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void launchLeavesTheTorchOffWithoutAFlash() throws Exception {
        launch(false);
        assertFalse(torch());
        assertEquals(R.drawable.ampoule, bulb());
        tap(R.id.imageButton);
        // Without a flash, tapping the bulb shows the error string as a toast instead of lighting
        // anything.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bulbButtonTogglesTheTorch() throws Exception {
        launch(true);
        tap(R.id.imageButton);
        assertFalse(torch());
        assertEquals(R.drawable.ampoule, bulb());
        tap(R.id.imageButton);
        assertTrue(torch());
        assertEquals(R.drawable.ampoule_on, bulb());
    }

    @Test
    public void strobeLightsTwentyMillisAndDarksAHundred() throws Exception {
        launch(true);
        tap(R.id.stroboButton);
        assertTrue(torch());
        advance(20);
        assertFalse(torch());
        advance(99);
        assertFalse(torch());
        advance(1);
        assertTrue(torch());
        advance(20);
        tap(R.id.stroboButton);
        assertTrue(torch());
        advance(119);
        assertFalse(torch());
        advance(1);
        assertTrue(torch());
    }

    @Test
    public void fixedBeamStopsTheStrobe() throws Exception {
        launch(true);
        tap(R.id.stroboButton);
        advance(20);
        // Switching to the fixed beam must keep the torch lit through a whole 120 ms strobe
        // period.
        tap(R.id.flashButton);
        assertTrue(torch());
        advance(120);
        assertTrue(torch());
    }

    @Test
    public void choosingAModeWhileOffOnlyRecordsIt() throws Exception {
        launch(true);
        tap(R.id.imageButton);
        tap(R.id.flashButton);
        assertFalse(torch());
        tap(R.id.stroboButton);
        assertFalse(torch());
        tap(R.id.imageButton);
        assertTrue(torch());
        advance(20);
        assertFalse(torch());
    }

    @Test
    public void leavingTheAppStopsStrobeAndTorch() throws Exception {
        launch(true);
        tap(R.id.stroboButton);
        controller.pause();
        assertFalse(torch());
        assertEquals(R.drawable.ampoule, bulb());
        // Waiting a full period checks that no pending strobe step relights the torch after the
        // pause.
        advance(120);
        assertFalse(torch());
    }

    @Test
    public void screenLightTurnsTheTorchOffAndOpensTheWhiteScreen() throws Exception {
        launch(true);
        tap(R.id.lightScreenButton);
        assertFalse(torch());
        assertEquals(R.drawable.ampoule, bulb());
        // Robolectric records started intents instead of launching them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhiteScreenActivity.class.getName(), started.getComponent().getClassName());
        WhiteScreenActivity white = Robolectric.buildActivity(WhiteScreenActivity.class, started).setup().get();
        ViewGroup content = white.findViewById(android.R.id.content);
        // The content view's first child is the layout root, whose background must be opaque
        // white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
