/*
 * Runs the medical-record engine through create, read, delete and a read after delete against the
 * test server, each call answered through its own Result. The id from the create feeds every later
 * call. After deletion, the read must fail with the server's not-found message instead of
 * returning data.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordServerTest {

    @Test
    public void recordsAreStoredReadAndDeleted() throws Exception {
        Result created = new Result();
        // An empty bean is enough for the server to issue an id.
        MedicalRecordEngine.getInstance().createMedical(new MedicalRecordBean(), created);
        String id = ((MedicalRecordBean) created.await().data).getMedicalId();
        assertNotNull(id);

        Result read = new Result();
        MedicalRecordEngine.getInstance().getMedicalInfo(id, read);
        assertEquals(id, ((MedicalRecordBean) read.await().data).getMedicalId());

        Result deleted = new Result();
        MedicalRecordEngine.getInstance().deleteMedical(id, deleted);
        assertEquals("success", deleted.await().data);
        Result gone = new Result();
        MedicalRecordEngine.getInstance().getMedicalInfo(id, gone);
        assertEquals("数据不存在", gone.await().failure);
    }
}
