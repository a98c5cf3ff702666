package com.proj.eventmanager.activity;

public class BookedEventsActivity extends BaseActivity {
    public void itemClicked(int position) {
    }

    public void onDeleteClicked(int position) {
    }
}
