/*
 * Inflates the help layout and wires its back button so that a tap finishes this activity,
 * returning to the screen below it in the task.
 */
package com.samsung.configurator.help;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.configurator.R;

/**
 * Help guide screen with its title and a button that closes it.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        findViewById(R.id.btn_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HelpTest asserts isFinishing right after this click.
                finish();
            }
        });
    }
}
