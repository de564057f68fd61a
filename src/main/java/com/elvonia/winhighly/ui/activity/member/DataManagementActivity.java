/*
 * Shows the member's level, team size and referrer from one request made when the screen opens,
 * and opens the team list when the team row is tapped. initData shows a loading dialog and calls
 * getMemDataManager, and both of its callbacks hide that dialog. Success fills the three text
 * views, and failure shows the error as a toast.
 */
package com.elvonia.winhighly.ui.activity.member;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.MemberManageBean;
import com.elvonia.winhighly.http.api.MemDataManagerApi;
import com.elvonia.winhighly.http.model.HttpData;

/**
 * @name DamiRice
 * @class name：com.elvonia.winhighly.ui.activity.member
 */
public class DataManagementActivity extends AppActivity {
    private TextView tvMemberLevel;
    private TextView tvMyTeam;
    private TextView tvInviteName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_management;
    }

    @Override
    protected void initView() {
        ConstraintLayout clMyTeam = findViewById(R.id.cl_my_team);
        tvMemberLevel = findViewById(R.id.tvMemberLevel);
        tvMyTeam = findViewById(R.id.tvMyTeam);
        tvInviteName = findViewById(R.id.tvInviteName);
        // Tapping the team row opens MyTeamListActivity with no extras.
        clMyTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MyTeamListActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog stays up until one of the request callbacks hides it.
        showDialog();
        getMemDataManager();
    }

    /**
     * 会员数据管理
     */
    public void getMemDataManager() {
        EasyHttp.post(this)
                .api(new MemDataManagerApi())
                .request(new HttpCallback<HttpData<MemberManageBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MemberManageBean> data) {
                        super.onSucceed(data);
                        hideDialog();
                        // Each text view takes the matching field of the returned bean unchanged.
                        MemberManageBean memberBean = data.getData();
                        tvMemberLevel.setText(memberBean.getLevel());
                        tvMyTeam.setText(memberBean.getTeam_num());
                        tvInviteName.setText(memberBean.getReferee());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        // On failure the views keep their layout values and only the error message
                        // is shown.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }


}
