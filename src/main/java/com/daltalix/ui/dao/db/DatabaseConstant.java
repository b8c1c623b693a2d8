/*
 * Column and table names for the installed-app table that DevScoreDbHelper creates; each value
 * must match that table's DDL exactly, including the spelling intall_state.
 */
package com.daltalix.ui.dao.db;

public abstract interface DatabaseConstant
{
  /**
   * Column order for queries on installed_app; it lists eleven of the table's thirteen columns and
   * leaves out scoreid and score_type.
   */
  public static final String[] COLUMN = {"_id", "appid", "appname", "score", "packagename", "score_state", "intall_state", "sign_control", "sign_id", "sign_mark", "sign_mess"};
  public static final String INSTALL_APPID = "appid";
  public static final String INSTALL_APPSCORE = "score";
  public static final String INSTALL_APP_NAME = "appname";
  public static final String INSTALL_ID = "_id";
  public static final String INSTALL_PACKAGENAME = "packagename";
  public static final String INSTALL_SCOREID = "scoreid";
  public static final String INSTALL_SCORESTATE = "score_state";
  public static final String INSTALL_SCORETYPE = "score_type";
  public static final String INSTALL_SIGN_CONTROL = "sign_control";
  public static final String INSTALL_SIGN_ID = "sign_id";
  public static final String INSTALL_SIGN_MARK = "sign_mark";
  public static final String INSTALL_SIGN_MESS = "sign_mess";
  public static final String INSTALL_STATE = "intall_state";
  public static final String TABLE_INSTALL = "installed_app";
}
