/*
 * Drives the merchant centre, enterprise and chain wallet screens under Robolectric at a fixed
 * 360x640dp xxhdpi configuration. Each test logs in as a given mobile number and opens a screen
 * directly or reaches it from the launcher Home by taps. For each screen reached it draws a named
 * shot and asserts that the listed controls are tappable. The navigation helpers build on each
 * other: centre goes through the Home Mine tab, enterpriseHome goes through centre, and tap lets
 * the main looper run 600 ms of time before every click. The wallet test also decodes the rendered
 * receive QR with ZXing and compares the result to the code text shown on the same screen.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.activity.common_center.*;
import com.elvonia.winhighly.ui.activity.engineering.*;
import com.elvonia.winhighly.ui.dialog.SztTradeDialog;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Merchant centre, chain wallet and enterprise screens drawn at phone size. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MerchantScreensTest extends AppTestCase {


    /**
     * Builds an explicit intent against the Robolectric application, and callers add an action, a
     * category or extras as each screen needs.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Taps the view (past the double-tap guard) and gives the activity it opened, drawn. */
    private static <T extends Activity> T tap(Activity from, View v, Class<T> type, String shot) {
        // Each click in a chain gets 600 ms of main-looper time after the one before it. Without
        // this, a tap that follows the previous click too closely can be dropped, and the
        // started-activity queue below never gets an entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(v);
        while (shadowOf(from).peekNextStartedActivity().getComponent() == null) shadowOf(from).getNextStartedActivity();
        T next = next(from, type);
        Shots.draw(next, shot);
        return next;
    }

    /**
     * Resolves the id in the source activity. An id that is not in that layout gives null here and
     * fails inside the view overload.
     */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> type, String shot) {
        return tap(from, from.findViewById(id), type, shot);
    }

    /**
     * Checks the ids anywhere under the decor view and returns the same activity, so calls can
     * nest as see(tap(...), ids).
     */
    private static <T extends Activity> T see(T a, int... ids) {
        Shots.assertTappable(a.getWindow().getDecorView(), ids);
        return a;
    }

    /**
     * Always takes the most recently shown dialog, so it must follow the click that opens it. The
     * dialog is returned so the caller can dismiss it or look into its list.
     */
    private static Dialog dialog(String shot, int... ids) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        Shots.assertTappable(Shots.draw(d, shot), ids);
        return d;
    }

    private static View row(Object in, int list, int i) {
        // Accepts either a Dialog or an Activity, because both have findViewById but share no type
        // for it; any other host fails the cast.
        RecyclerView rv = in instanceof Dialog ? ((Dialog) in).findViewById(list) : ((Activity) in).findViewById(list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so i must be
        // a visible position, such as 3 on the home navigation bar or 1 in the wallet asset list.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v) {
        // Only for a TextView or a subclass such as Button; any other view fails the cast.
        return ((TextView) v).getText().toString();
    }

    private static ImageView tick(Activity a) {
        // Looked up afresh on every call rather than held, so each assertion reads whatever view
        // holds position 0 at that moment.
        return row(a, R.id.recycler_view_product, 0).findViewById(R.id.iv_check);
    }

    private static MerchantCenterActivity centre(String mobile) {
        // Starts from a fresh login, launches Home with a launcher intent, and switches the bottom
        // bar to position 3.
        loginAs(mobile);
        HomeActivity home = open(HomeActivity.class, intent(HomeActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        click(row(home, R.id.rv_home_navigation, 3));
        // The first Mine grid entry must lead to the merchant centre. The engineering tile must be
        // tappable there because enterpriseHome taps it next.
        return see(tap(home, row(home, R.id.recy_grid, 0), MerchantCenterActivity.class, "merchant_centre"), R.id.cl_engineering);
    }

    private static EngineeringNewHomeActivity enterpriseHome(String mobile) {
        // Goes through centre, so it draws merchant_centre first and then enterprise_home.
        return tap(centre(mobile), R.id.cl_engineering, EngineeringNewHomeActivity.class, "enterprise_home");
    }

    /** A picture where the album stand-in finds it. */
    private static void photo(String name) throws Exception {
        // The public Pictures folder may not exist in test storage, hence mkdirs; its return value
        // is ignored because it is false when the folder already exists.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Writes a fixed nine-byte file. Callers do this before the step that reads the picture
        // folder: the licence file before the take-photo tap, and the product file before opening
        // the enterprise home.
        Files.write(new File(dir, name).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 7, 7, 7, (byte) 0xFF, (byte) 0xD9});
    }

    @Test
    public void merchantCentreEnterpriseHomeAndCertification() throws Exception {
        MerchantCenterActivity centre = see(centre("13800000002"), R.id.cl_data_manager); // asset_hidden "1"
        // centre already drew merchant_centre; this tap saves under the same enterprise_home name
        // that enterpriseHome uses in the other tests.
        EngineeringNewHomeActivity eh = tap(centre, R.id.cl_engineering, EngineeringNewHomeActivity.class, "enterprise_home");
        see(eh, R.id.iv_logo, R.id.tv_company_name, R.id.cl_base_info, R.id.cl_source);
        // For this uncertified account, tapping the company name opens the open-enterprise form.
        // In companyProfileScreens the same tap on the certified account opens
        // CompanyAuthSuccessActivity instead.
        EngineeringOpenActivity open = tap(eh, R.id.tv_company_name, EngineeringOpenActivity.class, "enterprise_open");
        see(open, R.id.iv_take_photo, R.id.cl_company_type, R.id.iv_take_photo2, R.id.btn_apply);
        assertEquals("提交", text(open.findViewById(R.id.btn_apply)));
        // The company-type picker must appear as a dialog with a confirm button. It is dismissed
        // before the test goes on with the form.
        click(open.findViewById(R.id.cl_company_type));
        dialog("enterprise_company_types", R.id.tv_confirm).dismiss(); // its tags: the switch dialog's selector
        // The file must exist before take-photo is tapped. Afterwards the form must show the
        // preview and its remove control.
        photo("licence.jpg");
        click(open.findViewById(R.id.iv_take_photo));
        Shots.draw(open, "enterprise_open_licence");
        see(open, R.id.iv_show_pic, R.id.ll_remove);
    }

    @Test
    public void walletScreensShowTheirButtons() throws Exception {
        loginAs("13800000001"); // has a trade password
        // Opened directly rather than through Home, so this test draws no merchant navigation.
        CommonCenterActivity cc = open(CommonCenterActivity.class, intent(CommonCenterActivity.class));
        Shots.draw(cc, "wallet");
        see(cc, R.id.iv_back, R.id.iv_help, R.id.tv_copy_address, R.id.tv_look_qr, R.id.tabLayout);
        // Row 1 of the asset list is opened, not row 0. Its detail screen must offer copy, QR,
        // transfer out, transfer in and history.
        AssetDetailActivity detail = tap(cc, row(cc, R.id.recyclerview, 1), AssetDetailActivity.class, "wallet_asset");
        see(detail, R.id.img_copy, R.id.img_qr, R.id.tv_out, R.id.tv_in, R.id.tv_transaction_details);

        QrCodeActivity qr = see(tap(detail, R.id.tv_in, QrCodeActivity.class, "wallet_receive_qr"), R.id.img_qr_code, R.id.tv_copy_address);
        ImageView code = qr.findViewById(R.id.img_qr_code);
        waitFor(() -> code.getDrawable() != null); // Glide decodes the QR off the main thread
        // The ImageView is drawn into an ARGB_8888 bitmap of its own laid-out size, then copied
        // into width*height packed ints, which is the pixel form RGBLuminanceSource takes. A view
        // of zero width or height would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        code.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer with QRCodeReader decodes the code as it is drawn, so the test checks
        // the rendered image against the text beside it. decode throws NotFoundException when it
        // finds no code, and that fails the test.
        assertEquals(text(qr.findViewById(R.id.tv_transfer_in_code)), new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());

        // History and turn-out are both opened from the same detail activity as siblings; the
        // address book is opened one level deeper, from turn-out.
        see(tap(detail, R.id.tv_transaction_details, AssetTransactionDetailActivity.class, "wallet_history"), R.id.img_copy, R.id.img_qr);
        AssetTurnOutActivity out = tap(detail, R.id.tv_out, AssetTurnOutActivity.class, "wallet_turn_out");
        see(out, R.id.img_qr, R.id.img_address_list, R.id.tv_All, R.id.tv_confirm);
        AssetTurnOutAddressActivity book = tap(out, R.id.img_address_list, AssetTurnOutAddressActivity.class, "wallet_address_book");
        // The first address row must carry its own delete control.
        Shots.assertTappable(row(see(book, R.id.tv_confirm), R.id.recyclerview, 0), R.id.img_del);
    }

    @Test
    public void oldTradeRowAndItsCancelPrompt() { // mounted nowhere, so shown in a bare activity
        // A bare Activity set up by Robolectric hosts the row layout with no adapter binding, so
        // the text checked is the layout's own text.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.adapter_entrust);
        // Runs posted layout work before the button text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("撤销", text(see(host, R.id.tv_cancel_trade).findViewById(R.id.tv_cancel_trade)));
        // Built with the message that the cancel flow shows, then checked for both confirm and
        // cancel.
        new SztTradeDialog.Builder(host).setMessage("是否确定撤销当前委托？").show();
        dialog("trade_cancel_prompt", R.id.tv_confirm, R.id.tv_cancel);
    }

    @Test
    public void basicInfoTilesSwitchingAndTheEmptyPage() {
        EngineeringBasicInfoActivity info = tap(enterpriseHome("13800000002"), R.id.cl_base_info, EngineeringBasicInfoActivity.class, "enterprise_basic_info");
        see(info, R.id.clCreateProductLine, R.id.clManagerProductLine, R.id.llChildAccount, R.id.llAddNumber, R.id.llCompanyAuth);
        // The title bar's right view opens the switch dialog.
        click(info.getTitleBar().getRightView());
        Dialog sw = dialog("enterprise_switch", R.id.tv_confirm);
        // Clicking row 1 must leave its title selected. Row 1 is looked up again after the click
        // instead of reusing a held view.
        click(row(sw, R.id.recyclerview, 1));
        assertTrue(row(sw, R.id.recyclerview, 1).findViewById(R.id.tv_title).isSelected());
        sw.dismiss();
        // For this account, the create product line tile leads to the empty-data page with its
        // create button.
        see(tap(info, R.id.clCreateProductLine, CommonEmptyDataActivity.class, "enterprise_empty"), R.id.btnCreate);
        // Opened directly with type 3. Pressing create there must show a tip dialog with an OK
        // button, not open another activity.
        CommonEmptyDataActivity staff = open(CommonEmptyDataActivity.class, intent(CommonEmptyDataActivity.class).putExtra("type", 3));
        click(staff.findViewById(R.id.btnCreate));
        dialog("enterprise_no_line_tip", R.id.tvOk);
    }

    @Test
    public void companyProfileScreens() throws Exception {
        photo("product.jpg");
        // Also draws merchant_centre and enterprise_home on the way.
        EngineeringNewHomeActivity eh = enterpriseHome("13800000001"); // certified
        Shots.draw(eh, "enterprise_home_certified");
        see(eh, R.id.ll_auth_state, R.id.cl_one_thing_a_yard);
        CompanyAuthSuccessActivity ok = see(tap(eh, R.id.tv_company_name, CompanyAuthSuccessActivity.class, "company_certified"), R.id.btnSure);
        // The success screen's confirm button leads on to the profile upload form.
        UploadCompanyInfoActivity up = see(tap(ok, R.id.btnSure, UploadCompanyInfoActivity.class, "company_profile"), R.id.iv_upload_logo, R.id.btn_sure);
        // Row 0 of the upload list offers both add and remove, while row 1 offers add only; these
        // two checks fix that difference.
        Shots.assertTappable(row(up, R.id.mRecyclerView, 0), R.id.iv_add, R.id.iv_remove);
        Shots.assertTappable(row(up, R.id.mRecyclerView, 1), R.id.iv_add);
        // Opened directly, with xm_id "1" as the record to display.
        Activity details = open(CompanyAuthDetailsActivity.class, intent(CompanyAuthDetailsActivity.class).putExtra("xm_id", "1"));
        Shots.draw(details, "company_details");
        see(details, R.id.tv_company_title, R.id.iv_show_pic);
    }

    @Test
    public void subAccountsAndTheirPermissions() {
        // Uses the certified account, whose staff list is expected to have at least one row at
        // position 0.
        EngineeringBasicInfoActivity info = tap(enterpriseHome("13800000001"), R.id.cl_base_info, EngineeringBasicInfoActivity.class, "enterprise_basic_info");
        ChildAccountManagerActivity staff = see(tap(info, R.id.llChildAccount, ChildAccountManagerActivity.class, "staff"), R.id.llAdd);
        View account = row(staff, R.id.mRecyclerView, 0);
        Shots.assertTappable(account, R.id.tvAddPermission, R.id.iv_delete);
        assertEquals("设置权限", text(account.findViewById(R.id.tvAddPermission)));
        ChildAccountPermissionManagerActivity perms = tap(staff, account.findViewById(R.id.tvAddPermission),
                ChildAccountPermissionManagerActivity.class, "staff_permissions");
        View set = row(perms, R.id.myRecyclerView, 0);
        Shots.assertTappable(set, R.id.tv_product_line_title, R.id.tv_shop_title, R.id.tv_process_title, R.id.tv_edit_permission);
        // The edit and add screens share these titles and the confirm button, so one array checks
        // both.
        int[] titles = {R.id.tv_product_line_title, R.id.tv_shop_title, R.id.tv_process_title, R.id.btn_confirm};
        see(tap(perms, set.findViewById(R.id.tv_edit_permission), EditChildAccountPermissionActivity.class, "staff_permission_edit"), titles);
        // The add screen is opened from the permissions page's title bar right view, not from a
        // row.
        AddChildAccountPermissionActivity add = see(tap(perms, perms.getTitleBar().getRightView(),
                AddChildAccountPermissionActivity.class, "staff_permission_add"), titles);
        Shots.assertTappable(row(add, R.id.recycler_view_product, 0), R.id.clBag, R.id.iv_check);
        // The ConstantState of the current drawable shows which selector state is being displayed.
        // Comparing it before and after the click shows that the tick image changed, not only the
        // activated flag.
        Object off = tick(add).getDrawable().getCurrent().getConstantState();
        click(row(add, R.id.recycler_view_product, 0).findViewById(R.id.clBag));
        assertTrue(tick(add).isActivated());
        assertNotEquals(off, tick(add).getDrawable().getCurrent().getConstantState()); // ticked: another colour
        // Tapping the shop title on the same screen is checked only through the first row of
        // recycler_view_shop, which must then have a tappable clBag.
        click(add.findViewById(R.id.tv_shop_title)); // the goods list opens under its title
        Shots.draw(add, "staff_permission_add_goods");
        Shots.assertTappable(row(add, R.id.recycler_view_shop, 0), R.id.clBag);
    }
}
