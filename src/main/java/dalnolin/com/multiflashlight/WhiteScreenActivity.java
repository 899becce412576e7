/*
 * Inflates the activity_white_screen layout when created and keeps no state of its own beyond
 * that.
 */
package dalnolin.com.multiflashlight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WhiteScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_screen);
    }
}
