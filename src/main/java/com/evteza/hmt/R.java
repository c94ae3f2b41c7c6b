package com.evteza.hmt;

public final class R {

	public static final class id {
		public static final int activity_main = 0x7f030013;
		/** 讨论区分享功能 */
		public static final int forum_bt = 0x7f030000;
		/** 注销 */
		public static final int logout_bt = 0x7f030001;
		/** 进入游戏 */
		public static final int pb_bt_entergame = 0x7f030002;
		/** 登录到组合帐号 */
		public static final int pb_bt_login = 0x7f030003;
		/** 注销 */
		public static final int pb_bt_logout = 0x7f030004;
		/** 论坛分享 */
		public static final int pb_bt_openbbs = 0x7f030005;
		/** 打开渠道中心 */
		public static final int pb_bt_openchannel = 0x7f030006;
		/** 发起支付 */
		public static final int pb_bt_pay = 0x7f030007;
		/** 提交游戏数据（有角色制） */
		public static final int pb_bt_subrole = 0x7f030008;
		/** 切换账号 */
		public static final int pb_bt_switchacc = 0x7f030009;
		/** 实名认证 */
		public static final int pb_bt_verifyname = 0x7f03000a;
		public static final int tx_msg = 0x7f03000b;
		public static final int tx_sdk_msg = 0x7f03000c;
		/** 渠道中心 */
		public static final int ya_channel_center = 0x7f03000d;
		/** 启动游戏主界面 */
		public static final int ya_enter_game_bt = 0x7f03000e;
		/** 登录 */
		public static final int ya_login_bt = 0x7f03000f;
		/** 支付 */
		public static final int ya_pay_bt = 0x7f030010;
		public static final int ya_imgBg = 0x7f030016;
		/** 进度条 */
		public static final int ya_ivProgress = 0x7f03001e;
		/** 提交用户数据 */
		public static final int ya_submit_role_data_bt = 0x7f030011;
		/** 切换登录 */
		public static final int ya_switch_account_bt = 0x7f030012;
		/** 进度条父布局 */
		public static final int ya_rlLoading = 0x7f030017;
		/** 进度条布局 */
		public static final int ya_rlProgress = 0x7f03001b;
		public static final int ya_progressBar = 0x7f030018;
		public static final int ya_rlLoadingParent = 0x7f030015;
		public static final int ya_rlProgressParent = 0x7f03001a;
		public static final int ya_rlSplash = 0x7f03001f;
		/** 闪屏图片 */
		public static final int ya_splash_img = 0x7f030020;
		/** 加载提示 */
		public static final int ya_tvTips = 0x7f030019;
		/** 下载提示 */
		public static final int ya_tvProgress = 0x7f03001d;
		public static final int ya_tvProgressTips = 0x7f03001c;
		/** 游戏主界面 */
		public static final int ya_webview = 0x7f030014;
	}

	public static final class attr {
		public static final int drawerArrowStyleCHK = 0x7f010000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070000;
		public static final int app_name = 0x7f070001;
	}

	public static final class drawable {
		public static final int game_bg = 0x7f020009;
		public static final int gk_progress = 0x7f02000a;
		public static final int gk_progress_bg = 0x7f02000b;
		public static final int icon = 0x7f02000c;
		public static final int public_sdk_self_demo_btn_login_n = 0x7f020000;
		public static final int public_sdk_self_demo_btn_login_s = 0x7f020001;
		public static final int public_sdk_self_demo_btn_main_n = 0x7f020002;
		public static final int public_sdk_self_demo_btn_main_s = 0x7f020003;
		public static final int public_sdk_self_demo_main = 0x7f020004;
		public static final int public_sdk_self_ic_launcher = 0x7f020005;
		public static final int public_sdk_self_sdk_login_bg = 0x7f020006;
		public static final int public_sdk_self_ya_bt_selector = 0x7f020007;
		public static final int public_sdk_self_ya_login_bt_selector = 0x7f020008;
		public static final int ya_splash = 0x7f02000d;
	}

	public static final class color {
		public static final int colorAccent = 0x7f050000;
		public static final int colorPrimary = 0x7f050001;
		public static final int colorPrimaryDark = 0x7f050002;
	}

	public static final class layout {
		public static final int activity_main = 0x7f040002;
		public static final int public_sdk_self_game = 0x7f040000;
		public static final int public_sdk_self_game_login = 0x7f040001;
		public static final int ya_activity_main = 0x7f040003;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}

	public static final class style {
		/**
		 * Default theme. Has no offsets.
		 */
		public static final int UnityThemeSelector = 0x7f080000;
	}
}
