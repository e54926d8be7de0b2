package com.dalvoria.checkupgrade;

public final class R {
	public static final class drawable {
		public static final int downlaod_icon=0x7f020173;
		public static final int ic_launcher=0x7f0201f9;
	}
	public static final class layout {
		public static final int progress=0x7f0300f1;
	}
	public static final class string {
		public static final int app_name=0x7f070001;
   public static final int app_name_ajzbb=2131165229;
   public static final int after = 2131165225;

   public static final int app_name_ajys = 2131165227;

   public static final int app_name_jlxw = 2131165228;

   public static final int has_no_sdcard = 2131165226;

   public static final int download_in_background = 2131165224;

   public static final int download_error = 2131165223;

   public static final int download_ok = 2131165222;

   public static final int downloading = 2131165221;

   public static final int download = 2131165220;

   public static final int found_new_version = 2131165219;    

   public static final int has_new_version = 2131165218;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0005;
		public static final int AppTheme = 0x7f0c0006;
	}
	public static final class id {
		public static final int progress = 0x7f090450;
	}
}
