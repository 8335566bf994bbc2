package ru.renvatra.reload.views;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. Subclasses route back presses through their own screens;
 * onSuperBackPressed hands over to the default back handling (used by the exit dialog).
 */
public class BaseActivity extends AppCompatActivity {

    public void onSuperBackPressed() {
        super.onBackPressed();
    }
}
