/*
 * Drives the app's profile screens under Robolectric with native graphics. Each test logs a user
 * into the local server, taps views by id name or visible text, and then checks both the screen
 * and the server's account records. setUp builds a fresh Ui, whose server the tests read and
 * re-route through ui.server. Helpers supply the inputs. One writes PNG files into the device's
 * Pictures folder for the album picker, one publishes a QR image path in a system property for the
 * scanner, and until() polls for results that the app produces on its own threads.
 */
package com.oblania.taskReleaseApp;

import com.oblania.taskReleaseApp.activity.CaptureActivity;
import com.oblania.taskReleaseApp.activity.MaxImageActivity;
import com.oblania.taskReleaseApp.activity.MyBankCardActivity;
import com.oblania.taskReleaseApp.activity.PersonInfoActivity;
import com.oblania.taskReleaseApp.activity.QrActivity;
import com.oblania.taskReleaseApp.activity.SetActivity;
import com.oblania.taskReleaseApp.activity.WebActivity2;
import com.oblania.taskReleaseApp.adapter.ImageGridAdapter;
import com.oblania.taskReleaseApp.bean.UserBean;
import com.oblania.taskReleaseApp.util.QrUtils;
import com.oblania.taskReleaseApp.util.UserInfoUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile, the real-name check, bank cards, the promotion QR code, scanning, settings and the info pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Registration page that the promotion QR codes point at. A promoter's code follows as ?code=,
     * and the scan tests build their QR text the same way.
     */
    private static final String SHARE = "http://www.share-host.example:8090/share/register.html";
    /**
     * Replaced in every setUp, so each test gets its own screens and its own server with fresh
     * routes and uploaded files.
     */
    private Ui ui;

    @Before
    public void setUp() throws Exception {
        ui = new Ui();
    }

    @After
    public void tearDown() {
        // The screens are closed first, and then the server they talk to is stopped.
        ui.closeAll();
        ui.server.stop();
    }

    private UserBean stored() {
        // Reads the user record the app saved on the device, so a test can check that the app
        // stored what the server accepted, not only what it showed.
        return UserInfoUtil.getUserBean(RuntimeEnvironment.getApplication());
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void openProfile() throws Exception {
        // Starts from a fresh launch, opens the fourth bottom tab, then taps that tab's header
        // row. personInfoShowsTheUser asserts that this lands on PersonInfoActivity.
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_head_linear");
    }

    /** Writes a picture of this colour, with a black square, to the file. */
    private static File picture(File file, int color) throws Exception {
        // The Pictures folder is created if needed, because FileOutputStream fails when the parent
        // directory is absent.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // A 600x400 bitmap filled with the colour. The 100x100 block of zero ints written at
        // (10,10) is ARGB 0, so pixel (300,300) keeps the plain colour.
        b.eraseColor(color);
        b.setPixels(new int[100 * 100], 0, 100, 10, 10, 100, 100);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the colours are written
            // exactly.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The stand-in's stored object behind an uploaded file's URL. */
    private Bitmap uploaded(String url) throws Exception {
        // Only the URL's path is used as the key, so the scheme and host in the stored imgUrl
        // don't affect the lookup.
        byte[] bytes = ui.server.files.get(new URL(url).getPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Puts a QR picture of the text where the scanner's stand-in reads its frame. */
    private static void qrFrame(String text) throws Exception {
        // The QR image goes to a fresh temp file. Each call republishes the property, so the
        // latest call decides what the next scan sees; scanRefusals relies on this.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QrUtils.createQRImage(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("qrcode.picture", file.getPath());
    }

    /** Lets the app run until the work its own threads do (compressing, uploading) shows. */
    private void until(BooleanSupplier done) throws Exception {
        // Settles at most 100 times and stops as soon as the condition holds. One more settle then
        // runs anything queued by the last step, such as a toast. If the condition never becomes
        // true the loop simply ends and the following assertions fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ui.settle();
        }
        ui.settle();
    }

    private Accounts.User promoter(String phone) {
        // Registers another account on the server and marks it a promoter directly on its record.
        // The password x is never used to log in.
        Accounts.User p = ui.server.accounts.register(phone, "x");
        p.isPromote = "yes";
        return p;
    }

    @Test
    public void personInfoShowsTheUser() throws Exception {
        // 13800000001 is an ordinary user, whereas 13900000000 is seeded as a promoter, as
        // promoterQrCodeDrawnAndShared asserts.
        Accounts.User user = ui.loginAs("13800000001");
        openProfile();
        assertEquals(PersonInfoActivity.class, ui.top().getClass());
        assertEquals("13800000001", ui.text("person_info_activity_phone"));
        assertEquals(user.userName, ui.text("person_info_activity_nick"));
        // A user whose sex was never set gets the fixed unknown label, and a non-promoter has no
        // QR row on this screen.
        assertEquals("未知", ui.text("person_info_activity_sex"));
        assertFalse(ui.screen().contains("person_info_activity_qr_linear"));
    }

    @Test
    public void avatarPickedIsUploadedAndSaved() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        // Written before the profile opens, so the picture is in place when the album lists files
        // and item("list", 0) picks its first row.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png"), Color.BLUE);
        openProfile();
        ui.tap("person_info_activity_head_linear");
        ui.tap("album");
        ui.item("list", 0);
        ui.tap("完成");
        // imgUrl starts empty on the server and only changes once the upload and the profile save
        // have both gone through.
        until(() -> !user.imgUrl.isEmpty());
        assertEquals("修改成功", toast());
        // The stored URL carries the user's id as a directory segment.
        assertTrue(user.imgUrl, user.imgUrl.contains("/" + user.id + "/"));
        // (300,300) is the centre of the 600x400 picture, away from the corner square, so after
        // any scaling and re-encoding the pixel must still be nearly pure blue.
        int middle = uploaded(user.imgUrl).getPixel(300, 300);
        assertTrue(Color.blue(middle) > 240 && Color.red(middle) < 16);
        assertEquals(user.imgUrl, stored().imgUrl);
    }

    @Test
    public void avatarThatCannotBeReadOrUploadedIsReported() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        // A text file with a .png name. The picker can list it, but it cannot be decoded as an
        // image, and the attempt must end in the upload-failure toast with no loading dialog left
        // on screen.
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.png");
        broken.getParentFile().mkdirs();
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        openProfile();
        ui.tap("person_info_activity_head_linear");
        ui.tap("album");
        ui.item("list", 0);
        ui.tap("完成");
        until(() -> "图片上传失败".equals(toast()));
        assertEquals("图片上传失败", toast());
        assertFalse(ui.screen().contains("加载中"));
        // From here the STS answer names an https endpoint. The second attempt takes the camera
        // path instead of the album and must end in the server-busy toast.
        ui.server.route("/aliyunOss/get-Sts", d -> sts("https://oss.taskapp.example"));
        ui.tap("person_info_activity_head_linear");
        ui.tap("camera");
        // Both attempts end in a toast, so the wait is for the toast text to change away from the
        // first failure.
        until(() -> !"图片上传失败".equals(toast()));
        assertEquals("服务器繁忙，请稍后重试", toast());
        assertFalse(ui.screen().contains("加载中"));
        // Neither failed attempt may touch the avatar URL on the server.
        assertEquals("", user.imgUrl);
    }

    /** STS credentials naming this OSS endpoint. */
    private static JsonObject sts(String endpoint) {
        // The credential object returned by the STS route. Among callers only the endpoint
        // differs: tests whose upload must fail pass an https endpoint, and
        // realNameCheckSentAgainAfterAFailedUploadAndARefusal passes http once uploads should
        // succeed.
        JsonObject sts = new JsonObject();
        sts.addProperty("id", "STS.1");
        sts.addProperty("secret", "secret");
        sts.addProperty("token", "token");
        sts.addProperty("bucketName", "taskapp");
        sts.addProperty("endpoint", endpoint);
        return sts;
    }

    @Test
    public void nicknameAndAddressEdited() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        openProfile();
        // Nickname and address use the same edit screen and the same field id. Each is opened from
        // its own row and saved with the header's right button.
        ui.tap("person_info_activity_nick_linear");
        ui.type("edit_nick_activity_edit", "小王");
        ui.tap("head_right");
        ui.tap("person_info_activity_addr_linear");
        ui.type("edit_nick_activity_edit", "中山路1号");
        ui.tap("head_right");
        assertEquals("小王", ui.text("person_info_activity_nick"));
        assertEquals("中山路1号", ui.text("person_info_activity_addr"));
        assertEquals("小王", user.userName);
        assertEquals("中山路1号", user.detailedAddress);
        // Only the address is read back from local storage. The nickname is checked on screen and
        // on the server.
        assertEquals("中山路1号", stored().detailedAddress);
    }

    @Test
    public void sexChosen() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        openProfile();
        ui.tap("person_info_activity_sexlinear");
        // The option is shown in Chinese but sent to the server and stored as the code man.
        ui.tap("男");
        assertEquals("男", ui.text("person_info_activity_sex"));
        assertEquals("man", user.sex);
        assertEquals("man", stored().sex);
    }

    @Test
    public void homeRegionPicked() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        openProfile();
        ui.tap("person_info_activity_city_linear");
        // Confirms the region picker's default choice. The row shows three space-separated names,
        // and the server receives the same names joined with the spaces removed.
        ui.tap("确定");
        String shown = ui.text("person_info_activity_city");
        assertEquals(3, shown.split(" ").length);
        assertEquals(shown.replace(" ", ""), user.address);
        assertEquals(user.address, stored().address);
    }

    /** Takes a picture for the ID card side with the device's camera. */
    private void photo(String side) throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Counts the files in the app's cache directory before the shot and waits until there are
        // more, taken as the sign that the photo was compressed. Nothing else in the test writes
        // there in between.
        int compressed = cache.list().length;
        ui.tap(side);
        ui.tap("camera");
        until(() -> cache.list().length > compressed);
    }

    private void idCard(String number) throws Exception {
        // Fills the real-name form with a fixed name, the given number, and front and back photos,
        // then submits. Callers differ only in the number and in the server routes they set first.
        openProfile();
        ui.tap("person_info_activity_sfz_linear");
        ui.type("id_card_activity_edit_name", "王小明");
        ui.type("id_card_activity_edit", number);
        photo("id_card_activity_add_img");
        photo("id_card_activity_add_img1");
        ui.tap("head_right");
    }

    @Test
    public void realNameCheckPassesAtOnce() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        // This number differs from the one in invalidIdNumberRefused only in its last character.
        idCard("11010119900307803X");
        // Waits for the server record to reach isAuth 3, the same value the later assertions
        // expect on the device.
        until(() -> user.isAuth == 3);
        assertEquals("提交成功，请等待审核", toast());
        assertEquals(3, user.isAuth);
        assertEquals("11010119900307803X", user.identificationCards);
        assertEquals("实名认证通过", user.sysNotices.get(0).get("title").getAsString());
        // Each uploaded ID picture must carry a red watermark. Every second pixel in both
        // directions is sampled (a quarter of them), and more than 50 must have red above 200 and
        // green below 80.
        for (String pic : Arrays.asList(user.authPic, user.authPic2)) {
            Bitmap b = uploaded(pic);
            int red = 0;
            for (int x = 0; x < b.getWidth(); x += 2) {
                for (int y = 0; y < b.getHeight(); y += 2) {
                    int c = b.getPixel(x, y);
                    red += Color.red(c) > 200 && Color.green(c) < 80 ? 1 : 0;
                }
            }
            assertTrue("the watermark is on " + pic, red > 50);
        }
        // After backing out twice, the record saved on the device must show the new isAuth and
        // still hold pwd as secret1.
        ui.back();
        ui.back();
        assertEquals(3, stored().isAuth);
        assertEquals("secret1", stored().pwd);
    }

    @Test
    public void realNameCheckSentAgainAfterAFailedUploadAndARefusal() throws Exception {
        ui.loginAs("13800000001");
        // The first submission runs against the https endpoint and must end in the server-busy
        // toast, with no loading dialog left behind.
        ui.server.route("/aliyunOss/get-Sts", d -> sts("https://oss.taskapp.example"));
        idCard("11010119900307803X");
        until(() -> "服务器繁忙，请稍后重试".equals(toast()));
        assertEquals("服务器繁忙，请稍后重试", toast());
        assertFalse(ui.screen().contains("加载中"));
        ui.server.route("/aliyunOss/get-Sts", d -> sts("http://oss.taskapp.example"));
        int[] sent = {0};
        // /user/auth refuses only its first call, with code 1 and a message that the app shows as
        // a toast. sent counts the calls so each wait can target one submission.
        ui.server.route("/user/auth", d -> {
            if (sent[0]++ == 0) {
                throw new StubServer.Fail("1", "系统繁忙");
            }
            return null;
        });
        // The form is submitted again as it is, without retaking the photos, both after the failed
        // upload and after the refusal.
        ui.tap("head_right");
        until(() -> sent[0] == 1);
        assertEquals("系统繁忙", toast());
        ui.tap("head_right");
        until(() -> sent[0] == 2);
        assertEquals("提交成功，请等待审核", toast());
    }

    @Test
    public void invalidIdNumberRefused() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        // The format check rejects the number at once, without until(). Nothing reaches the
        // server: isAuth stays 1 and authPic stays empty.
        idCard("110101199003078031");
        assertEquals("身份证号格式不正确", toast());
        assertEquals(1, user.isAuth);
        assertTrue(user.authPic.isEmpty());
    }

    @Test
    public void bankCardsOpenFromProfile() throws Exception {
        ui.loginAs("13800000001");
        openProfile();
        ui.tap("person_info_activity_yhk_linear");
        assertEquals(MyBankCardActivity.class, ui.top().getClass());
        // Opened from the profile, the bank card screen carries the int extra flag set to 1; 0 is
        // only the fallback passed to getIntExtra.
        assertEquals(1, ui.top().getIntent().getIntExtra("flag", 0));
    }

    @Test
    public void promoterQrCodeDrawnAndShared() throws Exception {
        Accounts.User user = ui.loginAs("13900000000");
        assertEquals("yes", user.isPromote);
        openProfile();
        ui.tap("person_info_activity_qr_linear");
        assertEquals(QrActivity.class, ui.top().getClass());
        // Takes the bitmap shown in the ImageView and decodes its ARGB pixels with ZXing. The text
        // must be the share URL carrying this user's promoteCode.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ui.find("qr_code_activity_img")).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals(SHARE + "?code=" + user.promoteCode, text);
        ui.tap("head_right");
        ui.tap("share_pop_view_wx");
        // Sharing is checked through the first log entry under the ShareAction tag, which must
        // name the screen and the target channel.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("QrActivity shared to WEIXIN"));
    }

    @Test
    public void scannedInvitationLinksThePromoter() throws Exception {
        // The promoter is registered before login. Scanning its invitation from the fourth tab
        // must show the success toast, close the capture screen, and store the promoter's id on
        // the user.
        Accounts.User promoter = promoter("13900000000");
        Accounts.User user = ui.loginAs("13800000001");
        qrFrame(SHARE + "?code=" + promoter.promoteCode);
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_scan");
        assertEquals("绑定成功", toast());
        assertFalse(ui.top() instanceof CaptureActivity);
        assertEquals(promoter.id, user.promoter);
    }

    @Test
    public void scanRefusals() throws Exception {
        Accounts.User first = promoter("13900000000");
        Accounts.User second = promoter("13900000001");
        Accounts.User user = ui.loginAs("13800000001");
        // The user is bound to first directly on the server, so a later invitation must be
        // refused.
        user.promoter = first.id;
        ui.launch();
        // a QR without code=
        qrFrame(SHARE);
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_scan");
        assertEquals("未识别到有效的二维码", toast());
        assertFalse(ui.top() instanceof CaptureActivity);
        // a second invitation code
        qrFrame(SHARE + "?code=" + second.promoteCode);
        ui.tap("mine_fragment_scan");
        assertEquals("您已添加过推广码", toast());
        // The refusal leaves the existing link untouched.
        assertEquals(first.id, user.promoter);
        ui.back();
        // the user's own code
        qrFrame(SHARE + "?code=" + user.promoteCode);
        // The user is turned into an unbound promoter, so that the only ground left for refusing
        // is that the code is the user's own.
        user.isPromote = "yes";
        user.promoter = "";
        ui.tap("mine_fragment_scan");
        assertEquals("不能添加自己的推广码", toast());
        assertEquals("", user.promoter);
    }

    @Test
    public void settingsClearCacheAndSendFeedback() throws Exception {
        Accounts.User user = ui.loginAs("13800000001");
        // A 2048-byte file in the external cache reads as 2.00KB (2048/1024 = 2, shown with two
        // decimals). After clearing, the size reads 0KB and the file is gone.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        assertEquals("2.00KB", ui.text("set_activity_clear_size"));
        ui.tap("set_activity_clear_linear");
        assertEquals("0KB", ui.text("set_activity_clear_size"));
        assertFalse(cached.exists());
        ui.tap("set_activity_feedback_linear");
        ui.type("feedback_activity_edit", "希望增加夜间模式");
        ui.tap("feedback_activity_submit");
        assertEquals("提交成功", toast());
        // Submitting feedback returns to the settings screen. The server keeps the user's id and
        // the text as its first feedback entry.
        assertEquals(SetActivity.class, ui.top().getClass());
        assertEquals(user.id, ui.server.profile.feedback.get(0).get("appUserId").getAsString());
        assertEquals("希望增加夜间模式", ui.server.profile.feedback.get(0).get("content").getAsString());
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        ui.loginAs("13800000001");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        ui.tap("set_activity_feedback_linear");
        // Text made only of spaces counts as empty: the prompt toast appears and no feedback
        // reaches the server.
        ui.type("feedback_activity_edit", "   ");
        ui.tap("feedback_activity_submit");
        assertEquals("请输入内容", toast());
        assertTrue(ui.server.profile.feedback.isEmpty());
    }

    @Test
    public void aboutPageWithItsPicture() throws Exception {
        ui.loginAs("13800000001");
        ui.launch();
        ui.tap("main_activity_bot_linear4");
        ui.tap("mine_fragment_set");
        ui.tap("set_activity_about_linear");
        assertEquals("关于我们", ui.text("head_title"));
        TextView content = (TextView) ui.find("web_activity_text");
        assertTrue(content.getText().toString().startsWith("任务发布平台：发布任务、接单赚钱。"));
        // The about text is built with spans. Exactly one ImageSpan is expected, and its
        // drawable's bounds must have a non-zero width.
        ImageSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getDrawable().getBounds().width() > 0);
    }

    @Test
    public void bannerOpensItsPage() throws Exception {
        // Runs without logging in. The banner's page must show text found inside one of the
        // catalog's banner contents.
        ui.launch();
        ui.tap("banner_image");
        assertEquals(WebActivity2.class, ui.top().getClass());
        String shown = ui.text("web2_activity_text").trim();
        boolean found = false;
        for (JsonElement b : ui.server.catalog.getAsJsonArray("banners")) {
            found |= b.getAsJsonObject().get("content").getAsString().contains(shown);
        }
        // The isEmpty check is needed because contains("") is true for every banner.
        assertTrue(shown, found && !shown.isEmpty());
    }

    @Test
    public void pictureGridOpensTheViewerAtTheTappedPicture() throws Exception {
        ui.launch();
        // The adapter is built directly with three URLs rather than through a screen that loads
        // them.
        ImageGridAdapter grid = new ImageGridAdapter(ui.top(), new ArrayList<>(Arrays.asList(
                "http://files.taskapp.example/img/a.png", "http://files.taskapp.example/img/b.png",
                "http://files.taskapp.example/img/c.png")));
        FrameLayout parent = new FrameLayout(ui.top());
        // the third cell drawn in a recycled first cell
        grid.getView(2, grid.getView(0, null, parent), parent).findViewById(R.id.forum_details_grid_item_img).performClick();
        ui.settle();
        assertEquals(MaxImageActivity.class, ui.top().getClass());
        // The counter reads 3/3 at the tapped picture. Moving the pager one item forward then
        // shows 1/3, so the count continues around from the first picture.
        assertEquals("3/3", ui.text("picture_detail_num"));
        ViewPager pager = (ViewPager) ui.top().findViewById(R.id.pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        ui.settle();
        assertEquals("1/3", ui.text("picture_detail_num"));
    }
}
