/*
 * Drives the torch of the first camera the system lists, as a steady light or a strobe, and can
 * hand off to a white-screen activity as another light source. initCamera turns the torch on at
 * startup when that camera reports a flash, and the button handlers onOff, flash and strobo update
 * the shared fields buttonOn, freq and flashOn before calling flashCamera. flashCamera either sets
 * the torch directly or starts mRunnable, which reposts itself on the main-thread Handler while
 * mActive stays true. onPause switches the light off and resets the button image, and the banner
 * ad follows the activity's pause, resume and destroy calls.
 */
package dalnolin.com.multiflashlight;

import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Built during construction on the main thread, so mRunnable's torch toggles run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private CameraManager cameraManager;
    private CameraCharacteristics cameraCharacteristics;
    /**
     * buttonOn follows the bulb image, while flashOn follows the last torch call, so during a
     * strobe's dark phase buttonOn is true and flashOn false.
     */
    private boolean buttonOn;
    /**
     * Set only in initCamera; it stays false when the camera list is empty, which sends
     * flashCamera to its error toast.
     */
    private boolean isFlash;
    Boolean flashOn            = false;
    /**
     * Only zero versus non-zero matters: 0 picks the steady torch, anything else the strobe, whose
     * timing lives in mRunnable.
     */
    int freq                   = 0;
    /**
     * Read by mRunnable at each tick; once false, the next tick returns without reposting and the
     * chain ends.
     */
    private boolean mActive    = false;
    /**
     * True means the next tick lights the torch; false means it darkens it.
     */
    private boolean mSwap      = true; // stroboscopique
    String[] id;
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs after setContentView because it looks up the image button.
        initCamera();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initCamera(){
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // Only id[0] is ever used by the torch calls below.
            id = cameraManager.getCameraIdList();
            if ((id != null) && (id.length > 0)) {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(id[0]);
                isFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                if(isFlash) {
                    // Starting lit with buttonOn true means the first tap on onOff turns the light
                    // off.
                    cameraManager.setTorchMode(id[0], true);
                    ImageButton onOffImageButton = findViewById(R.id.imageButton);
                    onOffImageButton.setImageResource(R.drawable.ampoule_on);
                    buttonOn = true;
                    flashOn = true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void onOff(View view){
        final ImageButton onOffImageButton = findViewById(R.id.imageButton);

        // freq keeps the last mode picked by flash or strobo, so switching back on resumes that
        // mode.
        if(!buttonOn){
            onOffImageButton.setImageResource(R.drawable.ampoule_on);
            buttonOn = true;
            flashCamera(true,freq);
        } else { // (buttonOn)
            onOffImageButton.setImageResource(R.drawable.ampoule);
            buttonOn = false;
            flashCamera(false,freq);
        }
    }

    public void flashCamera(boolean onOff, int fr){
        if(onOff && isFlash){
            if(fr !=0){ // strobo
                mActive = true;
                // Each run of mRunnable reposts itself while mActive is true, so this single post
                // starts the whole strobe chain, once any older chain is removed.
                mHandler.removeCallbacks(mRunnable);
                mHandler.post(mRunnable);
            } else if(!flashOn){ //fixe
                try {
                    cameraManager.setTorchMode(id[0], true);
                    flashOn = true;
                } catch (CameraAccessException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getBaseContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    // On failure the button reverts to the off image so the UI matches the dark
                    // torch.
                    ImageButton onOffImageButton = findViewById(R.id.imageButton);
                    onOffImageButton.setImageResource(R.drawable.ampoule);
                    buttonOn = false;
                }
            }
        } else if(!onOff && isFlash){
            // Cleared first so any pending strobe tick stops instead of relighting the torch.
            mActive = false;
            try {
                cameraManager.setTorchMode(id[0], false);
                flashOn = false;
            } catch (CameraAccessException ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    // Stroboscope : allumé 20 ms, éteint 100 ms, tant que mActive
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // One cycle is 20 ms on plus 100 ms off, 120 ms in all, about 8 flashes per second.
            if (mActive) {
                if (mSwap) {
                    try {
                        cameraManager.setTorchMode(id[0], true);
                        flashOn = true;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    mSwap = false;
                    mHandler.postDelayed(mRunnable, 20);
                } else {
                    try {
                        cameraManager.setTorchMode(id[0], false);
                        flashOn = false;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    mSwap = true;
                    mHandler.postDelayed(mRunnable, 100);
                }
            }
        }
    };

    public void flash(View view){
        // Ends any strobe chain, since the steady path below never resets mActive.
        mActive = false;
        // Forcing the torch off lets flashCamera's flashOn check relight it; with buttonOn false
        // it simply stays dark.
        if (flashOn){
            try {
                cameraManager.setTorchMode(id[0], false);
                flashOn = false;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        freq = 0; // normal
        flashCamera(buttonOn,freq);
    }

    public void strobo(View view){
        // linker les boutons On(flash fixe)/Off et le Stroboscope
        if (flashOn){
            try {
                cameraManager.setTorchMode(id[0], false);
                flashOn = false;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        // Any non-zero value would select the strobe the same way.
        freq = 50; // strobo
        flashCamera(buttonOn,freq);
    }

    public void onLightScreen(View v){
        if (isFlash){
            try {
                cameraManager.setTorchMode(id[0], false);
                flashOn = false;
                // The main screen shows off on return, matching the torch that was just turned
                // off.
                ImageButton onOffImageButton = findViewById(R.id.imageButton);
                onOffImageButton.setImageResource(R.drawable.ampoule);
                buttonOn = false;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, WhiteScreenActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // break torche & stroboscope, si touche home
        mActive = false;
        if (isFlash) {
            try {
                cameraManager.setTorchMode(id[0], false);
                flashOn = false;
                // Resetting buttonOn means a tap after returning turns the light on again.
                ImageButton onOffImageButton = findViewById(R.id.imageButton);
                onOffImageButton.setImageResource(R.drawable.ampoule);
                buttonOn = false;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        if (mAdView != null) {
            // The ad is paused after the torch work and before super.onPause.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            // Released before super.onDestroy tears the activity down.
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
