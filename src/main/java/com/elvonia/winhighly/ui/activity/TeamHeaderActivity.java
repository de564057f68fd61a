/*
 * Fills the group leader card once in initData from the launching extras, and opens
 * HeadIncomeActivityKt when the income entry is tapped.
 */
package com.elvonia.winhighly.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.glide.GlideApp;

/**
 * 团长管理: the group leader's card built from MineFragment's extras (communityName,
 * communityNum, head, name) and the entry to the head-code income.
 */
public final class TeamHeaderActivity extends AppActivity {

    private TextView tvHeadIncome;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_header;
    }

    @Override
    protected void initView() {
        setTitle(R.string.scr_team_header_title);
        tvHeadIncome = findViewById(R.id.tv_head_income);
        setOnClickListener(tvHeadIncome);
    }

    @Override
    protected void initData() {
        // Community name and number default to empty, so the formatted lines get an empty value
        // instead of null. Name and head are passed on as they come.
        String communityName = getString("communityName");
        String communityNum = getString("communityNum");
        ((TextView) findViewById(R.id.tv_team_name)).setText(getString("name"));
        ((TextView) findViewById(R.id.tv_team_community_name)).setText(
                getString(R.string.scr_team_header_community, communityName == null ? "" : communityName));
        ((TextView) findViewById(R.id.tv_team_community_num)).setText(
                getString(R.string.scr_team_header_community_num, communityNum == null ? "" : communityNum));
        GlideApp.with(this)
                .load(getString("head"))
                .circleCrop()
                .into((ImageView) findViewById(R.id.iv_head));
    }

    @Override
    public void onClick(View view) {
        if (view == tvHeadIncome) {
            // The income screen is started by class alone, with no extras.
            startActivity(HeadIncomeActivityKt.class);
        }
    }
}
