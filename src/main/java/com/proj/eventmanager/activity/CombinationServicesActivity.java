package com.proj.eventmanager.activity;

public class CombinationServicesActivity extends BaseActivity {
}
