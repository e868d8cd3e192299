package com.welrenor;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int bootsplash_background=2131099685;
    public static int deal_summary_bg=2131099721;
    public static int top_blue_line=2131100288;
    public static int top_grey_border=2131100289;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_color=2131230853;
    public static int bold=2131230855;
    public static int bullets=2131230869;
    public static int done=2131230908;
    public static int indent=2131231031;
    public static int insert_link=2131231032;
    public static int italic=2131231033;
    public static int justify_center=2131231034;
    public static int justify_left=2131231035;
    public static int justify_right=2131231036;
    public static int keyboard=2131231037;
    public static int numbers=2131231159;
    public static int outdent=2131231160;
    public static int redo=2131231167;
    public static int strikethrough=2131231245;
    public static int subscript=2131231246;
    public static int superscript=2131231247;
    public static int underline=2131231273;
    public static int undo=2131231274;
  }

  public static final class id {
    private id() {}

    public static int action_bgcolor=2131361864;
    public static int action_bold=2131361865;
    public static int action_center=2131361866;
    public static int action_done=2131361870;
    public static int action_indent=2131361872;
    public static int action_insert_bullets=2131361873;
    public static int action_insert_numbers=2131361874;
    public static int action_italic=2131361875;
    public static int action_keyboard=2131361876;
    public static int action_left=2131361877;
    public static int action_outdent=2131361883;
    public static int action_redo=2131361884;
    public static int action_right=2131361885;
    public static int action_strikethrough=2131361886;
    public static int action_sub=2131361887;
    public static int action_super=2131361888;
    public static int action_underline=2131361890;
    public static int action_undo=2131361891;
    public static int editor=2131362037;
    public static int ll_format=2131362205;
    public static int ll_marketinginfo_full=2131362206;
  }

  public static final class layout {
    private layout() {}

    public static int richtext_webview=2131558562;
  }
}
