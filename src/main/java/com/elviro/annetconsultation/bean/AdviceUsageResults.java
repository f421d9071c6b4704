package com.elviro.annetconsultation.bean;

public class AdviceUsageResults {

}
