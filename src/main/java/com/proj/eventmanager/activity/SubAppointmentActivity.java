package com.proj.eventmanager.activity;

public class SubAppointmentActivity extends BaseActivity {
    public void itemClicked(int position) {
    }
}
