/*
 * Robolectric tests for the feedback screen reached from an app's page. They reuse the page, next,
 * returnTo and picture helpers and the USER and WEATHER constants of MyAppsJobsTest. Pictures come
 * in two ways: as a gallery result whose data is a file Uri, or from a camera that writes a JPEG
 * to the EXTRA_OUTPUT path and answers with no data. A send uploads the text and the picture keys
 * to the ApiServer and finishes the screen. Returning the finished screen's result to the page
 * makes the new feedback appear there.
 */
package com.lantevan;

import static com.lantevan.MyAppsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lantevan.app.AppSinglePageActivity;
import com.lantevan.app.FeedbackAddActivity;
import com.lantevan.app.ImageLargeActivity;
import com.yj.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.ApiServer;

/** Adding feedback to an app: text and up to five pictures from the gallery or the camera. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest extends JobsTest {

    /**
     * Every test starts with external storage reported as mounted, where the camera and gallery
     * pictures are written.
     */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The result carries a real PNG's Uri even when resultCode is RESULT_CANCELED, so a cancelled
     * pick has to ignore the data it is given.
     */
    private static void pickFromGallery(Activity fb, int resultCode, String name) throws Exception {
        fb.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(fb).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(fb).receiveResult(pick, resultCode, new Intent().setData(Uri.fromFile(picture(fb, name))));
    }

    /** The camera app saves its photo where the intent asks, and answers without data. */
    private static void takePhoto(Activity fb, int resultCode) throws Exception {
        fb.findViewById(R.id.btn_camera).performClick();
        Intent cam = shadowOf(fb).getNextStartedActivity();
        // The file path comes from the Uri the screen put in EXTRA_OUTPUT. Its folder may not
        // exist yet, hence the mkdirs.
        File out = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        shadowOf(fb).receiveResult(cam, resultCode, null);
    }

    @Test
    public void addFeedbackWithPicturesShowsOnTheFeedbackTab() throws Exception {
        Screens.login(USER);
        AppSinglePageActivity p = page(WEATHER).get();
        p.findViewById(R.id.btn_add_comment).performClick();
        FeedbackAddActivity fb = next(p, FeedbackAddActivity.class).get();
        ((EditText) fb.findViewById(R.id.et_input)).setText("  第三页刷新有点慢  ");
        takePhoto(fb, Activity.RESULT_OK);
        pickFromGallery(fb, Activity.RESULT_OK, "p.png");
        AdapterView<?> grid = fb.findViewById(R.id.gv_img);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the gallery picture, since the camera photo was added first.
        grid.performItemClick(null, 1, 1);
        Intent large = shadowOf(fb).getNextStartedActivity();
        assertEquals(ImageLargeActivity.class.getName(), large.getComponent().getClassName());
        assertTrue(large.getStringExtra("filePath").endsWith("/p.png"));

        fb.findViewById(R.id.btn_next).performClick();
        // The screen finishes only after the send has gone through, so the wait also covers the
        // upload.
        Screens.waitFor(fb::isFinishing);
        // The test expects the new comment to be first in the server's list for that app.
        ApiServer.Comment c = server.comments(WEATHER).get(0);
        assertEquals("第三页刷新有点慢", c.commentContent);
        // The picture keys are joined with commas, one per picture.
        assertEquals(2, c.commentImageKeys.split(",").length);
        // The page reloads its feedback only when it gets the finished screen's result.
        returnTo(p, fb);
        Screens.waitFor(() -> Screens.text(p).contains("测试员小李"));
        assertTrue(Screens.text(p).contains("共24条反馈\n我要反馈\n"));
        ListView comments = p.findViewById(R.id.comments);
        // The test expects the row for the new feedback at child index 1 of the comments list.
        AdapterView<?> pictures = comments.getChildAt(1).findViewById(R.id.gv_img);
        assertEquals(2, pictures.getAdapter().getCount());
    }

    @Test
    public void feedbackNeedsLoginTakesFivePicturesAtMostAndSendsThemAndCancelledPicksAddNothing() throws Exception {
        AppSinglePageActivity p = page(WEATHER).get();
        p.findViewById(R.id.btn_add_comment).performClick();
        // Without a login, the feedback button opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        Screens.login(USER);
        p.findViewById(R.id.btn_add_comment).performClick();
        FeedbackAddActivity fb = next(p, FeedbackAddActivity.class).get();
        AdapterView<?> grid = fb.findViewById(R.id.gv_img);
        pickFromGallery(fb, Activity.RESULT_CANCELED, "p.png");
        takePhoto(fb, Activity.RESULT_CANCELED);
        // Neither a cancelled gallery pick nor a cancelled photo adds a picture, even though the
        // gallery result still carried a file.
        assertEquals(0, grid.getAdapter().getCount());
        // Five picks reach the limit, so a sixth press of the photo button only shows a toast and
        // starts no picker.
        for (int i = 0; i < 5; i++) {
            pickFromGallery(fb, Activity.RESULT_OK, "p" + i + ".png");
        }
        fb.findViewById(R.id.btn_photo).performClick();
        assertEquals("最多只能上传5张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fb).getNextStartedActivity());
        assertEquals(5, grid.getAdapter().getCount());
        // Offline, the first send says so (here the host's network still carries it).
        shadowOf((ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fb.findViewById(R.id.btn_next).performClick();
        Screens.waitFor(() -> "网络不可用，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(fb::isFinishing);
        // All five pictures were uploaded, giving five comma-separated keys.
        assertEquals(5, server.comments(WEATHER).get(0).commentImageKeys.split(",").length);
    }
}
