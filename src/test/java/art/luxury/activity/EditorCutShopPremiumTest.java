/*
 * Drives a running FrameEditorActivity, opened through FrameEditorActivityTest's helpers, through
 * flows that leave the editor. These are cutting a picked photo, refining a dispersion cut-out,
 * choosing a sticker pack or frame package in the shop, launching from the shop, the banner slot,
 * and a locked filter. Started activities are answered by hand with ShadowActivity.receiveResult,
 * using a cut-out file the test writes itself. The paid flag is reset after every test.
 */
package art.luxury.activity;

import static app.effects.EffectFilterFragmentTest.laidOut;
import static app.effects.GalleryChooserFragmentTest.idle;
import static art.luxury.activity.FrameEditorActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.billing.BillingService;
import app.editor.tools.sticker.StickerView;
import app.effects.EffectFilterFragment;
import app.effects.FrameImageFragment;
import app.navigation.FragmentUtils;
import app.effects.PremiumDialogFragment;
import eraser.EraserFragment;
import eraser.EraserView;
import luxury.art.face.emoji.photo.editor.R;
import server.LocalServer;

/** Cut, dispersion (EraserFragment), shop, banner and the premium offer, from the running editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorCutShopPremiumTest {

    @After
    public void unpaid() {
        // setPaidForTest changes state that would otherwise carry into later tests, so it is reset
        // after each one.
        BillingService.setPaidForTest(false);
    }

    /** What the cut screen leaves behind: a cut-out in its private file. */
    private static void writeCutOut(Activity a, int w, int h) throws Exception {
        Bitmap cutOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.GREEN);
        // CutActivity.FILE is the name the editor reads the cut-out back from; mode 0 is
        // Context.MODE_PRIVATE.
        try (FileOutputStream out = a.openFileOutput(CutActivity.FILE, 0)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPickedPhotoGoesThroughTheCutScreenAndItsCutOutOntoTheCanvas() throws Exception {
        FrameEditorActivity a = FrameEditorActivityTest.open();
        int stickers = a.stickerContainer2.getChildCount();
        a.findViewById(R.id.button_pip_cut).performClick();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Request code 9 is the photo pick; the cut screen follows with code 10.
        assertEquals(9, pick.requestCode);

        File photo = new File(a.getCacheDir(), "photo.png");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Polls until the cut screen has been started with code 10; peeking leaves it queued for
        // the get below.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == 10);
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cut.intent.getComponent().getClassName());
        Bitmap prepared = BitmapFactory.decodeFile(cut.intent.getStringExtra("path"));
        // The prepared image passed to the cut screen keeps the photo's blue at (500, 200).
        assertEquals(Color.BLUE, prepared.getPixel(500, 200));

        // The cut-out file must exist before the result arrives, since handling the result turns
        // it into the sticker.
        writeCutOut(a, 80, 60);
        shadow.receiveResult(cut.intent, Activity.RESULT_OK, new Intent());
        // One sticker is appended at index stickers and becomes currentSticker, sized and coloured
        // like the 80×60 cut-out.
        assertEquals(stickers + 1, a.stickerContainer2.getChildCount());
        StickerView sticker = (StickerView) a.stickerContainer2.getChildAt(stickers);
        assertSame(a.currentSticker, sticker);
        assertEquals(80, sticker.bitmap.getWidth());
        assertEquals(Color.GREEN, sticker.bitmap.getPixel(40, 30));
    }

    @Test
    public void dispersionRefinesItsCutOutInTheCutScreenAndAppliesTheTrailToThePhoto() throws Exception {
        FrameEditorActivity a = FrameEditorActivityTest.open();
        a.findViewById(R.id.button_pip_dispersion).performClick();
        idle();
        EraserFragment eraser = (EraserFragment) a.getSupportFragmentManager().findFragmentByTag("eraser_fragment");
        EraserView view = eraser.editView;
        // s scales the 600-wide photo coordinates into the eraser bitmap; for a 300-wide bitmap s
        // = 0.5 and (420, 150) becomes (210, 75).
        float s = view.bitmap.getWidth() / 600f;
        float[] pts = {420, 150, 500, 150, 500, 250, 420, 250, 420, 150}; // a square in the blue half
        for (int i = 0; i < pts.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, pts[i] * s, pts[i + 1] * s, 0));
        }
        eraser.getView().findViewById(R.id.btnEraser).performClick();
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cut.intent.getComponent().getClassName());
        // from = 999 marks the cut screen as opened by dispersion rather than by the cut button.
        assertEquals(999, cut.intent.getIntExtra("from", 0));

        Bitmap cropped = view.getCroppedBitmap();
        // The cut-out is sized like the current crop so the returned file can replace it.
        writeCutOut(a, cropped.getWidth(), cropped.getHeight());
        shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, new Intent());
        // After the result, the cropped bitmap comes from the written green file.
        assertEquals(Color.GREEN, view.getCroppedBitmap().getPixel(5, 5));

        eraser.getView().findViewById(R.id.button_apply_action).performClick();
        idle();
        // The square's middle (460, 200) takes the green cut-out, while (100, 200), outside it,
        // stays red.
        assertEquals(Color.GREEN, a.sourceBitmap.getPixel((int) (460 * s), (int) (200 * s)));
        assertEquals(Color.RED, a.sourceBitmap.getPixel((int) (100 * s), (int) (200 * s)));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("eraser_fragment"));
    }

    @Test
    public void aStickerPackChosenInTheShopFillsTheStickerPanelAndGoesOnTheCanvas() throws Exception {
        LocalServer.start(new File("stubs/server/files"));
        // Robolectric creates no manifest provider itself, so Picasso's provider is registered
        // here as in ShopFragmentTest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FrameEditorActivity a = FrameEditorActivityTest.open();
        a.findViewById(R.id.button_pip_sticker).performClick();
        a.findViewById(R.id.btn_sticker_shop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // 2311 is the sticker shop's request code; ShopFragmentTest opens the same value as a
        // preset section.
        assertEquals(2311, request.requestCode);

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, request.intent).setup().get();
        // Waits until the shop's material list has laid out item 0.
        waitFor(() -> shop.findViewById(R.id.rcvShopMaterial) != null
                && ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(shop::isFinishing);
        assertEquals("hearts", shadowOf(shop).getResultIntent().getStringExtra("is_use_sticker"));
        // The shop's own result code and intent are passed to the editor, as the system would
        // deliver them.
        shadowOf(a).receiveResult(request.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());

        RecyclerView stickers = laidOut(a.findViewById(R.id.rcv_stickers));
        // After choosing hearts the panel lists two items; tapping item 1 adds a sticker loaded
        // from stickers/hearts/2.png.
        assertEquals(2, stickers.getAdapter().getItemCount());
        int count = a.stickerContainer2.getChildCount();
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(count + 1, a.stickerContainer2.getChildCount());
        assertEquals(new File(a.getFilesDir(), "stickers/hearts/2.png").getPath(), a.currentSticker.path);
    }

    @Test
    public void launchedFromTheShopTheEditorShowsTheShopAndSelectsTheDownloadedPack() throws Exception {
        FrameEditorActivity first = FrameEditorActivityTest.open();
        File pack = new File(first.getFilesDir(), "stickers/hearts");
        // mkdirs must succeed, so the pack directory must not exist yet; it then gets three 8×8
        // PNGs.
        assertTrue(pack.mkdirs());
        for (String name : new String[] {"1.png", "2.png", "3.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A second editor is launched with the first one's intent plus the shop, typeItem and
        // package extras.
        Intent intent = new Intent(first.getIntent()).putExtra("shop", true)
                .putExtra("typeItem", "sticker").putExtra("package", "hearts");
        FrameEditorActivity a = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // Idles 100 ms of main-looper time so delayed posts made during startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Fragment shopTab = a.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
        // The shop tab sits in the sticker shop container, the tool flipper shows child 3, and the
        // panel lists the pack's three files.
        assertEquals(R.id.fml_sticker_shop_container, ((View) shopTab.getView().getParent()).getId());
        assertEquals(3, a.toolFlipper.getDisplayedChild());
        assertEquals(3, laidOut(a.findViewById(R.id.rcv_stickers)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_pip_sticker).getVisibility());
    }

    @Test
    public void theLaunchersShopModeEditsWithTheUsedFramePackageAndTheEditorsShopShowsItAsMine() throws Exception {
        LocalServer.start(new File("stubs/server/files"));
        Robolectric.setupContentProvider(PicassoProvider.class);
        FrameEditorActivityTest.photo();
        // The launcher's shop button starts the shop for a result; item 2 is tapped there.
        MainActivity launcher = FrameEditorActivityTest.launcher();
        launcher.findViewById(R.id.home_shop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, request.intent).setup().get();
        waitFor(() -> shop.findViewById(R.id.rcvShopMaterial) != null
                && ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(2) != null);
        ((RecyclerView) shop.findViewById(R.id.rcvShopMaterial)).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(shop::isFinishing); // "gold", a frame package
        // The shop's result goes back to the launcher, which then picks a photo and opens the
        // editor.
        shadowOf(launcher).receiveResult(request.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        FrameEditorActivity a = FrameEditorActivityTest.pickAndEdit(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        FrameImageFragment frames = (FrameImageFragment) a.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        assertTrue(frames.isVisible());
        // The frame panel is visible and lists both files of the gold package under the app's
        // files directory.
        assertEquals(java.util.Arrays.asList(new File(a.getFilesDir(), "frames/gold/1.png").getPath(),
                new File(a.getFilesDir(), "frames/gold/2.png").getPath()), frames.framePaths);
        Fragment shopTab = a.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
        shopTab.getView().findViewById(R.id.buttonDownload).performClick(); // "My materials"
        idle();
        View mine = FragmentUtils.findMaterialsFragment(a).getView();
        // My materials shows one panel item.
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.llPanelItems)).getChildCount());
        for (int i = 0; i < 3; i++) { // the frames, my materials, the shop
            a.onBackPressed();
            idle();
        }
        // The three backs close the panels one at a time without finishing the editor.
        assertFalse(shopTab.isAdded() || frames.isAdded() || a.isFinishing());
    }

    @Test
    public void theBannerSlotStaysEmptyForAnUnpaidUserAndIsHiddenForPremium() throws Exception {
        FrameEditorActivity a = FrameEditorActivityTest.open();
        FrameLayout slot = a.findViewById(R.id.fml_frame_sponsored);
        // For an unpaid user the banner slot is shown but nothing is put in it.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());

        BillingService.setPaidForTest(true);
        // A new editor built after the paid flag is set hides the slot.
        FrameEditorActivity paid = Robolectric.buildActivity(FrameEditorActivity.class, a.getIntent()).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.fml_frame_sponsored).getVisibility());
    }

    @Test
    public void aLockedFilterItemShowsThePremiumOffer() throws Exception {
        FrameEditorActivity a = FrameEditorActivityTest.open();
        // initEffectFragment is called before pressing the adjust button.
        a.initEffectFragment();
        idle();
        a.findViewById(R.id.button_pip_adj).performClick();
        idle();
        EffectFilterFragment filters = a.adjustmentFragment.filterListFragment;
        filters.tabLayout.getTabAt(2).select();
        idle();
        // Item 21 on the third tab is a locked item; tapping it must open the dialog tagged
        // "premium".
        laidOut(filters.getView().findViewById(R.id.overlay_RecyclerView)).findViewHolderForAdapterPosition(21).itemView.performClick();
        idle();
        Fragment offer = a.getSupportFragmentManager().findFragmentByTag("premium");
        assertTrue(offer instanceof PremiumDialogFragment);
        assertTrue(offer.isVisible());
    }
}
