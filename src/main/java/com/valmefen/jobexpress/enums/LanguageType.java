/*
 * Two language settings, Chinese and English, exposed as the integer codes 0 and 1.
 */
package com.valmefen.jobexpress.enums;

/**
 * 语言环境
 */
public enum LanguageType {
  CHINESE(0),
  ENGLISH(1);

  private int code;
  private LanguageType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
