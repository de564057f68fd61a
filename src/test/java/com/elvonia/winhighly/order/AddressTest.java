/*
 * Drives the shipping-address screens end to end under Robolectric against the stub server, and
 * checks both what the UI shows and the rows left in the server's store. Each test logs in as the
 * first seeded user, whose addresses are stored under user_id 1. It then opens
 * AddressManagerActivity either from the Mine grid or directly through the manager helper, which
 * builds the activity and settles pending work before any view is read. Adding and editing go
 * through AddAddressActivity. The last test opens the manager in picker mode from
 * ConfirmOrderActivity and hands its result back by hand.
 */
package com.elvonia.winhighly.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.widget.view.SwitchButton;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.AddressBean;
import com.elvonia.winhighly.ui.activity.AddAddressActivity;
import com.elvonia.winhighly.ui.activity.AddressManagerActivity;
import com.elvonia.winhighly.ui.activity.ConfirmOrderActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.J;

/** Shipping addresses (list, add with the region dialog, edit, delete, default) and picking one for an order. */
public class AddressTest extends OrderTestCase {

    /**
     * Phone number used to log in; the store checks below treat this user as user_id 1.
     */
    private static final String U1 = "13800000001";

    @Test
    public void addFromTheMineGridWithTheRegionDialogAsTheNewDefault() {
        loginAs(U1);
        HomeActivity home = launchHome();
        // Row 3 of the bottom navigation is the Mine tab, whose grid holds the address entry.
        click(row(home.findViewById(R.id.rv_home_navigation), 3));
        RecyclerView grid = home.findViewById(R.id.recy_grid);
        View entry = null;
        // Scans the grid until a row's texts contain the address-management label, so the test
        // does not depend on where the entry sits; the loop stops at the first match.
        for (int i = 0; i < grid.getAdapter().getItemCount() && entry == null; i++) {
            if (texts(row(grid, i)).contains("地址管理")) entry = row(grid, i);
        }
        assertNotNull("地址管理 in the grid", entry);
        click(entry);
        ActivityController<AddressManagerActivity> manager = manager(started(AddressManagerActivity.class));
        RecyclerView list = manager.get().findViewById(R.id.recycler_view);
        // User 1 starts with two seeded addresses, and the add below must make it three.
        assertEquals(2, list.getAdapter().getItemCount());

        click(manager.get().findViewById(R.id.btn_add));
        AddAddressActivity add = open(AddAddressActivity.class, started(AddAddressActivity.class));
        // Save stays disabled until the required fields are filled in.
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        ((EditText) add.findViewById(R.id.editName)).setText("李雷");
        ((EditText) add.findViewById(R.id.editTel)).setText("13800000009");
        click(add.findViewById(R.id.select_address));
        // The region picker is a dialog that reuses one list: each tap on row 0 replaces the rows
        // with the next level, so province, city and district are each read from row 0 in turn.
        RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_address_choice);
        assertEquals("浙江省", text(row(regions, 0), R.id.tv_address_choice));
        click(row(regions, 0));
        assertEquals("杭州市", text(row(regions, 0), R.id.tv_address_choice));
        click(row(regions, 0));
        assertEquals("西湖区", text(row(regions, 0), R.id.tv_address_choice));
        click(row(regions, 0));
        // After the third level the dialog joins the three names with spaces into the form's
        // region field, the same string later stored as address_city.
        assertEquals("浙江省 杭州市 西湖区", text(add.findViewById(R.id.select_address)));
        ((EditText) add.findViewById(R.id.editAddress)).setText("1号");
        ((SwitchButton) add.findViewById(R.id.btnSwitch)).setChecked(true);
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        click(add.findViewById(R.id.btn_save));
        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());

        // The new row is taken as the last of user 1's rows, which relies on the store returning
        // rows in insertion order.
        List<JsonObject> mine = server.store().rows("addresses", "user_id", 1);
        JsonObject added = mine.get(mine.size() - 1);
        assertEquals("李雷", J.s(added, "post_user_name"));
        assertEquals("浙江省 杭州市 西湖区", J.s(added, "address_city"));
        assertEquals("1号", J.s(added, "address"));
        // Switching the new address to default must leave exactly one default among user 1's rows,
        // not two.
        assertEquals(1, defaults(1));
        assertEquals(1, J.i(added, "is_default"));

        // The manager was only paused behind the add screen; pausing and resuming it makes it
        // reload, after which the new default is listed first with its default marker selected.
        manager.pause().resume();
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("李雷", text(first, R.id.tv_name));
        assertTrue(first.findViewById(R.id.tv_select_default_address).isSelected());
    }

    @Test
    public void makeDefaultKeepsOneDefaultAndDeleteAsksFirst() {
        loginAs(U1);
        // Opened directly, without the type extra that selects picker mode.
        ActivityController<AddressManagerActivity> manager = manager(new Intent(context(), AddressManagerActivity.class));
        RecyclerView list = manager.get().findViewById(R.id.recycler_view);
        // Outside picker mode, tapping a row must not finish the manager, unlike in the picker
        // test below.
        click(row(list, 1));
        assertFalse(manager.get().isFinishing());

        // Row 1 is address 2 here; making it the default moves it to row 0, so afterwards row 1 is
        // address 1.
        assertTrue(text(row(list, 1), R.id.tv_address).endsWith("解放路2号"));
        click(row(list, 1).findViewById(R.id.tv_select_default_address));
        assertEquals("设置成功", lastToast());
        assertEquals(1, J.i(server.store().find("addresses", "address_id", 2), "is_default"));
        // Address 2 gains the flag and the previous default loses it, so the sum stays 1.
        assertEquals(1, defaults(1));
        assertTrue(row(list, 0).findViewById(R.id.tv_select_default_address).isSelected());
        assertFalse(row(list, 1).findViewById(R.id.tv_select_default_address).isSelected());

        click(row(list, 1).findViewById(R.id.tv_del));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Checked before confirming: opening the confirmation dialog alone deletes nothing.
        assertNotNull(server.store().find("addresses", "address_id", 1));
        click(ask.findViewById(R.id.btn_confirm));
        assertEquals("删除成功", lastToast());
        assertNull(server.store().find("addresses", "address_id", 1));
        // Of the two addresses, only address 2 is still listed.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void editKeepsTheAddressAndEmptyNameOrBadPhoneAreRefused() {
        loginAs(U1);
        ActivityController<AddressManagerActivity> manager = manager(new Intent(context(), AddressManagerActivity.class));
        // Row 0 is the default address, which the edit screen opens prefilled with its name and
        // with the default switch on.
        click(row(manager.get().findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_edit));
        AddAddressActivity edit = open(AddAddressActivity.class, started(AddAddressActivity.class));
        EditText name = edit.findViewById(R.id.editName);
        EditText tel = edit.findViewById(R.id.editTel);
        assertEquals("张三", name.getText().toString());
        assertTrue(((SwitchButton) edit.findViewById(R.id.btnSwitch)).isChecked());

        // An empty name disables save, but a whitespace-only name enables it again, so the blank
        // check runs on save and shows a toast instead.
        name.setText("");
        assertFalse(edit.findViewById(R.id.btn_save).isEnabled());
        name.setText("  ");
        click(edit.findViewById(R.id.btn_save));
        assertEquals("请输入收货人姓名", lastToast());
        name.setText("王芳");
        // Five digits fail the phone check, and the screen must stay open after either refusal.
        tel.setText("12345");
        click(edit.findViewById(R.id.btn_save));
        assertEquals("请输入正确的手机号", lastToast());
        assertFalse(edit.isFinishing());

        tel.setText("13900000000");
        // The row count is taken before saving, so the check below proves the edit updated address
        // 1 in place rather than inserting a new row.
        int count = server.store().rows("addresses").size();
        click(edit.findViewById(R.id.btn_save));
        assertEquals("修改成功", lastToast());
        assertTrue(edit.isFinishing());
        JsonObject a = server.store().find("addresses", "address_id", 1);
        assertEquals("王芳", J.s(a, "post_user_name"));
        assertEquals("13900000000", J.s(a, "post_mobile"));
        assertEquals(count, server.store().rows("addresses").size());
        // Editing other fields keeps the default flag.
        assertEquals(1, J.i(a, "is_default"));
    }

    @Test
    public void pickerModeReturnsTheTappedAddressToTheOrderWhichAsksTheFreight() {
        loginAs(U1);
        // Buy-now intent for one item of key 1:1:11, built like the checkout helper in the order
        // tests; type 1 marks buy now.
        Intent buyNow = new Intent(context(), ConfirmOrderActivity.class).putExtra("index_key", "1:1:11").putExtra("number", 1)
                .putExtra("type", 1).putExtra("order_id", "").putExtra("code", "").putExtra("data", (java.io.Serializable) null);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, buyNow);
        // The order starts with user 1's default address.
        assertEquals("浙江省 杭州市 西湖区文三路1号", text(confirm.findViewById(R.id.tv_address)));
        click(confirm.findViewById(R.id.ll_have_address));
        Intent pick = started(AddressManagerActivity.class);
        // The order opens the manager with type 1, which is picker mode.
        assertEquals(1, pick.getIntExtra("type", 0));

        AddressManagerActivity picker = manager(pick).get();
        // Row 1 is address 2; in picker mode a tap returns it as a serialized AddressBean under
        // the data extra, with RESULT_OK, and finishes the manager.
        click(row(picker.findViewById(R.id.recycler_view), 1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("2", ((AddressBean) result.getSerializableExtra("data")).getAddress_id());

        // Robolectric does not route the result by itself, so the test hands the picker's result
        // to the order screen as onActivityResult would receive it.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, result);
        settle();
        assertEquals("新疆维吾尔自治区 乌鲁木齐市 天山区解放路2号", text(confirm.findViewById(R.id.tv_address)));
        // Choosing the new address makes the order ask for the freight, which the stub refuses for
        // that region.
        assertEquals("该地区暂不支持配送", lastToast());
        // Orders are counted before paying, so the refusal is shown to create none.
        int orders = server.store().rows("orders").size();
        click(confirm.findViewById(R.id.btn_confirm_pay));
        assertEquals("该地区暂不支持配送", lastToast());
        assertEquals(orders, server.store().rows("orders").size());
    }

    // ---- helpers ----

    private static ActivityController<AddressManagerActivity> manager(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the address list load before callers read it.
        ActivityController<AddressManagerActivity> controller = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Sums is_default over a user's rows; with flags of 0 or 1, a result of 1 means exactly one
     * default, while 2 would reveal a second default.
     */
    private static int defaults(int userId) {
        int n = 0;
        for (JsonObject a : server.store().rows("addresses", "user_id", userId)) n += J.i(a, "is_default");
        return n;
    }
}
