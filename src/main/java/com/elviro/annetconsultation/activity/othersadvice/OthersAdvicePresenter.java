/*
 * Drives the OthersAdviceView screen. It opens the class, subtype and frequency selectors with
 * separate request codes, shows a start-time picker, and forwards a finished entry to the
 * confirmation screen. Selector results return through handleActivityResult, which decodes them by
 * request and result code and pushes them back into the view. Every navigation casts the view's
 * context to OthersAdviceActivity, so the view must be that activity.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import android.content.Intent;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdvicePresenter;
import com.elviro.annetconsultation.activity.selectadviceclass.SelectAdviceClassActivity;
import com.elviro.annetconsultation.activity.selectadvicefrequency.SelectAdviceFrequencyActivity;
import com.elviro.annetconsultation.activity.selectadvicetype.SelectAdviceTypeActivity;
import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OthersAdvicePresenter extends BasePresenter<OthersAdviceView> {

  public void submitAdvice(AdviceModelBean adviceModelBean, NewHospitalBean hospitalBean) {
    // Each missing input is logged and the submission is dropped with no message shown to the
    // user.
    if (adviceModelBean == null) {
      LogUtils
          .logClassMessage(CreateAdvicePresenter.class, "adviceModelBean == null");
      return;
    }
    if (hospitalBean == null) {
      LogUtils.logClassMessage(CreateAdvicePresenter.class, "hospitalBean == null");
      return;
    }
    if (hospitalBean.getFocusPatient() == null) {
      LogUtils.logClassMessage(CreateAdvicePresenter.class, "focusPatient == null");
      return;
    }
    if (view != null) {
      OthersAdviceActivity createAdviceActivity = (OthersAdviceActivity) view.getContext();
      Intent intent = new Intent(createAdviceActivity, ConfirmAdviceActivity.class);
      // The confirmation screen is given a list, so the single entry is wrapped in a one-element
      // list, and the patient context is sent along with it.
      ArrayList<AdviceModelBean> adviceModelBeanList = new ArrayList<>();
      adviceModelBeanList.add(adviceModelBean);
      intent.putExtra("adviceModelBeanList", adviceModelBeanList);
      intent.putExtra("hospitalBean", hospitalBean);
      createAdviceActivity.startActivity(intent);
    }
  }

  public void openAdviceTypeSelect(boolean isTempAdvice) {
    if (view != null) {
      OthersAdviceActivity advicePageActivity = (OthersAdviceActivity) view.getContext();
      Intent intent = new Intent(advicePageActivity, SelectAdviceTypeActivity.class);
      intent.putExtra("isTempAdvice", isTempAdvice);
      // Request code 700 is paired with result code 800 in handleActivityResult.
      advicePageActivity.startActivityForResult(intent, 700);
    }
  }

  public void showStartTimePicker() {
    TimePickerView pickerType = new TimePickerView(view.getContext(),
        TimePickerView.Type.MONTH_DAY_HOUR_MIN);
    Calendar calendar = Calendar.getInstance();
    // Both ends of the year range are the current year, so only dates in this year can be picked.
    // The wheels start at the current time and do not wrap around.
    pickerType.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
    pickerType.setTime(calendar.getTime());
    pickerType.setCyclic(false);
    pickerType.setCancelable(true);
    pickerType.setTitle("\u5f00\u59cb\u65f6\u95f4");
    pickerType.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date) {
        // The formatted string includes the year even though this picker type shows only month,
        // day, hour and minute. The year is fixed by the range set above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
        String time = simpleDateFormat.format(date);
        // The view may have detached by the time the user confirms a time, hence the check.
        if (OthersAdvicePresenter.this.view != null) {
          OthersAdvicePresenter.this.view.showStartTime(time);
        }
      }
    });
    pickerType.show();
  }

  public void openAdviceClassSelect(boolean isTempAdvice) {
    if (view != null) {
      OthersAdviceActivity advicePageActivity = (OthersAdviceActivity) view.getContext();
      Intent intent = new Intent(advicePageActivity, SelectAdviceClassActivity.class);
      intent.putExtra("isTempAdvice", isTempAdvice);
      // Request code 100 is paired with result code 200 in handleActivityResult.
      advicePageActivity.startActivityForResult(intent, 100);
    }
  }

  public void openFrequencySelect() {
    if (view != null) {
      OthersAdviceActivity adviceActivity = (OthersAdviceActivity) view.getContext();
      Intent intent = new Intent(adviceActivity, SelectAdviceFrequencyActivity.class);
      // Request code 500 is paired with result code 600 in handleActivityResult.
      adviceActivity.startActivityForResult(intent, 500);
    }
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // A selector that finishes without result data stops here, before any code is compared.
    if (data == null) {
      LogUtils.logClassMessage(OthersAdvicePresenter.class, "data == null");
      return;
    }
    // Only the three request and result pairs set up by the open methods are handled. Any other
    // combination is ignored, including a matching request with a different result code. The
    // extracted bean is passed on without a check, so a missing extra reaches the view as null.
    if (100 == requestCode
        && 200 == resultCode) {
      AdviceClassBean adviceClassBean = (AdviceClassBean) data
          .getSerializableExtra("adviceClassBean");
      if (view != null) {
        view.showAdviceClass(adviceClassBean);
      }
    } else if (500 == requestCode
        && 600 == resultCode) {
      FrequencyBean frequencyBean = (FrequencyBean) data.getSerializableExtra("frequencyBean");
      if (view != null) {
        view.showFrequency(frequencyBean);
      }
    } else if (700 == requestCode
        && 800 == resultCode) {
      AdviceTypeBean adviceTypeBean = (AdviceTypeBean) data.getSerializableExtra(
          "adviceTypeBean");
      if (view != null) {
        view.showAdviceTypeName(adviceTypeBean);
      }
    }
  }
}
