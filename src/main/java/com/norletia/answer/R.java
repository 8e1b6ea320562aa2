package com.norletia.answer;

public final class R {

  public static final class style {
    public static final int ActivityTranslucent = 2131558432;
  }

  public static final class string {
    public static final int app_name = 2131362106;
    public static final int dialog_title = 2131362113;
    public static final int no = 2131362144;
    public static final int yes = 2131362233;
  }

  public static final class layout {
    public static final int activity_log = 2130968614;
    public static final int dialog_log = 2130968682;
    public static final int item_log = 2130968744;
  }

  public static final class id {
    public static final int backId = 2131820852;
    public static final int item_list = 2131820853;
    public static final int noId = 2131821142;
    public static final int pathId = 2131821514;
    public static final int titleId = 2131821141;
    public static final int titleLayoutId = 2131820851;
    public static final int yesId = 2131821143;
  }

  public static final class drawable {
    public static final int ic_keyboard_arrow_left_white_36dp = 2130837907;
    public static final int ic_share_black_24dp = 2130837950;
  }

  public static final class color {
    public static final int burlywood = 2131755043;
    public static final int translucent_background = 2131755389;
  }
}
