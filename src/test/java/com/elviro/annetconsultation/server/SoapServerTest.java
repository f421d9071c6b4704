/*
 * Calls the SOAP medical services through WebServiceTask by numeric request code, and parses each
 * reply with JsonBeanUtils. call captures the raw string from onPostExecute, waits for it, and
 * returns the parsed RequestNetDataBean. Every check then reads the status code or data from that
 * bean.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util2.JsonBeanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapServerTest {

    private RequestNetDataBean call(int code, String[] names, String[] values) throws Exception {
        String[] reply = new String[1];
        // Only onPostExecute is overridden, so the reply is captured as the raw string the task
        // posts.
        new WebServiceTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                reply[0] = result;
            }
        }.executeProxy(code, names, values);
        assertTrue(Await.until(() -> reply[0] != null));
        return JsonBeanUtils.parseRequestNetData(reply[0]);
    }

    @Test
    public void theMedicalServicesAnswerByRequestCode() throws Exception {
        RequestNetDataBean accounts = call(10110, new String[]{"userId"}, new String[]{"100001"});
        assertTrue(accounts.checkRequestSucces());
        assertTrue(accounts.getData().contains("wangys"));

        // Empty address and professional values leave only the department; one expert must match.
        assertEquals(1, JsonBeanUtils.parseExpertList(call(10701, new String[]{"address", "department", "professional"},
                new String[]{"", "放射科", ""}).getData()).size());
        // A code prefix of I1 with an empty name must return I10 as the first key of the ICD map.
        assertEquals("I10", JsonBeanUtils.parseIcdMap(call(10811, new String[]{"code", "name"}, new String[]{"I1", ""}).getData())
                .keySet().iterator().next());
        // A wrong pay password is still answered, but with status 0001 instead of success.
        RequestNetDataBean wrongPay = call(10124, new String[]{"userId", "payPassword"}, new String[]{"100001", "1"});
        assertEquals("0001", wrongPay.getStatusCode());
    }
}
