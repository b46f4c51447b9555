package com.allezo.business;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xfgm.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gmzx";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3";
  public static final int AREA_CODE = 320981;
  public static final int CITY_CODE = 320900;
  public static final String GET_ALL_GOODS_TYPE_JSON_URL = "http://api1.market.example:5080/cache_interface/";
  public static final int PROVICE_CODE = 320000;
  public static final String TRANSATION_URL = "http://m.market.example/";
  public static final String WEBSERVICE_SMS_URL = "http://api2.market.example:1080/sms_interface/";
  public static final String WEBSERVICE_MEDIA_URL = "http://image.market.example:8082/fileUpload/file_upload";
  public static final String WEBSERVICE_ORDER_URL = "http://api2.market.example:6080/orders_interface";
  public static final String PUSH_URL = "http://api2.market.example:5080/push_manage/";
  public static final String WEBSERVICE_WRITE_URL = "http://api1.market.example:2080/write_interface";
  public static final String WEBSERVICE_LOGISTICS_URL = "http://api3.market.example:6080/logistics_interface";
  public static final String APP_DIR = "/GMZX/";
  public static final String WEBSERVICE_JSON_URL = "http://api1.market.example:3080/interface_json/";
  public static final String ALIPAY_NOTICE_URL = "http://api2.market.example:6080/orders_interface";
  public static final String WEBSERVICE_READ_URL = "http://api1.market.example:1080/interface";
}
