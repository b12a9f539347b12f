package co.caldeto.calendar.activity;

import res.LayoutIds;
import res.StringIds;
import res.DrawableIds;
import res.ViewIds;

import app.adapter.ShuffledEventAdapter;

import app.util.AppHelper;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MoreAppsActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    void initViews() {
        this.recyclerView = findViewById(ViewIds.recyclerView);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, LayoutIds.activity_more_apps, StringIds.more_apps, DrawableIds.ic_more_apps);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(MoreAppsActivity.this, DividerItemDecoration.VERTICAL);

        dividerDecoration.setDrawable(AppHelper.createBackground(this));

        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setAdapter(new ShuffledEventAdapter(this));
    }
}
