package com.alrilio.yjhx.resources;

/**
 * 资源类
 * 
 */
public final class R {

	private R(){}
	
	public final static class layout {
		private layout(){}
		public final static int custom_dialog = 0x7f0c004f;
	}
	
	public final static class id {
		private id(){}
		public final static int custom_btn_1 = 0x7f0900d7;
		public final static int custom_btn_2 = 0x7f0900d8;
		public final static int custom_btn_3 = 0x7f0900d9;
		public final static int custom_content_background = 0x7f0900da;
		public final static int custom_content_text = 0x7f0900db;
		public final static int custom_dialog_layout = 0x7f0900dc;
		public final static int custom_title_background = 0x7f0900dd;
		public final static int custom_title_text = 0x7f0900de;
	}
	
	public final static class drawable {
		private drawable(){}
		public final static int custom_bottom_bg = 0x7f080106;
		public final static int custom_btn_normal = 0x7f080107;
		public final static int custom_btn_pressed = 0x7f080108;
		public final static int custom_btn_state = 0x7f080109;
		public final static int custom_content_bg = 0x7f08010a;
		public final static int custom_top_bg = 0x7f08010b;
	}
}
