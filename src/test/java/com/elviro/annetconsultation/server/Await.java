package com.elviro.annetconsultation.server;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.login.LoginPresenter;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's calls to the server stand-in go out and come back. */
public final class Await {
    public static boolean until(BooleanSupplier done) {
        return TestSupport.settleUntil(done);
    }

    /** Signs the seeded doctor in and opens the main screen, until it is quiet; the hospital it selects (with its data account). */
    public static NewHospitalBean signedInHospital() throws InterruptedException {
        SelectedHospitalCache.clearSelectedHospital();
        signIn("13800000001", "Doctor2024");
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> SelectedHospitalCache.getSelectedHospital() != null);
        TestSupport.settle(); // the main screen's own calls (the hospital's data connection) finish first
        return SelectedHospitalCache.getSelectedHospital();
    }

    /**
     * Signs in through the login screen until it has saved the user and started the main screen; drops that start.
     * A previous sign-in is signed out first (as 退出当前账号 clears it), or the new login screen signs it in again.
     */
    public static boolean signIn(String phone, String password) {
        AppUtils.saveUserLogin("", "", false);
        LoginPresenter presenter = new LoginPresenter();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        presenter.attachView(login);
        presenter.login(phone, password, true, false, false);
        boolean done = until(login::isFinishing);
        while (shadowOf(login).getNextStartedActivity() != null) ;
        return done;
    }

    /** Searches the hospital for the patient through the app's CdsService and waits until it is the focused patient. */
    public static void focus(String patientSno) throws InterruptedException {
        CdsService.getInstance().searchPatient(patientSno);
        if (!until(() -> patientSno.equals(SelectedHospitalCache.getFocusPatientSno()))) throw new AssertionError("not focused: " + patientSno);
    }

    /** Adds hospital ZD100001 on CDS version 1.0 (department 0401 骨科) and the seeded doctor's data account there (wang1, password "password"). */
    public static void versionOneHospital() throws Exception {
        server("add", "orgs", "{\"orgCode\":\"ZD100001\",\"orgName\":\"一期数据医院\",\"departments\":[{\"deptCode\":\"0401\",\"deptName\":\"骨科\"}],"
                + "\"organizationConfig\":{\"orgCode\":\"ZD100001\",\"cdsIp\":\"cds1.hospital.example\",\"cdsPort\":\"9878\","
                + "\"cdsAddress\":\"http://cds1.hospital.example:9878\",\"isVpn\":\"0\",\"cdsVersion\":\"1.0\"}}", null);
        server("add", "dataAccounts", "{\"userId\":\"100001\",\"orgCode\":\"ZD100001\",\"name\":\"王医生\",\"dataAccount\":\"wang1\","
                + "\"dataToken\":\"" + AppUtils.md5Hex("password") + "\"}", null);
    }

    /** The server stand-in's own data (it runs outside the test's sandbox): Store's method with the arguments, as JSON text. */
    public static String server(String method, Object... args) throws Exception {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        Class<?> json = system.loadClass("com.google.gson.JsonObject");
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String && ((String) args[i]).startsWith("{")) {
                args[i] = system.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, args[i]);
            }
        }
        for (java.lang.reflect.Method m : system.loadClass("com.elviro.annetconsultation.server.Store").getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && (args.length < 2 || m.getParameterTypes()[1] == (json.isInstance(args[1]) ? json : String[].class))) {
                m.setAccessible(true);
                return String.valueOf(m.invoke(null, args));
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The text of the latest toast (the app's toasts have their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
