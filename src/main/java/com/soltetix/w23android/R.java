package com.soltetix.w23android;

public final class R {
    public static final class anim {
        public static final int dialog_entry=0x7f040000;
        public static final int dialog_exit=0x7f040001;
    }
    public static final class attr {
        public static final int radius=0x7f010000;
        public static final int stripeWidth=0x7f010001;
        public static final int percent=0x7f010002;
        public static final int smallColor=0x7f010003;
        public static final int bigColor=0x7f010004;
        public static final int centerTextColor=0x7f010005;
        public static final int centerTextSize=0x7f010006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int buttom_style_01=0x7f020000;
        public static final int buttom_style_black=0x7f020001;
        public static final int buttom_style_blue=0x7f020002;
        public static final int buttom_style_gray=0x7f020003;
        public static final int buttom_style_green=0x7f020004;
        public static final int buttom_style_measure=0x7f020005;
        public static final int buttom_style_white=0x7f020006;
        public static final int circle_style_01=0x7f020007;
        public static final int circle_style_gray=0x7f020008;
        public static final int circle_style_green=0x7f020009;
        public static final int dialog_buttom_corner_white=0x7f02000a;
        public static final int dialog_corner_buttom_blue=0x7f02000b;
        public static final int dialog_corner_buttom_gray=0x7f02000c;
        public static final int dialog_top_corner_white=0x7f02000d;
        public static final int editor_style_white=0x7f02000e;
        public static final int editor_textview_style_01=0x7f02000f;
        public static final int editor_textview_style_02=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int ic_loading_white_01=0x7f020012;
        public static final int ic_loading_white_02=0x7f020013;
        public static final int ic_loading_white_03=0x7f020014;
        public static final int ic_loading_white_04=0x7f020015;
        public static final int ic_loading_white_05=0x7f020016;
        public static final int ic_loading_white_06=0x7f020017;
        public static final int ic_loading_white_07=0x7f020018;
        public static final int ic_loading_white_08=0x7f020019;
        public static final int ic_loading_white_09=0x7f02001a;
        public static final int ic_loading_white_10=0x7f02001b;
        public static final int ic_loading_white_11=0x7f02001c;
        public static final int ic_loading_white_12=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int icon_fanhui=0x7f02001f;
        public static final int icon_fanhui2=0x7f020020;
        public static final int icon_nan=0x7f020021;
        public static final int icon_nv=0x7f020022;
        public static final int icon_x=0x7f020023;
        public static final int like_radio_false=0x7f020024;
        public static final int like_radio_true=0x7f020025;
        public static final int progress_drawable_black=0x7f020026;
        public static final int shape_dialog_wait=0x7f020027;
        public static final int slide_out_left=0x7f020028;
        public static final int slide_to_fade_in=0x7f020029;
        public static final int slide_to_fade_out=0x7f02002a;
        public static final int slide_to_right=0x7f02002b;
        public static final int toast_style=0x7f02002c;
    }
    public static final class id {
        public static final int END=0x7f090065;
        public static final int Next=0x7f090051;
        public static final int action_settings=0x7f090070;
        public static final int adduser_birthday=0x7f090012;
        public static final int adduser_birthday_value=0x7f090013;
        public static final int adduser_create=0x7f09001c;
        public static final int adduser_diabetes=0x7f09001a;
        public static final int adduser_diabetes_value=0x7f09001b;
        public static final int adduser_head=0x7f09000d;
        public static final int adduser_height=0x7f090016;
        public static final int adduser_height_value=0x7f090017;
        public static final int adduser_name=0x7f090010;
        public static final int adduser_name_value=0x7f090011;
        public static final int adduser_return=0x7f09000e;
        public static final int adduser_sexy=0x7f090014;
        public static final int adduser_sexy_value=0x7f090015;
        public static final int adduser_title=0x7f09000f;
        public static final int adduser_weight=0x7f090018;
        public static final int adduser_weight_value=0x7f090019;
        public static final int back=0x7f09001e;
        public static final int checkBox1=0x7f090055;
        public static final int checkBox10=0x7f09005e;
        public static final int checkBox11=0x7f09005f;
        public static final int checkBox12=0x7f090060;
        public static final int checkBox13=0x7f090061;
        public static final int checkBox14=0x7f090062;
        public static final int checkBox15=0x7f090063;
        public static final int checkBox16=0x7f090064;
        public static final int checkBox2=0x7f090056;
        public static final int checkBox3=0x7f090057;
        public static final int checkBox4=0x7f090058;
        public static final int checkBox5=0x7f090059;
        public static final int checkBox6=0x7f09005a;
        public static final int checkBox7=0x7f09005b;
        public static final int checkBox8=0x7f09005c;
        public static final int checkBox9=0x7f09005d;
        public static final int create_accuntnumber=0x7f090020;
        public static final int create_build=0x7f090023;
        public static final int create_confirm=0x7f090022;
        public static final int create_head=0x7f09001d;
        public static final int create_password=0x7f090021;
        public static final int create_title=0x7f09001f;
        public static final int dialog=0x7f090008;
        public static final int dialog_cancel=0x7f09000c;
        public static final int dialog_sure=0x7f09000b;
        public static final int historylist_head=0x7f090024;
        public static final int historylist_lv=0x7f090027;
        public static final int historylist_return=0x7f090025;
        public static final int historylist_title=0x7f090026;
        public static final int imageView1=0x7f090032;
        public static final int item_icon=0x7f090001;
        public static final int item_rb=0x7f090007;
        public static final int item_rb_rl=0x7f090006;
        public static final int item_tips=0x7f090002;
        public static final int item_value=0x7f090003;
        public static final int item_value_icon=0x7f090005;
        public static final int item_value_time=0x7f090004;
        public static final int linearLayout1=0x7f090009;
        public static final int login_accountNumber=0x7f090029;
        public static final int login_build_manager=0x7f09002c;
        public static final int login_in=0x7f09002b;
        public static final int login_logo=0x7f090028;
        public static final int login_password=0x7f09002a;
        public static final int main_add_user=0x7f09002d;
        public static final int main_fragment=0x7f090000;
        public static final int main_historyrecord=0x7f09002f;
        public static final int main_measuring=0x7f09002e;
        public static final int main_signout=0x7f090031;
        public static final int main_uploaddata=0x7f090030;
        public static final int manager_delete=0x7f090036;
        public static final int manager_head=0x7f090033;
        public static final int manager_lv=0x7f090037;
        public static final int manager_return=0x7f090034;
        public static final int manager_title=0x7f090035;
        public static final int measure_back_home=0x7f09003b;
        public static final int measure_connect=0x7f09003f;
        public static final int measure_head=0x7f090038;
        public static final int measure_progress=0x7f09003c;
        public static final int measure_return=0x7f090039;
        public static final int measure_start=0x7f09003e;
        public static final int measure_target_username=0x7f09003a;
        public static final int measure_tips=0x7f09003d;
        public static final int progressBar1=0x7f09000a;
        public static final int remarks_blood_glucose=0x7f09004e;
        public static final int remarks_diastolic=0x7f090050;
        public static final int remarks_dinning_layout=0x7f090043;
        public static final int remarks_dinning_value=0x7f090044;
        public static final int remarks_exercise_layout=0x7f09004a;
        public static final int remarks_exercise_value=0x7f09004b;
        public static final int remarks_hunger_layout=0x7f090048;
        public static final int remarks_hunger_value=0x7f090049;
        public static final int remarks_mealtime_layout=0x7f090046;
        public static final int remarks_mealtime_master_layout=0x7f090045;
        public static final int remarks_mealtime_value=0x7f090047;
        public static final int remarks_physical_layout=0x7f09004c;
        public static final int remarks_physical_value=0x7f09004d;
        public static final int remarks_return=0x7f090040;
        public static final int remarks_select_return=0x7f090053;
        public static final int remarks_select_tips=0x7f090054;
        public static final int remarks_select_title=0x7f090052;
        public static final int remarks_systolic=0x7f09004f;
        public static final int remarks_title=0x7f090041;
        public static final int remarks_title_item=0x7f090042;
        public static final int text_view=0x7f09006f;
        public static final int userlist_add=0x7f09006e;
        public static final int userlist_head=0x7f090066;
        public static final int userlist_listview=0x7f09006d;
        public static final int userlist_manager=0x7f090069;
        public static final int userlist_refresh=0x7f09006a;
        public static final int userlist_return=0x7f090067;
        public static final int userlist_search_start=0x7f09006c;
        public static final int userlist_search_text=0x7f09006b;
        public static final int userlist_title=0x7f090068;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int adapter_item=0x7f030001;
        public static final int adapter_item_detail=0x7f030002;
        public static final int adapter_item_history=0x7f030003;
        public static final int adapter_item_manager=0x7f030004;
        public static final int custom_progressbar=0x7f030005;
        public static final int dialog_select=0x7f030006;
        public static final int dialog_sure=0x7f030007;
        public static final int fragment_adduser=0x7f030008;
        public static final int fragment_createmanager=0x7f030009;
        public static final int fragment_history_list=0x7f03000a;
        public static final int fragment_login=0x7f03000b;
        public static final int fragment_main=0x7f03000c;
        public static final int fragment_manager=0x7f03000d;
        public static final int fragment_measure=0x7f03000e;
        public static final int fragment_remarks_editor=0x7f03000f;
        public static final int fragment_remarks_select=0x7f030010;
        public static final int fragment_userlist=0x7f030011;
        public static final int head=0x7f030012;
        public static final int toast_layout=0x7f030013;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060003;
        public static final int day=0x7f060007;
        public static final int height=0x7f060009;
        public static final int hello_world=0x7f060001;
        public static final int month=0x7f060006;
        public static final int submit=0x7f060004;
        public static final int weight=0x7f060008;
        public static final int year=0x7f060005;
    }
    public static final class style {
        public static final int Animation_CustomDialog=0x7f070003;
        public static final int Animation_Popup=0x7f070002;
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] CirclePercentView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int CirclePercentView_bigColor = 4;
        public static final int CirclePercentView_centerTextColor = 5;
        public static final int CirclePercentView_centerTextSize = 6;
        public static final int CirclePercentView_percent = 2;
        public static final int CirclePercentView_radius = 0;
        public static final int CirclePercentView_smallColor = 3;
        public static final int CirclePercentView_stripeWidth = 1;
    }
}
