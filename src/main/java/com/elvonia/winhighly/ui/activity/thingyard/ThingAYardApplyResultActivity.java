/*
 * Shows the outcome of a production application with the progress view at status 2. From here the
 * user can open web_url in a browser, open RedEnvelopeManagerActivity for the "omoc_id" extra, or
 * use the right title to open ProductListActivity; this screen closes once that returns RESULT_OK.
 * While the views are set up, it also asks the page-refresh hook to refresh "ProductListActivity",
 * logging and ignoring any exception from that.
 */
package com.elvonia.winhighly.ui.activity.thingyard;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.other.PageRefreshHandle;
import com.elvonia.winhighly.widget.FrameLayoutApplyStateProgressView;

/**
 * 申请制作结果
 */
public class ThingAYardApplyResultActivity extends AppActivity {

    private FrameLayoutApplyStateProgressView myFrameLayoutApplyStateProgressView;
    private TextView                          tvJumpPreview;
    private Button                            btnCommit;
    private String omoc_id = "";
    private String web_url = "";
    private Button btn_preview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thing_a_yard_apply_result;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void initView() {
        // Both values come from the starting intent; web_url is later checked for "http" before it
        // is used.
        omoc_id = getIntent().getStringExtra("omoc_id");
        web_url = getIntent().getStringExtra("web_url");
        myFrameLayoutApplyStateProgressView = findViewById(R.id.myFrameLayoutApplyStateProgressView);
        tvJumpPreview = findViewById(R.id.tv_jump_preview);
        btn_preview = findViewById(R.id.btn_preview);
        btnCommit = findViewById(R.id.btn_commit);
        setOnClickListener(tvJumpPreview,btn_preview,btnCommit);

        try {
            PageRefreshHandle.getOnPageRefreshAction().onPageNeedRefresh("ProductListActivity");
        }catch (Exception e){
            Log.e("123432123",e.toString());
        }
    }

    @Override
    protected void initData() {
        myFrameLayoutApplyStateProgressView.setStatus(2);
    }

    @Override
    public void onRightClick(View view) {
        startActivityForResult(new Intent(this,ProductListActivity.class),110);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_preview){
            // The tap is ignored unless the URL contains "http"; otherwise it is handed to
            // whatever app handles ACTION_VIEW.
            if (!web_url.contains("http")){
                return;
            }
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse(web_url));
            startActivity(i);
        }else if (v == btnCommit){
            Intent intent = new Intent(this,RedEnvelopeManagerActivity.class);
            intent.putExtra("id",omoc_id);
            ActivityUtils.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 110 comes only from onRightClick, so a successful return from
        // ProductListActivity closes this screen too.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 110:
                    finish();
                    break;
            }
        }
    }
}
