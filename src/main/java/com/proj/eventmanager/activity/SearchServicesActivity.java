package com.proj.eventmanager.activity;

public class SearchServicesActivity extends BaseActivity {
    public void deleteItemClicked(int position) {
    }
}
