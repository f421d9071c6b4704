/*
 * Covers the camera screen in two tests. One loads body-part reference templates from the server,
 * lets the doctor pick a region, and, after a successful autofocus, saves a 14-digit-named JPEG
 * and opens the preview. The other checks that a front-camera shot is saved with EXIF rotation
 * 270. Cameras are registered through ShadowCamera, and private fields are read by reflection.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/** Taking a clinical photo with the camera, with a body-part reference picture from the server's templates. */
@RunWith(RobolectricTestRunner.class)
public class CameraParamsServerTest {

    @Test
    public void referenceFromTheTemplatesIsShownAndAFocusedShotOpensThePreview() throws Exception {
        Await.signedInHospital();
        // One template with a single submodule, so the region list below must show exactly one
        // row.
        Await.server("add", "photoTemplates", "{\"id\":\"T1\",\"name\":\"上肢\",\"submodule\":"
                + "[{\"name\":\"左手\",\"url\":\"https://files.example/ref/left-hand.png\"}]}", null);
        // The screen needs the camera feature and at least one registered camera; here only a back
        // camera with id 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        CameraActivity screen = open(CameraActivity.class, new Intent());
        // The private templates field stays null until the server's template list has arrived.
        assertTrue(Await.until(() -> field(screen, "templates") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.tv_mode_reference).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView regions = popup.getContentView().findViewById(R.id.lv_select_limbs_region);
        assertEquals(1, regions.getAdapter().getCount());
        regions.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.im_hand).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_capture).performClick();
        Camera camera = (Camera) field(screen, "camera");
        // Capture only asks for autofocus, so the shot and the preview follow only after the
        // callback reports success.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraModePreviewActivity.class.getName(), preview.getComponent().getClassName());
        File picture = new File(preview.getStringExtra("picturePath"));
        // The file must exist and be named with fourteen digits plus .jpg.
        assertTrue(picture.getPath(), picture.isFile() && picture.getName().matches("\\d{14}\\.jpg"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void frontCameraShotIsTaggedWithTheFrontSensorsTurn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Camera ids equal the facing constants, so the back camera is id 0 and the front camera
        // is id 1.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        CameraActivity screen = open(CameraActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_switch_camera).performClick();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8×6 JPEG is written with desktop ImageIO and handed straight to the picture callback,
        // bypassing the shutter.
        javax.imageio.ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ((Camera.PictureCallback) field(screen, "pictureCallback")).onPictureTaken(jpeg.toByteArray(), (Camera) field(screen, "camera"));
        String picture = shadowOf(screen).getNextStartedActivity().getStringExtra("picturePath");
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(picture).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    /**
     * Reads a private CameraActivity field; a renamed field fails the test through AssertionError
     * instead of returning null.
     */
    private static Object field(CameraActivity screen, String name) {
        try {
            java.lang.reflect.Field field = CameraActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
