/*
 * Checks XmlBeanParser on record-style XML: parsePatientList turns each record into a PatientBean
 * and parseEmrList reads each response into an EmrBean.
 */
package com.elviro.annetconsultation.util2;

import static org.junit.Assert.assertEquals;

import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.PatientBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The CDS patient list as the app reads it: one record per patient, codes turned into the app's fields. */
@RunWith(RobolectricTestRunner.class)
public class XmlBeanParserTest {

    @Test
    public void patientListRecordsBecomePatientsWithTheirStateAndBed() {
        // The first record is full; the second has only name, type, number and bed, so missing
        // fields must not stop it being read.
        String xml = "<root><record><NAME>Wang</NAME><GENDER>F</GENDER><AGE>61</AGE><BUSINESSTYPE>2</BUSINESSTYPE>"
                + "<BUSINESSNO>S100</BUSINESSNO><BEDNO>12床</BEDNO><DEPTCODE>D2</DEPTCODE><DEPTNAME>Cardiology</DEPTNAME></record>"
                + "<record><NAME>Li</NAME><BUSINESSTYPE>9</BUSINESSTYPE><BUSINESSNO>S101</BUSINESSNO><BEDNO>3</BEDNO></record></root>";
        List<PatientBean> patients = XmlBeanParser.parsePatientList(xml);
        assertEquals(2, patients.size());
        PatientBean wang = patients.get(0);
        assertEquals("Wang", wang.getPatientName());
        assertEquals("S100", wang.getPatientSno());
        // The bed's trailing character is removed, leaving "12"; BUSINESSTYPE 2 gives state "1"
        // while 9 gives "0".
        assertEquals("12", wang.getBedNo());
        assertEquals("1", wang.getPatientState());
        assertEquals("Cardiology", wang.getDeptName());
        assertEquals("0", patients.get(1).getPatientState());
    }

    @Test
    public void emrListWithAStrayAmpersandIsReadOnceAfterTheRepair() {
        // The complaint holds a bare &, which is not valid XML; two rows are expected, not
        // duplicates, with the & kept in the text.
        List<EmrBean> emrs = XmlBeanParser.parseEmrList("<root><response><CDATYPE>1</CDATYPE></response>"
                + "<response><CDATYPE>2</CDATYPE><FCHIEF_COMPLAINT>胸闷&气短</FCHIEF_COMPLAINT></response></root>");
        assertEquals(2, emrs.size());
        assertEquals("胸闷&气短", emrs.get(1).getFchief_complaint());
    }
}
