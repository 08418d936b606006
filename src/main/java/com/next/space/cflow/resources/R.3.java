package com.next.space.cflow.resources;

public final class R {
    public static final class drawable {
        public static int green_notebook =
                0x7f080b32;
        public static int green_notebook_one =
                0x7f080b33;
        public static int green_nut =
                0x7f080b34;
        public static int green_nutrition =
                0x7f080b35;
        public static int green_orange =
                0x7f080b36;
        public static int green_orange_one =
                0x7f080b37;
        public static int green_outdoor =
                0x7f080b38;
        public static int green_oven =
                0x7f080b39;
        public static int green_owl =
                0x7f080b3a;
        public static int green_pagoda =
                0x7f080b3b;
        public static int green_paint_1 =
                0x7f080b3c;
        public static int green_palace =
                0x7f080b3d;
        public static int green_panda =
                0x7f080b3e;
        public static int green_parking =
                0x7f080b3f;
        public static int green_party_balloon =
                0x7f080b40;
        public static int green_passport_one =
                0x7f080b41;
        public static int green_paypal =
                0x7f080b42;
        public static int green_peach =
                0x7f080b43;
        public static int green_pear =
                0x7f080b44;
        public static int green_pearl_of_the_orient =
                0x7f080b45;
        public static int green_peas =
                0x7f080b46;
        public static int green_pencil_1 =
                0x7f080b47;
        public static int green_pennant =
                0x7f080b48;
        public static int green_percentage =
                0x7f080b49;
        public static int green_performance =
                0x7f080b4a;
        public static int green_perfume =
                0x7f080b4b;
        public static int green_piano =
                0x7f080b4c;
        public static int green_picture =
                0x7f080b4d;
        public static int green_picture_album =
                0x7f080b4e;
        public static int green_pie =
                0x7f080b4f;
        public static int green_pie_five =
                0x7f080b50;
        public static int green_pie_four =
                0x7f080b51;
        public static int green_pie_seven =
                0x7f080b52;
        public static int green_pie_six =
                0x7f080b53;
        public static int green_pie_three =
                0x7f080b54;
        public static int green_pie_two =
                0x7f080b55;
        public static int green_pig =
                0x7f080b56;
        public static int green_pig_zodiac =
                0x7f080b57;
        public static int green_pigeon =
                0x7f080b58;
        public static int green_pineapple =
                0x7f080b59;
        public static int green_pinwheel =
                0x7f080b5a;
        public static int green_play =
                0x7f080b5b;
        public static int green_play_volleyball =
                0x7f080b5c;
        public static int green_plug =
                0x7f080b5d;
        public static int green_plus =
                0x7f080b5e;
        public static int green_plus_cross =
                0x7f080b5f;
        public static int green_poker =
                0x7f080b60;
        public static int green_pot =
                0x7f080b61;
        public static int green_pouting_face =
                0x7f080b62;
        public static int green_prescription =
                0x7f080b63;
        public static int green_printer =
                0x7f080b64;
        public static int green_projector_two =
                0x7f080b65;
        public static int green_protect =
                0x7f080b66;
        public static int green_protection =
                0x7f080b67;
        public static int green_pumpkin =
                0x7f080b68;
        public static int green_puzzle =
                0x7f080b69;
        public static int green_rabbit =
                0x7f080b6a;
        public static int green_rabbit_zodiac =
                0x7f080b6b;
        public static int green_radio =
                0x7f080b6c;
        public static int green_railway =
                0x7f080b6d;
        public static int green_receiver =
                0x7f080b6e;
        public static int green_record =
                0x7f080b6f;
        public static int green_record_disc =
                0x7f080b70;
        public static int green_rectangular_circular_connection =
                0x7f080b71;
        public static int green_rectangular_circular_separation =
                0x7f080b72;
        public static int green_repair =
                0x7f080b73;
        public static int green_rice =
                0x7f080b74;
        public static int green_riding =
                0x7f080b75;
        public static int green_road_sign =
                0x7f080b76;
        public static int green_robot_one =
                0x7f080b77;
        public static int green_rocket_one =
                0x7f080b78;
        public static int green_rocking_horse =
                0x7f080b79;
        public static int green_rope_skipping =
                0x7f080b7a;
        public static int green_round_distortion =
                0x7f080b7b;
        public static int green_round_socket =
                0x7f080b7c;
        public static int green_ruler =
                0x7f080b7d;
        public static int green_sailboat_one =
                0x7f080b7e;
        public static int green_sailing =
                0x7f080b7f;
        public static int green_sapling =
                0x7f080b80;
        public static int green_schedule =
                0x7f080b81;
        public static int green_screenshot =
                0x7f080b82;
        public static int green_sd =
                0x7f080b83;
        public static int green_sd_card =
                0x7f080b84;
        public static int green_seal =
                0x7f080b85;
        public static int green_seedling =
                0x7f080b86;
        public static int green_server =
                0x7f080b87;
        public static int green_set_off =
                0x7f080b88;
        public static int green_setting_config =
                0x7f080b89;
        public static int green_setting_two =
                0x7f080b8a;
        public static int green_share_one =
                0x7f080b8b;
        public static int green_share_sys =
                0x7f080b8c;
        public static int green_share_two =
                0x7f080b8d;
        public static int green_shaver_one =
                0x7f080b8e;
        public static int green_sheep_zodiac =
                0x7f080b8f;
        public static int green_shield_add =
                0x7f080b90;
        public static int green_ship =
                0x7f080b91;
        public static int green_shopping =
                0x7f080b92;
        public static int green_shovel =
                0x7f080b93;
        public static int green_shovel_one =
                0x7f080b94;
        public static int green_shrimp =
                0x7f080b95;
        public static int green_signal =
                0x7f080b96;
        public static int green_signal_tower_one =
                0x7f080b97;
        public static int green_sim =
                0x7f080b98;
        public static int green_single_bed =
                0x7f080b99;
        public static int green_six_circular_connection =
                0x7f080b9a;
        public static int green_six_points =
                0x7f080b9b;
        public static int green_skating =
                0x7f080b9c;
        public static int green_sketch =
                0x7f080b9d;
        public static int green_skull =
                0x7f080b9e;
        public static int green_sleep_1 =
                0x7f080b9f;
        public static int green_slightly_frowning_face_whit_open_mouth =
                0x7f080ba0;
        public static int green_slightly_smiling_face =
                0x7f080ba1;
        public static int green_slippers =
                0x7f080ba2;
        public static int green_slippers_one =
                0x7f080ba3;
        public static int green_sly_face_whit_smile =
                0x7f080ba4;
        public static int green_smart_optimization =
                0x7f080ba5;
        public static int green_smiling_face =
                0x7f080ba6;
        public static int green_snake_zodiac =
                0x7f080ba7;
        public static int green_soccer =
                0x7f080ba8;
        public static int green_soccer_one =
                0x7f080ba9;
        public static int green_sofa =
                0x7f080baa;
        public static int green_sofa_two =
                0x7f080bab;
        public static int green_spanner_1 =
                0x7f080bac;
        public static int green_speaker =
                0x7f080bad;
        public static int green_speed_one =
                0x7f080bae;
        public static int green_spoon =
                0x7f080baf;
        public static int green_sport =
                0x7f080bb0;
        public static int green_sporting =
                0x7f080bb1;
        public static int green_star =
                0x7f080bb2;
        public static int green_steering_wheel =
                0x7f080bb3;
        public static int green_steoller =
                0x7f080bb4;
        public static int green_stereo_perspective =
                0x7f080bb5;
        public static int green_stock_market =
                0x7f080bb6;
        public static int green_stopwatch =
                0x7f080bb7;
        public static int green_stopwatch_start =
                0x7f080bb8;
        public static int green_subway =
                0x7f080bb9;
        public static int green_success =
                0x7f080bba;
        public static int green_surprised_face_with_open_big_mouth =
                0x7f080bbb;
        public static int green_surprised_face_with_open_mouth =
                0x7f080bbc;
        public static int green_surveillance_cameras =
                0x7f080bbd;
        public static int green_surveillance_cameras_two =
                0x7f080bbe;
        public static int green_switch_nintendo =
                0x7f080bbf;
        public static int green_symbol =
                0x7f080bc0;
        public static int green_symbol_double_x =
                0x7f080bc1;
        public static int green_symmetry =
                0x7f080bc2;
        public static int green_system =
                0x7f080bc3;
        public static int green_t_shirt =
                0x7f080bc4;
        public static int green_table_file =
                0x7f080bc5;
        public static int green_table_lamp =
                0x7f080bc6;
        public static int green_take_off_one =
                0x7f080bc7;
        public static int green_taobao =
                0x7f080bc8;
        public static int green_target_two =
                0x7f080bc9;
        public static int green_tea =
                0x7f080bca;
        public static int green_teeth =
                0x7f080bcb;
        public static int green_telegram =
                0x7f080bcc;
        public static int green_tennis =
                0x7f080bcd;
        public static int green_test_tube =
                0x7f080bce;
        public static int green_text_recognition =
                0x7f080bcf;
        public static int green_theme =
                0x7f080bd0;
        public static int green_thermometer =
                0x7f080bd1;
        public static int green_three_hexagons =
                0x7f080bd2;
        public static int green_three_slashes =
                0x7f080bd3;
        public static int green_three_triangles =
                0x7f080bd4;
        public static int green_thunderbolt =
                0x7f080bd5;
        public static int green_tickets_one =
                0x7f080bd6;
        public static int green_tiger_zodiac =
                0x7f080bd7;
        public static int green_tiktok =
                0x7f080bd8;
        public static int green_time =
                0x7f080bd9;
        public static int green_timer =
                0x7f080bda;
        public static int green_toilet =
                0x7f080bdb;
        public static int green_tomato =
                0x7f080bdc;
        public static int green_toolkit =
                0x7f080bdd;
        public static int green_torch =
                0x7f080bde;
        public static int green_tour_bus =
                0x7f080bdf;
        public static int green_tower =
                0x7f080be0;
        public static int green_tower_of_pisa =
                0x7f080be1;
        public static int green_trademark =
                0x7f080be2;
        public static int green_translate =
                0x7f080be3;
        public static int green_transporter =
                0x7f080be4;
        public static int green_treadmill =
                0x7f080be5;
        public static int green_treadmill_one =
                0x7f080be6;
        public static int green_treadmill_two =
                0x7f080be7;
        public static int green_tree =
                0x7f080be8;
        public static int green_tree_list =
                0x7f080be9;
        public static int green_tree_one =
                0x7f080bea;
        public static int green_trend_two =
                0x7f080beb;
        public static int green_triangle_round_rectangle =
                0x7f080bec;
        public static int green_triangle_ruler =
                0x7f080bed;
        public static int green_triangular_pyramid =
                0x7f080bee;
        public static int green_trophy =
                0x7f080bef;
        public static int green_tub =
                0x7f080bf0;
        public static int green_tumblr =
                0x7f080bf1;
        public static int green_tv_one =
                0x7f080bf2;
        public static int green_twitter =
                0x7f080bf3;
        public static int green_two_ellipses =
                0x7f080bf4;
        public static int green_two_triangles =
                0x7f080bf5;
        public static int green_two_triangles_two =
                0x7f080bf6;
        public static int green_ulikecam =
                0x7f080bf7;
        public static int green_upside_down_face =
                0x7f080bf8;
        public static int green_usb_memory_stick =
                0x7f080bf9;
        public static int green_usb_one =
                0x7f080bfa;
        public static int green_usb_type_c =
                0x7f080bfb;
        public static int green_vacation =
                0x7f080bfc;
        public static int green_vegetables =
                0x7f080bfd;
        public static int green_vial =
                0x7f080bfe;
        public static int green_video_one =
                0x7f080bff;
        public static int green_viencharts =
                0x7f080c00;
        public static int green_view_list =
                0x7f080c01;
        public static int green_vip =
                0x7f080c02;
        public static int green_voice =
                0x7f080c03;
        public static int green_voice_input =
                0x7f080c04;
        public static int green_volleyball =
                0x7f080c05;
        public static int green_wallet_one =
                0x7f080c06;
        public static int green_wallet_two =
                0x7f080c07;
        public static int green_washing_machine_one =
                0x7f080c08;
        public static int green_water_level =
                0x7f080c09;
        public static int green_water_rate =
                0x7f080c0a;
        public static int green_water_rate_two =
                0x7f080c0b;
        public static int green_watermelon =
                0x7f080c0c;
        public static int green_weary_face =
                0x7f080c0d;
        public static int green_web_page =
                0x7f080c0e;
        public static int green_webcam =
                0x7f080c0f;
        public static int green_wechat =
                0x7f080c10;
        public static int green_weibo =
                0x7f080c11;
        public static int green_weight =
                0x7f080c12;
        public static int green_weightlifting =
                0x7f080c13;
        public static int green_whale =
                0x7f080c14;
        public static int green_whirlwind =
                0x7f080c15;
        public static int green_whistling =
                0x7f080c16;
        public static int green_wifi =
                0x7f080c17;
        public static int green_windmill_one =
                0x7f080c18;
        public static int green_windmill_two =
                0x7f080c19;
        public static int green_windows =
                0x7f080c1a;
        public static int green_winking_face =
                0x7f080c1b;
        public static int green_winking_face_with_open_eyes =
                0x7f080c1c;
        public static int green_workbench =
                0x7f080c1d;
        public static int green_world =
                0x7f080c1e;
        public static int green_worried_face =
                0x7f080c1f;
        public static int green_youtube =
                0x7f080c20;
        public static int grey_acoustic =
                0x7f080c21;
        public static int grey_activity_source =
                0x7f080c22;
        public static int grey_add_one =
                0x7f080c23;
        public static int grey_add_text_two =
                0x7f080c24;
        public static int grey_adobe_illustrate =
                0x7f080c25;
        public static int grey_adobe_indesign =
                0x7f080c26;
        public static int grey_adobe_lightroom =
                0x7f080c27;
        public static int grey_adobe_photoshop =
                0x7f080c28;
        public static int grey_agreement =
                0x7f080c29;
        public static int grey_airplane =
                0x7f080c2a;
        public static int grey_airpods =
                0x7f080c2b;
        public static int grey_alarm_clock =
                0x7f080c2c;
        public static int grey_alipay =
                0x7f080c2d;
        public static int grey_analysis =
                0x7f080c2e;
        public static int grey_android =
                0x7f080c2f;
        public static int grey_angry_face =
                0x7f080c30;
        public static int grey_anguished_face =
                0x7f080c31;
        public static int grey_app_store =
                0x7f080c32;
        public static int grey_apple =
                0x7f080c33;
        public static int grey_apple_one =
                0x7f080c34;
        public static int grey_arc_de_triomphe =
                0x7f080c35;
        public static int grey_arithmetic =
                0x7f080c36;
        public static int grey_arithmetic_one =
                0x7f080c37;
        public static int grey_arrow_keys =
                0x7f080c38;
        public static int grey_asterisk =
                0x7f080c39;
        public static int grey_astonished_face =
                0x7f080c3a;
        public static int grey_attention =
                0x7f080c3b;
        public static int grey_audio_file =
                0x7f080c3c;
        public static int grey_average =
                0x7f080c3d;
        public static int grey_aviation =
                0x7f080c3e;
        public static int grey_avocado_one =
                0x7f080c3f;
        public static int grey_baby_feet =
                0x7f080c40;
        public static int grey_baby_taste =
                0x7f080c41;
        public static int grey_bachelor_cap_one =
                0x7f080c42;
        public static int grey_badminton =
                0x7f080c43;
        public static int grey_balance_one =
                0x7f080c44;
        public static int grey_banana =
                0x7f080c45;
        public static int grey_bank_card =
                0x7f080c46;
        public static int grey_baokemeng =
                0x7f080c47;
        public static int grey_barbecue =
                0x7f080c48;
        public static int grey_barber_clippers =
                0x7f080c49;
        public static int grey_baseball_bat =
                0x7f080c4a;
        public static int grey_basketball =
                0x7f080c4b;
        public static int grey_basketball_clothes =
                0x7f080c4c;
        public static int grey_basketball_stand =
                0x7f080c4d;
        public static int grey_bat =
                0x7f080c4e;
        public static int grey_battery_storage =
                0x7f080c4f;
        public static int grey_bear =
                0x7f080c50;
        public static int grey_beauty_instrument =
                0x7f080c51;
        public static int grey_bee =
                0x7f080c52;
        public static int grey_beer =
                0x7f080c53;
        public static int grey_beer_mug =
                0x7f080c54;
        public static int grey_behance =
                0x7f080c55;
        public static int grey_bird =
                0x7f080c56;
        public static int grey_birthday_cake =
                0x7f080c57;
        public static int grey_bitcoin =
                0x7f080c58;
        public static int grey_block =
                0x7f080c59;
        public static int grey_bloom =
                0x7f080c5a;
        public static int grey_blossom =
                0x7f080c5b;
        public static int grey_bluetooth =
                0x7f080c5c;
        public static int grey_bolt_one =
                0x7f080c5d;
        public static int grey_bone =
                0x7f080c5e;
        public static int grey_book =
                0x7f080c5f;
        public static int grey_book_one =
                0x7f080c60;
        public static int grey_booth =
                0x7f080c61;
        public static int grey_bottle_one =
                0x7f080c62;
        public static int grey_bottle_two =
                0x7f080c63;
        public static int grey_bowl =
                0x7f080c64;
        public static int grey_bowl_one =
                0x7f080c65;
        public static int grey_boxing =
                0x7f080c66;
        public static int grey_brain =
                0x7f080c67;
        public static int grey_brdige_three =
                0x7f080c68;
        public static int grey_bread =
                0x7f080c69;
        public static int grey_bread_one =
                0x7f080c6a;
        public static int grey_bridge_one =
                0x7f080c6b;
        public static int grey_bridge_two =
                0x7f080c6c;
        public static int grey_briefcase =
                0x7f080c6d;
        public static int grey_broadcast =
                0x7f080c6e;
        public static int grey_browser =
                0x7f080c6f;
        public static int grey_browser_chrome =
                0x7f080c70;
        public static int grey_browser_safari =
                0x7f080c71;
        public static int grey_bubble_chart =
                0x7f080c72;
        public static int grey_bug =
                0x7f080c73;
        public static int grey_building_four =
                0x7f080c74;
        public static int grey_building_one =
                0x7f080c75;
        public static int grey_building_three =
                0x7f080c76;
        public static int grey_bullet_map =
                0x7f080c77;
        public static int grey_bus_one =
                0x7f080c78;
        public static int grey_butterfly =
                0x7f080c79;
        public static int grey_bytedance =
                0x7f080c7a;
        public static int grey_cable_car =
                0x7f080c7b;
        public static int grey_cactus =
                0x7f080c7c;
        public static int grey_cake =
                0x7f080c7d;
        public static int grey_cake_three =
                0x7f080c7e;
        public static int grey_camera =
                0x7f080c7f;
        public static int grey_camera_one =
                0x7f080c80;
        public static int grey_camera_three =
                0x7f080c81;
        public static int grey_camera_two =
                0x7f080c82;
        public static int grey_camp =
                0x7f080c83;
        public static int grey_candy =
                0x7f080c84;
        public static int grey_cardioelectric =
                0x7f080c85;
        public static int grey_carrot =
                0x7f080c86;
        public static int grey_cast_screen =
                0x7f080c87;
        public static int grey_castle =
                0x7f080c88;
        public static int grey_cat =
                0x7f080c89;
        public static int grey_cattle =
                0x7f080c8a;
        public static int grey_cattle_zodiac =
                0x7f080c8b;
        public static int grey_caution =
                0x7f080c8c;
        public static int grey_cd =
                0x7f080c8d;
        public static int grey_ce_marking =
                0x7f080c8e;
        public static int grey_chafing_dish =
                0x7f080c8f;
        public static int grey_chafing_dish_one =
                0x7f080c90;
        public static int grey_charging_treasure =
                0x7f080c91;
        public static int grey_chart_graph =
                0x7f080c92;
        public static int grey_chart_histogram =
                0x7f080c93;
        public static int grey_chart_histogram_one =
                0x7f080c94;
        public static int grey_chart_histogram_two =
                0x7f080c95;
        public static int grey_chart_line =
                0x7f080c96;
        public static int grey_chart_line_area =
                0x7f080c97;
        public static int grey_chart_pie_one =
                0x7f080c98;
        public static int grey_chart_proportion =
                0x7f080c99;
        public static int grey_chart_scatter =
                0x7f080c9a;
        public static int grey_chart_stock =
                0x7f080c9b;
        public static int grey_check =
                0x7f080c9c;
        public static int grey_check_one =
                0x7f080c9d;
        public static int grey_cheese =
                0x7f080c9e;
        public static int grey_chef_hat_one =
                0x7f080c9f;
        public static int grey_cherry =
                0x7f080ca0;
        public static int grey_chess_one =
                0x7f080ca1;
        public static int grey_chicken =
                0x7f080ca2;
        public static int grey_chicken_leg =
                0x7f080ca3;
        public static int grey_chicken_zodiac =
                0x7f080ca4;
        public static int grey_chili =
                0x7f080ca5;
        public static int grey_chimney =
                0x7f080ca6;
        public static int grey_chinese_pavilion =
                0x7f080ca7;
        public static int grey_chopsticks_fork =
                0x7f080ca8;
        public static int grey_christmas_tree =
                0x7f080ca9;
        public static int grey_christmas_tree_one =
                0x7f080caa;
        public static int grey_church_one =
                0x7f080cab;
        public static int grey_church_two =
                0x7f080cac;
        public static int grey_circles_seven =
                0x7f080cad;
        public static int grey_circus =
                0x7f080cae;
        public static int grey_city =
                0x7f080caf;
        public static int grey_city_gate =
                0x7f080cb0;
        public static int grey_city_one =
                0x7f080cb1;
        public static int grey_clock_tower =
                0x7f080cb2;
        public static int grey_close =
                0x7f080cb3;
        public static int grey_coconut_tree =
                0x7f080cb4;
        public static int grey_code =
                0x7f080cb5;
        public static int grey_code_one =
                0x7f080cb6;
        public static int grey_color_card =
                0x7f080cb7;
        public static int grey_comb =
                0x7f080cb8;
        public static int grey_commodity =
                0x7f080cb9;
        public static int grey_compass =
                0x7f080cba;
        public static int grey_components =
                0x7f080cbb;
        public static int grey_cones =
                0x7f080cbc;
        public static int grey_confused_face =
                0x7f080cbd;
        public static int grey_connect =
                0x7f080cbe;
        public static int grey_connection_box =
                0x7f080cbf;
        public static int grey_connection_point =
                0x7f080cc0;
        public static int grey_consume =
                0x7f080cc1;
        public static int grey_cooking =
                0x7f080cc2;
        public static int grey_coordinate_system =
                0x7f080cc3;
        public static int grey_correct =
                0x7f080cc4;
        public static int grey_cosmetic_brush =
                0x7f080cc5;
        public static int grey_court =
                0x7f080cc6;
        public static int grey_cpu =
                0x7f080cc7;
        public static int grey_crab =
                0x7f080cc8;
        public static int grey_cross_ring_two =
                0x7f080cc9;
        public static int grey_cruise =
                0x7f080cca;
        public static int grey_cube_three =
                0x7f080ccb;
        public static int grey_curve_adjustment =
                0x7f080ccc;
        public static int grey_cuvette =
                0x7f080ccd;
        public static int grey_data =
                0x7f080cce;
        public static int grey_data_display =
                0x7f080ccf;
        public static int grey_data_screen =
                0x7f080cd0;
        public static int grey_data_sheet =
                0x7f080cd1;
        public static int grey_data_switching =
                0x7f080cd2;
        public static int grey_database_code =
                0x7f080cd3;
        public static int grey_database_point =
                0x7f080cd4;
        public static int grey_database_success =
                0x7f080cd5;
        public static int grey_database_time =
                0x7f080cd6;
        public static int grey_date_comes_back =
                0x7f080cd7;
        public static int grey_death_star =
                0x7f080cd8;
        public static int grey_deer =
                0x7f080cd9;
        public static int grey_degree_hat =
                0x7f080cda;
        public static int grey_devices =
                0x7f080cdb;
        public static int grey_diamond_ring =
                0x7f080cdc;
        public static int grey_diamonds =
                0x7f080cdd;
        public static int grey_digital_watches =
                0x7f080cde;
        public static int grey_disappointed_face =
                0x7f080cdf;
        public static int grey_disk_one =
                0x7f080ce0;
        public static int grey_display =
                0x7f080ce1;
        public static int grey_distraught_face =
                0x7f080ce2;
        public static int grey_division =
                0x7f080ce3;
        public static int grey_doc_search_two =
                0x7f080ce4;
        public static int grey_dog =
                0x7f080ce5;
        public static int grey_dog_zodiac =
                0x7f080ce6;
        public static int grey_dolphin =
                0x7f080ce7;
        public static int grey_dome =
                0x7f080ce8;
        public static int grey_door_handle =
                0x7f080ce9;
        public static int grey_double_bed =
                0x7f080cea;
        public static int grey_doughnut =
                0x7f080ceb;
        public static int grey_dragon_zodiac =
                0x7f080cec;
        public static int grey_dribble =
                0x7f080ced;
        public static int grey_drink =
                0x7f080cee;
        public static int grey_drone =
                0x7f080cef;
        public static int grey_drone_one =
                0x7f080cf0;
        public static int grey_dubai =
                0x7f080cf1;
        public static int grey_duck =
                0x7f080cf2;
        public static int grey_dumbbel_line =
                0x7f080cf3;
        public static int grey_dumbbell =
                0x7f080cf4;
        public static int grey_dvi =
                0x7f080cf5;
        public static int grey_eagle =
                0x7f080cf6;
        public static int grey_egg =
                0x7f080cf7;
        public static int grey_eggplant =
                0x7f080cf8;
        public static int grey_eiffel_tower =
                0x7f080cf9;
        public static int grey_electronic_door_lock =
                0x7f080cfa;
        public static int grey_elephant =
                0x7f080cfb;
        public static int grey_elevator =
                0x7f080cfc;
        public static int grey_emotion_happy =
                0x7f080cfd;
        public static int grey_emotion_unhappy =
                0x7f080cfe;
        public static int grey_endless =
                0x7f080cff;
        public static int grey_english_mustache =
                0x7f080d00;
        public static int grey_entertainment =
                0x7f080d01;
        public static int grey_error =
                0x7f080d02;
        public static int grey_exchange_four =
                0x7f080d03;
        public static int grey_experiment =
                0x7f080d04;
        public static int grey_experiment_one =
                0x7f080d05;
        public static int grey_expressionless_face =
                0x7f080d06;
        public static int grey_eyes =
                0x7f080d07;
        public static int grey_face_powder =
                0x7f080d08;
        public static int grey_face_without_mouth =
                0x7f080d09;
        public static int grey_facebook =
                0x7f080d0a;
        public static int grey_facebook_one =
                0x7f080d0b;
        public static int grey_facetime =
                0x7f080d0c;
        public static int grey_facial_cleanser =
                0x7f080d0d;
        public static int grey_factory_building =
                0x7f080d0e;
        public static int grey_fence_one =
                0x7f080d0f;
        public static int grey_fence_two =
                0x7f080d10;
        public static int grey_ferris_wheel =
                0x7f080d11;
        public static int grey_figma =
                0x7f080d12;
        public static int grey_figma_component =
                0x7f080d13;
        public static int grey_file_cabinet =
                0x7f080d14;
        public static int grey_file_code =
                0x7f080d15;
        public static int grey_file_excel =
                0x7f080d16;
        public static int grey_file_gif =
                0x7f080d17;
        public static int grey_file_hash =
                0x7f080d18;
        public static int grey_file_jpg =
                0x7f080d19;
        public static int grey_file_music =
                0x7f080d1a;
    }
}
