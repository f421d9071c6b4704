/*
 * Registers the USB monitor, then sends media-mounted and media-eject broadcasts for folders in
 * the cache directory. The main looper is settled after each broadcast so the receiver runs before
 * the toast and started-activity checks.
 */
package com.elviro.annetconsultation.udisk;

import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elviro.annetconsultation.activity.UdiskPacsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A mounted USB disk holding a DoctorSpecial folder opens the disk's image viewer; others do not. */
@RunWith(RobolectricTestRunner.class)
public class UdiskMonitorTest {

    @Test
    public void diskWithDoctorSpecialFolderOpensTheViewerAndEjectIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UdiskMonitor.getInstance().register(app);
        File plain = new File(app.getCacheDir(), "usb0");
        plain.mkdirs();
        // A disk with no DoctorSpecial folder gets the insertion toast and starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(plain)));
        settle();
        assertEquals("检测到U盘插入", toastText());
        assertNull(shadowOf(app).getNextStartedActivity());

        File disk = new File(app.getCacheDir(), "usb1");
        // The folder and a file inside it are created before the mount broadcast so they exist
        // when the monitor reacts; the viewer gets the folder's path, not the disk's, as
        // UDISKPATH.
        File special = new File(disk, "系统文件/DoctorSpecial");
        special.mkdirs();
        new File(special, "annet.ahr").createNewFile();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(disk)));
        settle();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(UdiskPacsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(special.getPath(), viewer.getStringExtra("UDISKPATH"));

        // Ejecting the same disk gives the removal toast.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(disk)));
        settle();
        assertEquals("检测到U盘拔出", toastText());
    }
}
