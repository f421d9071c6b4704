/*
 * Checks which callers of uploadVideoRecord produce a video record on the test server. With a
 * consultation whose userId is 100001, an upload by user 100003 must leave no row and one by
 * 100001 must add exactly one. records counts the server's rows for a consultation id.
 */
package com.elviro.annetconsultation.tencent.ilive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.server.Await;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveRoomManager.uploadVideoRecord: the initiator's consultation call duration reaches the server, others' do not. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    private static int records(String conId) throws Exception {
        return JsonParser.parseString(Await.server("where", "videoRecords", new String[]{"conId", conId})).getAsJsonArray().size();
    }

    @Test
    public void theInitiatorsCallDurationIsSaved() throws Exception {
        Consultation consultation = new Gson().fromJson("{\"consultationId\":\"2001\",\"userId\":\"100001\","
                + "\"orgCode\":\"31958385\",\"memberCount\":\"2\"}", Consultation.class);
        LiveRoomManager.getInstance().setConsultation(2001, false, 3, consultation);
        SessionCache.setUserId("100003");
        // The start time is 90 000 ms ago, which the saved row is expected to show as a duration
        // of "90".
        LiveRoomManager.getInstance().uploadVideoRecord(System.currentTimeMillis() - 90_000L);
        SessionCache.setUserId("100001");
        LiveRoomManager.getInstance().uploadVideoRecord(System.currentTimeMillis() - 90_000L);
        // Waits for the first row to appear; the size check below then shows that the earlier
        // upload by 100003 added none.
        assertTrue(Await.until(() -> {
            try {
                return records("2001") > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        JsonArray rows = JsonParser.parseString(Await.server("where", "videoRecords", new String[]{"conId", "2001"})).getAsJsonArray();
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals("100001", row.get("initiator").getAsString());
        // peopleCount "2" matches the consultation's memberCount.
        assertEquals("2", row.get("peopleCount").getAsString());
        assertEquals("90", row.get("duration").getAsString());
    }
}
