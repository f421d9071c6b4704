/*
 * Checks three server-backed services under Robolectric: the latest app version, HIS dictionary
 * queries for a signed-in hospital, and the EMR documents listed for signing. Each test starts an
 * asynchronous call and captures its result in a one-element array from the callback. It asserts
 * only after Await.until reports the captured value present, so a callback that never fires fails
 * the test instead of hanging it.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.fingerprint.SignFileListActivity;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.util.AppUpdateHelper;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The version check, the HIS dictionaries and the EMR documents to sign. */
@RunWith(RobolectricTestRunner.class)
public class SmallServicesServerTest {

    @Test
    public void theLatestVersionIsTheHighestStored() throws Exception {
        // This slot is shared by both callbacks. onError stores the message string, so if the
        // request fails, the cast below throws instead of comparing versions.
        Object[] latest = new Object[1];
        AppUpdateHelper.requestLatestVersion(Robolectric.buildActivity(Activity.class).setup().get(), new ValueCallBack<VersionUpdateBean>() {
            public void onSuccess(VersionUpdateBean result) {
                latest[0] = result;
            }

            public void onError(int error, String message) {
                latest[0] = message;
            }
        });
        assertTrue(Await.until(() -> latest[0] != null));
        // The reply must be the highest stored version, 1.2.0.
        assertEquals("1.2.0", ((VersionUpdateBean) latest[0]).getVersion_number());
    }

    @Test
    public void hisDictionariesAnswerTheSignedInDataAccount() throws Exception {
        // Dictionary queries answer the signed-in hospital's data account, so sign-in comes first.
        Await.signedInHospital();
        String[] reply = new String[1];
        // The loader hands back the raw reply string, which is parsed only after it arrives.
        DictionaryLoader.loadFrequencies((success, result) -> reply[0] = result);
        assertTrue(Await.until(() -> reply[0] != null));
        List<FrequencyMedication> frequencies = XmlBeanParser.parseFrequencyMedications(reply[0]);
        // Two frequencies are expected, with BID second, at index 1.
        assertEquals(2, frequencies.size());
        assertEquals("BID", frequencies.get(1).getFrequencyCode());
        // The slot is cleared so the second wait sees only the diagnosis reply, not the frequency
        // reply still held from before.
        reply[0] = null;
        DictionaryLoader.queryDiagnosis("ZY0001", (success, result) -> reply[0] = result);
        assertTrue(Await.until(() -> reply[0] != null));
        // parseNum reads the match count from the diagnosis reply, which must be 1 for ZY0001.
        assertEquals("1", XmlBeanParser.parseNum(reply[0]));
    }

    @Test
    public void theDocumentsToSignAreListed() throws Exception {
        PatientInfoBean patient = new PatientInfoBean();
        // zy_no and intimes on the patient bean select whose documents are listed.
        patient.setZy_no("ZY0001");
        patient.setIntimes("1");
        SignFileListActivity screen = TestSupport.open(SignFileListActivity.class, new Intent().putExtra("signFilesInfo", patient));
        RecyclerView files = screen.findViewById(R.id.rv_sing_file_list);
        // Rows arrive asynchronously after the screen opens, so the count is awaited; exactly one
        // document must be listed.
        assertTrue(Await.until(() -> files.getAdapter().getItemCount() == 1));
        assertTrue(TestSupport.text(TestSupport.row(files, 0)).contains("知情同意书"));
    }
}
