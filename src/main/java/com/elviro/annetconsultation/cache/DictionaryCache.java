/*
 * Holds dictionary lists (departments, code-name pairs and medication frequencies) in static
 * WeakReference fields, each with its own setter and getter. A setter wraps the list without
 * holding it strongly. The list therefore lives only while some other object still references it,
 * and after that the garbage collector may clear it. Every getter returns null both when its
 * setter was never called and when the list has been collected, so callers must handle null and
 * supply the list again.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;

import java.lang.ref.WeakReference;
import java.util.List;

public class DictionaryCache {

  /**
   * Each field is null until its setter runs; after that it holds a reference whose target may
   * later become null.
   */
  private static WeakReference<List<DepartmentInfo>> departmentInfos;
  private static WeakReference<List<CodeName>> codeNames;
  private static WeakReference<List<CodeName>> codeNamesFourth;
  private static WeakReference<List<CodeName>> codeNamesSecond;
  private static WeakReference<List<DepartmentInfo>> departmentInfosSecond;
  private static WeakReference<List<FrequencyMedication>> frequencyMedications;
  private static WeakReference<List<CodeName>> codeNamesSixth;

  private static WeakReference<List<CodeName>> codeNamesThird;

  /**
   * Replaces any earlier reference; passing null stores a reference whose get() returns null.
   */
  public static void setDepartmentInfos(List<DepartmentInfo> departmentInfoList) {
    departmentInfos = new WeakReference<>(departmentInfoList);
  }

  public static void setCodeNames(List<CodeName> codeNameList) {
    codeNames = new WeakReference<>(codeNameList);
  }

  public static void setDepartmentInfosSecond(List<DepartmentInfo> departmentInfoList) {
    departmentInfosSecond = new WeakReference<>(departmentInfoList);
  }

  public static void setFrequencyMedications(List<FrequencyMedication> frequencyMedicationList) {
    frequencyMedications = new WeakReference<>(frequencyMedicationList);
  }

  public static void setCodeNamesFourth(List<CodeName> codeNameList) {
    codeNamesFourth = new WeakReference<>(codeNameList);
  }

  public static void setCodeNamesSecond(List<CodeName> codeNameList) {
    codeNamesSecond = new WeakReference<>(codeNameList);
  }

  public static void setCodeNamesFifth(List<CodeName> codeNameList) {
    codeNamesFifth = new WeakReference<>(codeNameList);
  }

  /**
   * Declared among the methods, but as a static field it is null before any method runs, like the
   * others.
   */
  private static WeakReference<List<CodeName>> codeNamesFifth;

  public static void setCodeNamesSixth(List<CodeName> codeNameList) {
    codeNamesSixth = new WeakReference<>(codeNameList);
  }

  public static void setCodeNamesThird(List<CodeName> codeNameList) {
    codeNamesThird = new WeakReference<>(codeNameList);
  }

  public static List<DepartmentInfo> getDepartmentInfos() {
    // Checks the reference itself for null first, then returns its target, which can also be null
    // once collected.
    return departmentInfos == null ? null : departmentInfos.get();
  }

  public static List<CodeName> getCodeNames() {
    return codeNames == null ? null : codeNames.get();
  }

  public static List<DepartmentInfo> getDepartmentInfosSecond() {
    return departmentInfosSecond == null ? null : departmentInfosSecond.get();
  }

  public static List<FrequencyMedication> getFrequencyMedications() {
    return frequencyMedications == null ? null : frequencyMedications.get();
  }

  public static List<CodeName> getCodeNamesFourth() {
    return codeNamesFourth == null ? null : codeNamesFourth.get();
  }

  public static List<CodeName> getCodeNamesSecond() {
    return codeNamesSecond == null ? null : codeNamesSecond.get();
  }

  public static List<CodeName> getCodeNamesFifth() {
    return codeNamesFifth == null ? null : codeNamesFifth.get();
  }

  public static List<CodeName> getCodeNamesSixth() {
    return codeNamesSixth == null ? null : codeNamesSixth.get();
  }


  public static List<CodeName> getCodeNamesThird() {
    return codeNamesThird == null ? null : codeNamesThird.get();
  }

}
