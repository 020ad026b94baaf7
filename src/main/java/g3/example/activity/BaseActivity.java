package g3.example.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mylibsutil.util.SCREEN;
import mylibsutil.util.ViewUtils;

/**
 * Base of the editor's screens: SCREEN holds this screen's size from onCreate on, and the views'
 * drawables are let go when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCREEN.init(this);
    }

    @Override
    protected void onDestroy() {
        ViewUtils.clearActivity(this);
        super.onDestroy();
    }
}
