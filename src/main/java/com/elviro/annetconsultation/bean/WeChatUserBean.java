/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.elviro.annetconsultation.bean;

public class WeChatUserBean {

}
