package com.ZALVATO.PhotoVideoEditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;

/**
 * Asks before leaving. Home has already closed when this shows, so "yes" closes the app and
 * "cancel" opens home again.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.yes, R.id.cancel})
    void onClick(View view) {
        if (view.getId() == R.id.yes) {
            finishAffinity();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
