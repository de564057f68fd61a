package com.elvonia.winhighly.scrtmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.activity.engineering.GeneralSourceSearchActivity;
import com.elvonia.winhighly.ui.activity.engineering.SourceAllDetailsActivity;
import com.elvonia.winhighly.ui.activity.engineering.GeneralSourceActivity;
import com.elvonia.winhighly.ui.activity.thingyard.OneThingAYardApplyActivity;
import com.elvonia.winhighly.ui.activity.thingyard.ProductListActivity;
import com.elvonia.winhighly.utils.map.CityModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ScrSmokeTmpTest extends AppTestCase {

    private static void clickRow(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000);
        settle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
    }

    @Test
    public void experienceDetail() {
        loginAs("13800000001");
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExperienceDetailActivity.class);
        i.putExtra("experience_id", "1"); i.putExtra("shop_name", "x");
        ExperienceDetailActivity a = open(ExperienceDetailActivity.class, i);
        System.out.println("EXDETAIL " + texts(a.getWindow().getDecorView()));
        click(a.findViewById(R.id.tv_ex_collect));
        System.out.println("EXCOLLECT " + lastToast() + " " + ((TextView) a.findViewById(R.id.tv_ex_collect)).getText());
        click(a.findViewById(R.id.tv_ex_navigation));
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("EXNAV " + n.getComponent().getShortClassName() + " " + n.getExtras());
        clickRow(a, 0);
        Intent g = shadowOf(a).getNextStartedActivity();
        System.out.println("EXGOODS " + g.getComponent().getShortClassName() + " " + g.getExtras());
    }

    @Test
    public void mineInfo() {
        loginAs("13800000001");
        MineInfoActivity a = open(MineInfoActivity.class, new Intent());
        System.out.println("MINE " + texts(a.getWindow().getDecorView()));
        ((EditText) a.findViewById(R.id.et_nickname)).setText("Tom");
        click(a.findViewById(R.id.btn_save));
        System.out.println("MINESAVE " + lastToast() + " finishing=" + a.isFinishing());
        MineInfoActivity b = open(MineInfoActivity.class, new Intent());
        System.out.println("MINE2 " + ((EditText) b.findViewById(R.id.et_nickname)).getText());
    }

    @Test
    public void places() {
        Intent i = new Intent();
        CityModel c = new CityModel(); c.setName("杭州市");
        i.putExtra("city", c);
        SelectAddressActivity a = open(SelectAddressActivity.class, i);
        System.out.println("PLACES " + texts(a.getWindow().getDecorView()));
        ((EditText) a.findViewById(R.id.et_search)).setText("断桥");
        settle();
        clickRow(a, 0);
        ShadowActivity s = shadowOf(a);
        System.out.println("PLACE " + s.getResultCode() + " " + s.getResultIntent().getExtras());
        SelectShopAddressActivity b = open(SelectShopAddressActivity.class, new Intent());
        clickRow(b, 1);
        System.out.println("SHOPPLACE " + shadowOf(b).getResultCode() + " " + shadowOf(b).getResultIntent().getExtras());
    }

    @Test
    public void switchAndTeam() {
        loginAs("13800000002");
        SwitchAddressActivity a = open(SwitchAddressActivity.class, new Intent());
        System.out.println("AREAS " + texts(a.getWindow().getDecorView()));
        clickRow(a, 0);
        System.out.println("AREA " + shadowOf(a).getResultCode() + " " + shadowOf(a).getResultIntent().getExtras());
        Intent i = new Intent(); i.putExtra("communityName", "阳光"); i.putExtra("communityNum", "A01"); i.putExtra("head", ""); i.putExtra("name", "Bob");
        TeamHeaderActivity t = open(TeamHeaderActivity.class, i);
        System.out.println("TEAM " + texts(t.getWindow().getDecorView()));
        click(t.findViewById(R.id.tv_head_income));
        System.out.println("TEAMNEXT " + shadowOf(t).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void sourceAndProducts() {
        loginAs("13800000001");
        GeneralSourceSearchActivity a = open(GeneralSourceSearchActivity.class, new Intent());
        System.out.println("SOURCE " + texts(a.getWindow().getDecorView()));
        clickRow(a, 0);
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("SOURCENEXT " + n.getComponent().getShortClassName() + " " + n.getExtras());
        ProductListActivity p = open(ProductListActivity.class, new Intent());
        System.out.println("PRODUCTS " + texts(p.getWindow().getDecorView()));
        clickRow(p, 0);
        System.out.println("PRODUCT " + shadowOf(p).getResultCode() + " " + shadowOf(p).getNextStartedActivity().getExtras() + " fin=" + p.isFinishing());
    }
}
