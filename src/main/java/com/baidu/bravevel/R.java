package com.baidu.bravevel;

/* *
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
    	/**
         * 竖长条开始
         */
        public static final int popup_down =0x7f0202d3;
        public static final int popup_middle =0x7f0202d5;
        public static final int popup =0x7f0202d1;
        public static final int popup_left =0x7f0202d4;
        public static final int popup_right =0x7f0202d6;
        public static final int popup_side =0x7f0202d7;
        /**
         * 竖长条定义结束
         */
        public static final int button_style =0x7f02008f;
        public static final int button_on =0x7f02008e;
        public static final int button_down =0x7f02008d;
        public static final int bottom_tab_bg =0x7f020062;
        public static final int icon_en =0x7f020210;
        public static final int icon_gcoding =0x7f020212;
        public static final int icon_geo =0x7f020214;
        public static final int icon_st =0x7f02024a;
        public static final int pre_ =0x7f0202da;
        public static final int pre_down_ =0x7f0202db;
        public static final int next_ =0x7f0202ad;
        public static final int next_down_ =0x7f0202ae;
        public static final int icon_marka =0x7f020224;
        public static final int icon_markb =0x7f020225;
        public static final int icon_markc =0x7f020226;
        public static final int icon_markd =0x7f020227;
        public static final int icon_marke =0x7f020228;
        public static final int icon_markf =0x7f020229;
        public static final int icon_markg =0x7f02022a;
        public static final int icon_markh =0x7f02022b;
        public static final int icon_marki =0x7f02022c;
        public static final int icon_markj =0x7f02022d;
        public static final int ground_overlay =0x7f0201b1;
        public static final int glass =0x7f0201ad;
        public static final int edit_cursor =0x7f020169;
        public static final int bg_edittext_normal =0x7f020056;
        public static final int bg_edittext_focused =0x7f020055;
        public static final int bg_edittext =0x7f020054;
        public static final int ic_launcher =0x7f0201ed;
    }

    public static final class string {
        public static final int action_settings =0x7f070059;
        public static final int app_name =0x7f070155;
        public static final int cloud_search_tips =0x7f0701e6;
        public static final int demo_desc_basemap =0x7f07021c;
        public static final int demo_desc_bus =0x7f07021d;
        public static final int demo_desc_cloud =0x7f07021e;
        public static final int demo_desc_cluster =0x7f07021f;
        public static final int demo_desc_control =0x7f070220;
        public static final int demo_desc_favorite =0x7f070221;
        public static final int demo_desc_geocode =0x7f070222;
        public static final int demo_desc_geometry =0x7f070223;
        public static final int demo_desc_heatmap =0x7f070224;
        public static final int demo_desc_layers =0x7f070225;
        public static final int demo_desc_location =0x7f070226;
        public static final int demo_desc_map_fragment =0x7f070227;
        public static final int demo_desc_multimap =0x7f070228;
        public static final int demo_desc_offline =0x7f070229;
        public static final int demo_desc_open_baidumap =0x7f07022a;
        public static final int demo_desc_opengl =0x7f07022b;
        public static final int demo_desc_overlay =0x7f07022c;
        public static final int demo_desc_poi =0x7f07022d;
        public static final int demo_desc_poinearbysearch =0x7f07022e;
        public static final int demo_desc_radar =0x7f07022f;
        public static final int demo_desc_route =0x7f070230;
        public static final int demo_desc_share =0x7f070231;
        public static final int demo_desc_texturemapview =0x7f070232;
        public static final int demo_desc_tileoverlay =0x7f070233;
        public static final int demo_desc_ui =0x7f070234;
        public static final int demo_name_basemap =0x7f070235;
        public static final int demo_name_bus =0x7f070236;
        public static final int demo_name_cloud =0x7f070237;
        public static final int demo_name_control =0x7f070238;
        public static final int demo_name_favorite =0x7f070239;
        public static final int demo_name_geocode =0x7f07023a;
        public static final int demo_name_geometry =0x7f07023b;
        public static final int demo_name_heatmap =0x7f07023c;
        public static final int demo_name_layers =0x7f07023d;
        public static final int demo_name_location =0x7f07023e;
        public static final int demo_name_map_fragment =0x7f07023f;
        public static final int demo_name_multimap =0x7f070240;
        public static final int demo_name_offline =0x7f070241;
        public static final int demo_name_open_baidumap =0x7f070242;
        public static final int demo_name_opengl =0x7f070243;
        public static final int demo_name_overlay =0x7f070244;
        public static final int demo_name_poi =0x7f070245;
        public static final int demo_name_radar =0x7f070246;
        public static final int demo_name_route =0x7f070247;
        public static final int demo_name_share =0x7f070248;
        public static final int demo_name_tileoverlay =0x7f070249;
        public static final int demo_name_ui =0x7f07024a;
        public static final int demo_title_basemap =0x7f07024b;
        public static final int demo_title_bus =0x7f07024c;
        public static final int demo_title_cloud =0x7f07024d;
        public static final int demo_title_cluster =0x7f07024e;
        public static final int demo_title_control =0x7f07024f;
        public static final int demo_title_favorite =0x7f070250;
        public static final int demo_title_geocode =0x7f070251;
        public static final int demo_title_geometry =0x7f070252;
        public static final int demo_title_heatmap =0x7f070253;
        public static final int demo_title_layers =0x7f070254;
        public static final int demo_title_location =0x7f070255;
        public static final int demo_title_map_fragment =0x7f070256;
        public static final int demo_title_multimap =0x7f070257;
        public static final int demo_title_offline =0x7f070258;
        public static final int demo_title_open_baidumap =0x7f070259;
        public static final int demo_title_opengl =0x7f07025a;
        public static final int demo_title_overlay =0x7f07025b;
        public static final int demo_title_poi =0x7f07025c;
        public static final int demo_title_poinearby =0x7f07025d;
        public static final int demo_title_radar =0x7f07025e;
        public static final int demo_title_route =0x7f07025f;
        public static final int demo_title_share =0x7f070260;
        public static final int demo_title_tileoverlay =0x7f070261;
        public static final int demo_title_ui =0x7f070262;
        public static final int hello_world =0x7f070297;
        public static final int hide_poiinfo =0x7f070298;
        public static final int key_error =0x7f0702ba;
        public static final int navi_tip =0x7f070360;
        public static final int panorama_geo_tips =0x7f07036f;
        public static final int panorama_poi_tips =0x7f070370;
        public static final int panorama_tips =0x7f070371;
        public static final int share_tip =0x7f0703f5;
        public static final int texturemap_hint =0x7f07040e;
        public static final int tileoverlay_offline =0x7f070410;
        public static final int tileoverlay_online =0x7f070411;
        public static final int tileoverlay_online_urlhint =0x7f070412;
        public static final int title_activity_cloud_search_demo =0x7f070414;
        public static final int title_activity_clustering_demo =0x7f070415;
        public static final int title_activity_marker_cluster_demo =0x7f070417;
        public static final int title_activity_panorama_activity_main =0x7f070418;
        public static final int title_activity_panorama_demo =0x7f070419;
        public static final int title_activity_panorama_geo_selector =0x7f07041a;
        public static final int title_activity_panorama_poi_selector =0x7f07041b;
        public static final int title_activity_poi_near_by_search_demo =0x7f07041c;
        public static final int title_activity_test =0x7f07041d;
        public static final int title_activity_texture_map_view_demo =0x7f07041e;
        public static final int title_markercluster_desc =0x7f07041f;
    }
     public static final class style {
         /**The Text Appearance of InfoWindow(Light background)*/ 
    	 public static final int Bubble_TextAppearance_Dark =0x7f0900aa;
         /**The Text Appearance of InfoWindow(Dark background)*/ 
         public static final int Bubble_TextAppearance_Light =0x7f0900ab;
         
         public static final int ClusterIcon_TextAppearance =0x7f0900ba;
     };

    public static final class raw {
        public static final int map_find_work_bg =0x7f060004;
        public static final int sign_collectionbg =0x7f06000c;
    }

    public static final class id {
        public static final int update =0x7f0e08f8;
        public static final int display =0x7f0e08fa;
        public static final int ratio =0x7f0e08f9;
        public static final int text =0x7f0e07bb;
        public static final int title =0x7f0e007f;
        public static final int remove =0x7f0e08fb;
    }
    
	public static final class layout {
		public static final int text_bubble = 0x7f0401a9;
		public static final int offline_localmap_list = 0x7f04018e;
	}
    public static final class dimen {
    	 /** Default screen margins, per the Android Design guidelines. */
        public static final int activity_horizontal_margin =0x7f080018;
        public static final int activity_vertical_margin =0x7f08004c;
        /** custom */
        public static final int custom_profile_image = 0x7f080069;
        public static final int custom_profile_padding = 0x7f08006a;
    }
}
