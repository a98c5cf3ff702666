/*
 * Gives every screen one layout with a Toolbar set as the support action bar and a FrameLayout
 * that subclasses fill with their own layout after calling super.onCreate. The title and
 * back-arrow helpers need that setup to have run, because getSupportActionBar returns the bar only
 * after setSupportActionBar.
 */
package com.proj.eventmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.proj.eventmanager.R;

/**
 * A screen with the app's Toolbar as its action bar; subclasses inflate their layout into
 * container. The back arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {
    Toolbar toolbar;
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        container = (FrameLayout) findViewById(R.id.container);
        setSupportActionBar(toolbar);
    }

    public void showBackArrow(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    public void SetToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the arrow shown by showBackArrow; it closes this screen instead of
        // navigating to a parent, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
