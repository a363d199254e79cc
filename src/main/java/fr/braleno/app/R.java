package fr.braleno.app;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int fade_in_dialog = 0x7f01001c;

    public static final int fade_out_dialog = 0x7f01001e;

    public static final int fade_up = 0x7f01001f;

    public static final int slide_down = 0x7f010032;

    public static final int slide_up = 0x7f010033;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f060042;

    public static final int colorAccent = 0x7f060056;

    public static final int primary = 0x7f06035f;

    public static final int white = 0x7f060383;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ad = 0x7f080082;

    public static final int arrow_down = 0x7f080109;

    public static final int arrow_spinner = 0x7f08010a;

    public static final int bell = 0x7f08010d;

    public static final int betclic_1 = 0x7f08010e;

    public static final int betclic_2 = 0x7f08010f;

    public static final int betclic_3a = 0x7f080110;

    public static final int betclic_3b = 0x7f080111;

    public static final int betclic_4 = 0x7f080112;

    public static final int betclic_5 = 0x7f080113;

    public static final int betclic_ba = 0x7f080114;

    public static final int betclic_bb = 0x7f080115;

    public static final int betclic_d = 0x7f080116;

    public static final int bookmaker_betclic = 0x7f080117;

    public static final int bookmaker_pmu = 0x7f080118;

    public static final int bookmaker_pmufr = 0x7f080119;

    public static final int bookmaker_small_betclic = 0x7f08011a;

    public static final int bookmaker_small_pmu = 0x7f08011b;

    public static final int bookmaker_small_pmufr = 0x7f08011c;

    public static final int bookmaker_small_zeturf = 0x7f08011d;

    public static final int bookmaker_zeturf = 0x7f08011e;

    public static final int bookmakers_number_background = 0x7f08011f;

    public static final int bookmakers_offer_button_background = 0x7f080120;

    public static final int button_fiche_course = 0x7f08012a;

    public static final int c = 0x7f08012b;

    public static final int c_ordre = 0x7f08012c;

    public static final int cgu = 0x7f08012d;

    public static final int chevron_left = 0x7f08012e;

    public static final int chevron_right = 0x7f08012f;

    public static final int chevron_vert = 0x7f080130;

    public static final int close_circle = 0x7f080133;

    public static final int cote_border = 0x7f080148;

    public static final int cote_selected_border = 0x7f080149;

    public static final int delete = 0x7f08014a;

    public static final int email = 0x7f080158;

    public static final int gambling_france_background = 0x7f0801ab;

    public static final int gambling_france_gouv = 0x7f0801ac;

    public static final int green_arrow = 0x7f0801af;

    public static final int green_button_border = 0x7f0801b0;

    public static final int green_button_full = 0x7f0801b1;

    public static final int grey_border = 0x7f0801b2;

    public static final int grey_border_full = 0x7f0801b3;

    public static final int heart = 0x7f0801b4;

    public static final int ic_launcher_background = 0x7f0801c5;

    public static final int ic_launcher_foreground = 0x7f0801c6;

    public static final int ic_ws_settings = 0x7f0801d6;

    public static final int icon = 0x7f0801d7;

    public static final int icon_arrivee = 0x7f0801d8;

    public static final int icon_arrivee_selected = 0x7f0801d9;

    public static final int icon_bookmakers = 0x7f0801da;

    public static final int icon_bookmakers_selected = 0x7f0801db;

    public static final int icon_home = 0x7f0801dc;

    public static final int icon_home_selected = 0x7f0801dd;

    public static final int icon_live = 0x7f0801de;

    public static final int icon_live_selected = 0x7f0801df;

    public static final int icon_notif = 0x7f0801e0;

    public static final int icon_programme = 0x7f0801e1;

    public static final int icon_programme_selected = 0x7f0801e2;

    public static final int icon_prono = 0x7f0801e3;

    public static final int icon_prono_selected = 0x7f0801e4;

    public static final int icon_rate_bad = 0x7f0801e5;

    public static final int icon_rate_good = 0x7f0801e6;

    public static final int icon_rate_middle = 0x7f0801e7;

    public static final int info = 0x7f0801e9;

    public static final int info_gris = 0x7f0801ea;

    public static final int list_view_border = 0x7f0801eb;

    public static final int logo_splash = 0x7f0801ec;

    public static final int m = 0x7f0801ed;

    public static final int menu = 0x7f08027c;

    public static final int orange_button_border = 0x7f0802b1;

    public static final int p5 = 0x7f0802b2;

    public static final int pari_2_4 = 0x7f0802b3;

    public static final int pencil = 0x7f0802b4;

    public static final int quarte = 0x7f0802c1;

    public static final int quinte = 0x7f0802c2;

    public static final int quinte_last_border = 0x7f0802c3;

    public static final int quinte_next_border = 0x7f0802c4;

    public static final int s = 0x7f0802c6;

    public static final int settings = 0x7f0802c8;

    public static final int small_calendar = 0x7f0802e0;

    public static final int splash_screen = 0x7f0802e1;

    public static final int star = 0x7f0802e2;

    public static final int star_empty = 0x7f0802e3;

    public static final int star_empty_white = 0x7f0802e4;

    public static final int star_full = 0x7f0802e5;

    public static final int star_full_white = 0x7f0802e6;

    public static final int super4 = 0x7f0802e8;

    public static final int t = 0x7f0802e9;

    public static final int target = 0x7f0802ec;

    public static final int toggle_off = 0x7f0802ef;

    public static final int toggle_on = 0x7f0802f0;

    public static final int tr = 0x7f0802f3;

    public static final int tr_0 = 0x7f0802f4;

    public static final int white_circle = 0x7f0802f5;

    public static final int zeturf_234 = 0x7f0802f7;

    public static final int zeturf_345 = 0x7f0802f8;

    public static final int zeturf_jg = 0x7f0802f9;

    public static final int zeturf_jp = 0x7f0802fa;

    public static final int zeturf_ju = 0x7f0802fb;

    public static final int zeturf_s4 = 0x7f0802fc;

    public static final int zeturf_sg = 0x7f0802fd;

    public static final int zeturf_sp = 0x7f0802fe;

    public static final int zeturf_tr = 0x7f0802ff;

    public static final int zeturf_tri = 0x7f080300;

    public static final int zeturf_z24 = 0x7f080301;

    public static final int zeturf_z4 = 0x7f080302;

    public static final int zeturf_z5 = 0x7f080303;

    public static final int zeturf_zc = 0x7f080304;

    public static final int zeturf_zs = 0x7f080305;
  }

  public static final class id {
    private id() {}

    public static final int accueil_bookmaker_banner = 0x7f0a0035;

    public static final int accueil_last_quinte = 0x7f0a0036;

    public static final int accueil_next_quinte = 0x7f0a0037;

    public static final int accueil_races_list = 0x7f0a0038;

    public static final int accueil_races_title = 0x7f0a0039;

    public static final int accueil_reunions_list = 0x7f0a003a;

    public static final int accueil_reunions_title = 0x7f0a003b;

    public static final int accueil_taboola = 0x7f0a003c;

    public static final int addapptr_banner_container = 0x7f0a005d;

    public static final int arrivee_bookmaker_banner = 0x7f0a00ad;

    public static final int arrivee_data_container = 0x7f0a00ae;

    public static final int arrivee_horse_title = 0x7f0a00af;

    public static final int arrivee_list = 0x7f0a00b0;

    public static final int arrivee_name = 0x7f0a00b1;

    public static final int arrivee_no_data = 0x7f0a00b2;

    public static final int arrivee_number = 0x7f0a00b3;

    public static final int arrivee_number_title = 0x7f0a00b4;

    public static final int arrivee_place = 0x7f0a00b5;

    public static final int arrivee_place_title = 0x7f0a00b6;

    public static final int arrivee_rapport_bet_betclic = 0x7f0a00b7;

    public static final int arrivee_rapport_bet_betclic_separator = 0x7f0a00b8;

    public static final int arrivee_rapport_bet_pmu = 0x7f0a00b9;

    public static final int arrivee_rapport_bet_pmu_separator = 0x7f0a00ba;

    public static final int arrivee_rapport_bet_pmufr = 0x7f0a00bb;

    public static final int arrivee_rapport_bet_pmufr_separator = 0x7f0a00bc;

    public static final int arrivee_rapport_bet_title = 0x7f0a00bd;

    public static final int arrivee_rapport_bet_zeturf = 0x7f0a00be;

    public static final int arrivee_rapport_bet_zeturf_separator = 0x7f0a00bf;

    public static final int arrivee_rapport_title_cell_logo = 0x7f0a00c0;

    public static final int arrivee_rapport_title_cell_value = 0x7f0a00c1;

    public static final int arrivee_rapports_all_container = 0x7f0a00c2;

    public static final int arrivee_rapports_all_selector = 0x7f0a00c3;

    public static final int arrivee_rapports_betclic_bookmaker = 0x7f0a00c4;

    public static final int arrivee_rapports_betclic_container = 0x7f0a00c5;

    public static final int arrivee_rapports_betclic_selector = 0x7f0a00c6;

    public static final int arrivee_rapports_container = 0x7f0a00c7;

    public static final int arrivee_rapports_pmu_bookmaker = 0x7f0a00c8;

    public static final int arrivee_rapports_pmu_container = 0x7f0a00c9;

    public static final int arrivee_rapports_pmu_selector = 0x7f0a00ca;

    public static final int arrivee_rapports_pmufr_bookmaker = 0x7f0a00cb;

    public static final int arrivee_rapports_title = 0x7f0a00cc;

    public static final int arrivee_rapports_zeturf_bookmaker = 0x7f0a00cd;

    public static final int arrivee_rapports_zeturf_container = 0x7f0a00ce;

    public static final int arrivee_rapports_zeturf_selector = 0x7f0a00cf;

    public static final int arrivee_see_zeturf = 0x7f0a00d0;

    public static final int arrivee_taboola = 0x7f0a00d1;

    public static final int arrivee_title = 0x7f0a00d2;

    public static final int arrivee_title_container = 0x7f0a00d3;

    public static final int arrivee_zeturf_container = 0x7f0a00d4;

    public static final int arrivee_zeturf_cote = 0x7f0a00d5;

    public static final int bookmaker_accept = 0x7f0a00ec;

    public static final int bookmaker_ad = 0x7f0a00ed;

    public static final int bookmaker_banner_ad = 0x7f0a00ee;

    public static final int bookmaker_banner_image = 0x7f0a00ef;

    public static final int bookmaker_container = 0x7f0a00f0;

    public static final int bookmaker_description = 0x7f0a00f1;

    public static final int bookmaker_logo = 0x7f0a00f2;

    public static final int bookmaker_name = 0x7f0a00f3;

    public static final int bookmaker_number = 0x7f0a00f4;

    public static final int bookmaker_offer = 0x7f0a00f5;

    public static final int bookmaker_offers = 0x7f0a00f6;

    public static final int bookmaker_separator = 0x7f0a00f7;

    public static final int bookmaker_text = 0x7f0a00f8;

    public static final int bookmakers_recycler_view = 0x7f0a00f9;

    public static final int cotes_betclic_container = 0x7f0a0141;

    public static final int cotes_betclic_value = 0x7f0a0142;

    public static final int cotes_bookmaker_banner = 0x7f0a0143;

    public static final int cotes_cotainer = 0x7f0a0144;

    public static final int cotes_horse_name = 0x7f0a0145;

    public static final int cotes_list = 0x7f0a0146;

    public static final int cotes_pmu_container = 0x7f0a0147;

    public static final int cotes_pmu_value = 0x7f0a0148;

    public static final int cotes_pmufr_container = 0x7f0a0149;

    public static final int cotes_pmufr_value = 0x7f0a014a;

    public static final int cotes_taboola = 0x7f0a014b;

    public static final int cotes_zeturf_container = 0x7f0a014c;

    public static final int cotes_zeturf_value = 0x7f0a014d;

    public static final int course_bookmaker_banner = 0x7f0a014f;

    public static final int course_fragment_back = 0x7f0a0150;

    public static final int course_fragment_tabs = 0x7f0a0151;

    public static final int course_fragment_title = 0x7f0a0152;

    public static final int course_fragment_view_pager = 0x7f0a0153;

    public static final int course_list_fragment_courses_list = 0x7f0a0154;

    public static final int course_list_taboola = 0x7f0a0155;

    public static final int date_picker_component = 0x7f0a015d;

    public static final int date_picker_leave = 0x7f0a015e;

    public static final int date_picker_ok = 0x7f0a015f;

    public static final int etude_container = 0x7f0a0195;

    public static final int etude_partants_base_text = 0x7f0a0196;

    public static final int etude_partants_base_title = 0x7f0a0197;

    public static final int etude_partants_crush_text = 0x7f0a0198;

    public static final int etude_partants_crush_title = 0x7f0a0199;

    public static final int etude_partants_poker_text = 0x7f0a019a;

    public static final int etude_partants_poker_title = 0x7f0a019b;

    public static final int etude_partants_regret_text = 0x7f0a019c;

    public static final int etude_partants_regret_title = 0x7f0a019d;

    public static final int etude_partants_title = 0x7f0a019e;

    public static final int etude_separator = 0x7f0a019f;

    public static final int favorite_courses_selector = 0x7f0a01d5;

    public static final int favorite_courses_title = 0x7f0a01d6;

    public static final int favorite_reunions_selector = 0x7f0a01d7;

    public static final int favorite_reunions_title = 0x7f0a01d8;

    public static final int favorite_separator = 0x7f0a01d9;

    public static final int fiche_course_addapptr_banner = 0x7f0a01da;

    public static final int fiche_course_back = 0x7f0a01db;

    public static final int fiche_course_favorite = 0x7f0a01dc;

    public static final int fiche_course_header = 0x7f0a01dd;

    public static final int fiche_course_infos = 0x7f0a01de;

    public static final int fiche_course_name = 0x7f0a01df;

    public static final int fiche_course_place = 0x7f0a01e0;

    public static final int fiche_course_tablayout = 0x7f0a01e1;

    public static final int fiche_course_toolbar = 0x7f0a01e2;

    public static final int fiche_course_type = 0x7f0a01e3;

    public static final int fiche_course_type_container = 0x7f0a01e4;

    public static final int fiche_course_view_pager = 0x7f0a01e5;

    public static final int gambling_description = 0x7f0a01f9;

    public static final int gambling_layout = 0x7f0a01fa;

    public static final int gambling_logo = 0x7f0a01fb;

    public static final int gambling_title = 0x7f0a01fc;

    public static final int home_gambling = 0x7f0a020d;

    public static final int infos_popup_bets_container = 0x7f0a0221;

    public static final int infos_popup_bets_list = 0x7f0a0222;

    public static final int infos_popup_bets_logo = 0x7f0a0223;

    public static final int infos_popup_bets_name = 0x7f0a0224;

    public static final int infos_popup_bets_selector = 0x7f0a0225;

    public static final int infos_popup_bets_title = 0x7f0a0226;

    public static final int infos_popup_conditions_conditions = 0x7f0a0227;

    public static final int infos_popup_conditions_conditions_title = 0x7f0a0228;

    public static final int infos_popup_conditions_container = 0x7f0a0229;

    public static final int infos_popup_conditions_distance = 0x7f0a022a;

    public static final int infos_popup_conditions_distance_title = 0x7f0a022b;

    public static final int infos_popup_conditions_ground = 0x7f0a022c;

    public static final int infos_popup_conditions_ground_title = 0x7f0a022d;

    public static final int infos_popup_conditions_horses = 0x7f0a022e;

    public static final int infos_popup_conditions_horses_title = 0x7f0a022f;

    public static final int infos_popup_conditions_price = 0x7f0a0230;

    public static final int infos_popup_conditions_price_title = 0x7f0a0231;

    public static final int infos_popup_conditions_selector = 0x7f0a0232;

    public static final int infos_popup_conditions_title = 0x7f0a0233;

    public static final int infos_popup_conditions_view = 0x7f0a0234;

    public static final int loader = 0x7f0a0251;

    public static final int main_addapptr_banner = 0x7f0a0258;

    public static final int main_calendar = 0x7f0a0259;

    public static final int main_container = 0x7f0a025a;

    public static final int main_favorite = 0x7f0a025b;

    public static final int main_infos = 0x7f0a025c;

    public static final int main_loader = 0x7f0a025d;

    public static final int main_settings = 0x7f0a025e;

    public static final int main_tabBar = 0x7f0a025f;

    public static final int main_title = 0x7f0a0260;

    public static final int partants_bookmaker_banner = 0x7f0a036b;

    public static final int partants_casaque = 0x7f0a036c;

    public static final int partants_chevron_container = 0x7f0a036d;

    public static final int partants_chevron_icon = 0x7f0a036e;

    public static final int partants_data_container = 0x7f0a036f;

    public static final int partants_description = 0x7f0a0370;

    public static final int partants_descripton_container = 0x7f0a0371;

    public static final int partants_fiche = 0x7f0a0372;

    public static final int partants_infos = 0x7f0a0373;

    public static final int partants_list = 0x7f0a0374;

    public static final int partants_name = 0x7f0a0375;

    public static final int partants_see_all_container = 0x7f0a0376;

    public static final int partants_see_all_icon = 0x7f0a0377;

    public static final int partants_taboola = 0x7f0a0378;

    public static final int partants_title_container = 0x7f0a0379;

    public static final int partants_zeturf_container = 0x7f0a037a;

    public static final int partants_zeturf_cote = 0x7f0a037b;

    public static final int press_horse_citations = 0x7f0a0388;

    public static final int press_horse_name = 0x7f0a0389;

    public static final int press_horse_number = 0x7f0a038a;

    public static final int press_paper_layout = 0x7f0a038b;

    public static final int press_paper_name = 0x7f0a038c;

    public static final int press_paper_prono_1 = 0x7f0a038d;

    public static final int press_paper_prono_2 = 0x7f0a038e;

    public static final int press_paper_prono_3 = 0x7f0a038f;

    public static final int press_paper_prono_4 = 0x7f0a0390;

    public static final int press_paper_prono_5 = 0x7f0a0391;

    public static final int press_paper_prono_6 = 0x7f0a0392;

    public static final int press_paper_prono_7 = 0x7f0a0393;

    public static final int press_paper_prono_8 = 0x7f0a0394;

    public static final int presse_bookmaker_banner = 0x7f0a0395;

    public static final int presse_horse_citations_title = 0x7f0a0396;

    public static final int presse_horse_container = 0x7f0a0397;

    public static final int presse_horse_list = 0x7f0a0398;

    public static final int presse_horse_number_title = 0x7f0a0399;

    public static final int presse_horse_title = 0x7f0a039a;

    public static final int presse_paper_list = 0x7f0a039b;

    public static final int presse_taboola = 0x7f0a039c;

    public static final int programme_bookmaker_banner = 0x7f0a03a0;

    public static final int programme_courses_list = 0x7f0a03a1;

    public static final int programme_courses_taboola = 0x7f0a03a2;

    public static final int programme_reunions_list = 0x7f0a03a3;

    public static final int programme_reunions_no_data = 0x7f0a03a4;

    public static final int programme_reunions_taboola = 0x7f0a03a5;

    public static final int programme_reunions_today_container = 0x7f0a03a6;

    public static final int programme_reunions_today_date_text = 0x7f0a03a7;

    public static final int programme_reunions_today_date_value = 0x7f0a03a8;

    public static final int programme_reunions_tomorrow_container = 0x7f0a03a9;

    public static final int programme_reunions_tomorrow_date_text = 0x7f0a03aa;

    public static final int programme_reunions_tomorrow_date_value = 0x7f0a03ab;

    public static final int programme_reunions_yesterday_container = 0x7f0a03ac;

    public static final int programme_reunions_yesterday_date_text = 0x7f0a03ad;

    public static final int programme_reunions_yesterday_date_value = 0x7f0a03ae;

    public static final int programme_tabs = 0x7f0a03af;

    public static final int programme_view_pager = 0x7f0a03b0;

    public static final int pronos_bet = 0x7f0a03b8;

    public static final int pronos_bookmaker_banner = 0x7f0a03b9;

    public static final int pronos_list = 0x7f0a03ba;

    public static final int pronos_name = 0x7f0a03bb;

    public static final int pronos_number = 0x7f0a03bc;

    public static final int pronos_place = 0x7f0a03bd;

    public static final int pronos_see_zeturf = 0x7f0a03be;

    public static final int pronos_taboola = 0x7f0a03bf;

    public static final int pronos_text = 0x7f0a03c0;

    public static final int quinte_arrivee = 0x7f0a03c2;

    public static final int quinte_arrivee_container = 0x7f0a03c3;

    public static final int quinte_date = 0x7f0a03c4;

    public static final int quinte_discipline_text = 0x7f0a03c5;

    public static final int quinte_discipline_title = 0x7f0a03c6;

    public static final int quinte_distance_text = 0x7f0a03c7;

    public static final int quinte_distance_title = 0x7f0a03c8;

    public static final int quinte_favorite = 0x7f0a03c9;

    public static final int quinte_lieu = 0x7f0a03ca;

    public static final int quinte_logo = 0x7f0a03cb;

    public static final int quinte_nb_horses_text = 0x7f0a03cc;

    public static final int quinte_nb_horses_title = 0x7f0a03cd;

    public static final int quinte_open_icon = 0x7f0a03ce;

    public static final int quinte_prix = 0x7f0a03cf;

    public static final int quinte_prix_text = 0x7f0a03d0;

    public static final int quinte_prix_title = 0x7f0a03d1;

    public static final int quinte_reunion_container = 0x7f0a03d2;

    public static final int quinte_reunion_course = 0x7f0a03d3;

    public static final int quinte_title = 0x7f0a03d4;

    public static final int quinte_title_container = 0x7f0a03d5;

    public static final int race_date = 0x7f0a03d6;

    public static final int race_favorite = 0x7f0a03d7;

    public static final int race_infos_container = 0x7f0a03d8;

    public static final int race_name = 0x7f0a03d9;

    public static final int race_number = 0x7f0a03da;

    public static final int race_prix = 0x7f0a03db;

    public static final int race_settings_delete = 0x7f0a03dc;

    public static final int race_settings_name = 0x7f0a03dd;

    public static final int race_settings_price = 0x7f0a03de;

    public static final int race_type = 0x7f0a03df;

    public static final int race_type_container = 0x7f0a03e0;

    public static final int record_fragment_container = 0x7f0a03e5;

    public static final int reunion_favorite = 0x7f0a03eb;

    public static final int reunion_infos = 0x7f0a03ec;

    public static final int reunion_name = 0x7f0a03ed;

    public static final int reunion_number = 0x7f0a03ee;

    public static final int reunion_settings_delete = 0x7f0a03ef;

    public static final int reunion_settings_name = 0x7f0a03f0;

    public static final int settings_back = 0x7f0a0427;

    public static final int settings_bug_container = 0x7f0a0428;

    public static final int settings_cgu_back = 0x7f0a0429;

    public static final int settings_cgu_container = 0x7f0a042a;

    public static final int settings_cgu_webview = 0x7f0a042b;

    public static final int settings_contact_container = 0x7f0a042c;

    public static final int settings_favoite_abo_quinte = 0x7f0a042d;

    public static final int settings_favoite_quinte_container = 0x7f0a042e;

    public static final int settings_favoite_quinte_toggle = 0x7f0a042f;

    public static final int settings_favorite_back = 0x7f0a0430;

    public static final int settings_favorite_container = 0x7f0a0431;

    public static final int settings_favorite_races_list = 0x7f0a0432;

    public static final int settings_favorite_reunions_list = 0x7f0a0433;

    public static final int settings_notification_container = 0x7f0a0434;

    public static final int settings_notifications_back = 0x7f0a0435;

    public static final int settings_notifications_before_alert = 0x7f0a0436;

    public static final int settings_notifications_before_alert_toggle = 0x7f0a0437;

    public static final int settings_notifications_official_alert = 0x7f0a0438;

    public static final int settings_notifications_official_alert_toggle = 0x7f0a0439;

    public static final int settings_notifications_provisional_alert = 0x7f0a043a;

    public static final int settings_notifications_provisional_alert_toggle = 0x7f0a043b;

    public static final int settings_privacy = 0x7f0a043c;

    public static final int settings_rate_back = 0x7f0a043d;

    public static final int settings_rate_bad_container = 0x7f0a043e;

    public static final int settings_rate_container = 0x7f0a043f;

    public static final int settings_rate_details_accept = 0x7f0a0440;

    public static final int settings_rate_details_container = 0x7f0a0441;

    public static final int settings_rate_details_refuse = 0x7f0a0442;

    public static final int settings_rate_good_container = 0x7f0a0443;

    public static final int settings_rate_middle_container = 0x7f0a0444;

    public static final int settings_title = 0x7f0a0445;

    public static final int settings_version = 0x7f0a0446;

    public static final int settings_ws = 0x7f0a0447;

    public static final int settings_ws_image = 0x7f0a0448;

    public static final int settings_ws_switch = 0x7f0a0449;

    public static final int tab_bar_bookmakers = 0x7f0a048c;

    public static final int tab_bar_bookmakers_icon = 0x7f0a048d;

    public static final int tab_bar_bookmakers_text = 0x7f0a048e;

    public static final int tab_bar_finish = 0x7f0a048f;

    public static final int tab_bar_finish_icon = 0x7f0a0490;

    public static final int tab_bar_finish_text = 0x7f0a0491;

    public static final int tab_bar_home = 0x7f0a0492;

    public static final int tab_bar_home_icon = 0x7f0a0493;

    public static final int tab_bar_home_text = 0x7f0a0494;

    public static final int tab_bar_programme = 0x7f0a0495;

    public static final int tab_bar_programme_icon = 0x7f0a0496;

    public static final int tab_bar_programme_text = 0x7f0a0497;

    public static final int tab_bar_prono = 0x7f0a0498;

    public static final int tab_bar_prono_icon = 0x7f0a0499;

    public static final int tab_bar_prono_text = 0x7f0a049a;

    public static final int webview = 0x7f0a04fb;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0d001e;

    public static final int addapptr_banner = 0x7f0d001f;

    public static final int arrivee_cell = 0x7f0d0034;

    public static final int arrivee_rapport_bet_cell = 0x7f0d0035;

    public static final int arrivee_rapport_title_cell = 0x7f0d0036;

    public static final int bookmaker_banner = 0x7f0d0037;

    public static final int bookmaker_popup = 0x7f0d0038;

    public static final int bookmakers_cell = 0x7f0d0039;

    public static final int bookmakers_fragment = 0x7f0d003a;

    public static final int date_picker_fragment = 0x7f0d0043;

    public static final int gambling_france_cell_view = 0x7f0d0064;

    public static final int gambling_france_view = 0x7f0d0065;

    public static final int home_fragment = 0x7f0d0066;

    public static final int infos_popup_bets_cell = 0x7f0d006a;

    public static final int infos_popup_fragment = 0x7f0d006b;

    public static final int loader_fragment = 0x7f0d006d;

    public static final int meeting_cell = 0x7f0d00bc;

    public static final int meeting_fragment = 0x7f0d00bd;

    public static final int meeting_list_fragment = 0x7f0d00be;

    public static final int odds_cell = 0x7f0d00ee;

    public static final int press_horse_cell = 0x7f0d0100;

    public static final int press_paper_cell = 0x7f0d0101;

    public static final int programme_fragment = 0x7f0d0102;

    public static final int programme_meeting_fragment = 0x7f0d0103;

    public static final int programme_race_fragment = 0x7f0d0104;

    public static final int quinte_card_view = 0x7f0d0107;

    public static final int race_cell = 0x7f0d0108;

    public static final int race_finish_fragment = 0x7f0d0109;

    public static final int race_fragment = 0x7f0d010a;

    public static final int race_odds_fragment = 0x7f0d010b;

    public static final int race_press_fragment = 0x7f0d010c;

    public static final int race_settings_cell = 0x7f0d010d;

    public static final int race_start_fragment = 0x7f0d010e;

    public static final int race_tips_fragment = 0x7f0d010f;

    public static final int record_fragment = 0x7f0d0110;

    public static final int reunion_settings_cell = 0x7f0d0111;

    public static final int settings_cgu_fragment = 0x7f0d0115;

    public static final int settings_favorite_fragment = 0x7f0d0116;

    public static final int settings_fragment = 0x7f0d0117;

    public static final int settings_notifications_fragment = 0x7f0d0118;

    public static final int settings_rate_fragment = 0x7f0d0119;

    public static final int start_cell = 0x7f0d0121;

    public static final int tab_bar_layout = 0x7f0d0123;

    public static final int taboola_webview = 0x7f0d0124;

    public static final int tips_cell = 0x7f0d0127;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f100001;

    public static final int ic_launcher_background = 0x7f100002;

    public static final int ic_launcher_foreground = 0x7f100003;

    public static final int ic_launcher_round = 0x7f100004;
  }

  public static final class raw {
    private raw() {}

    public static final int sound_notif = 0x7f12000e;
  }

  public static final class string {
    private string() {}

    public static final int ACCEPT_OFFER = 0x7f130000;

    public static final int BET = 0x7f130001;

    public static final int BETS_TYPES = 0x7f130002;

    public static final int CONDITIONS = 0x7f130003;

    public static final int DIRECT = 0x7f130005;

    public static final int DISTANCE = 0x7f130006;

    public static final int FLURRY_API_KEY = 0x7f130007;

    public static final int FREE = 0x7f130008;

    public static final int GROUND = 0x7f130009;

    public static final int HORSE = 0x7f13000a;

    public static final int HORSES = 0x7f13000b;

    public static final int LAST_QUINTE = 0x7f13000c;

    public static final int MEETING = 0x7f13000e;

    public static final int MENU_BOOKMAKERS = 0x7f13000f;

    public static final int MENU_HOME = 0x7f130010;

    public static final int MENU_LAST_QUINTE = 0x7f130011;

    public static final int MENU_NEXT_QUINTE = 0x7f130012;

    public static final int MENU_PROGRAMME = 0x7f130013;

    public static final int NEXT_QUINTE = 0x7f130014;

    public static final int NEXT_RACES = 0x7f130015;

    public static final int NOT_STARTING = 0x7f130016;

    public static final int NO_REUNIONS = 0x7f130017;

    public static final int NUMBER_HORSES = 0x7f130018;

    public static final int NUM_HORSE = 0x7f130019;

    public static final int OBSTACLE_CROSS = 0x7f13001a;

    public static final int OBSTACLE_HAIES = 0x7f13001b;

    public static final int OBSTACLE_STEEPLE = 0x7f13001c;

    public static final int PLACE = 0x7f13001d;

    public static final int PLACED = 0x7f13001e;

    public static final int PLAT = 0x7f13001f;

    public static final int POPUP_QUINTE_ACCEPT = 0x7f130020;

    public static final int POPUP_QUINTE_DESCRIPTION1 = 0x7f130021;

    public static final int POPUP_QUINTE_DESCRIPTION2 = 0x7f130022;

    public static final int POPUP_QUINTE_NO = 0x7f130023;

    public static final int POPUP_QUINTE_NO_NEVER = 0x7f130024;

    public static final int POPUP_QUINTE_TITLE = 0x7f130025;

    public static final int PRICE = 0x7f130026;

    public static final int PROGRAMME = 0x7f130027;

    public static final int PRONOS_BY_NEWSPAPERS = 0x7f130028;

    public static final int QUOTES = 0x7f130029;

    public static final int RACE_TYPE = 0x7f13002a;

    public static final int RATE_BAD = 0x7f13002b;

    public static final int RATE_DETAILS_BUTTON = 0x7f13002c;

    public static final int RATE_DETAILS_DESCRIPTION = 0x7f13002d;

    public static final int RATE_DETAILS_REFUSE = 0x7f13002e;

    public static final int RATE_DETAILS_TITLE = 0x7f13002f;

    public static final int RATE_FAVORITE_ABO_QUINTE = 0x7f130030;

    public static final int RATE_FAVORITE_ALERT_QUINTE = 0x7f130031;

    public static final int RATE_GOOD = 0x7f130032;

    public static final int RATE_MIDDLE = 0x7f130033;

    public static final int RATE_NOTIFICATIONS_ALERT_BEFORE = 0x7f130034;

    public static final int RATE_NOTIFICATIONS_ALERT_OFFICIAL = 0x7f130035;

    public static final int RATE_NOTIFICATIONS_ALERT_PROVISIONAL = 0x7f130036;

    public static final int RATE_TITLE = 0x7f130037;

    public static final int REPORTS = 0x7f130038;

    public static final int SEE_ALL = 0x7f130039;

    public static final int SEE_DETAIL_HORSE = 0x7f13003a;

    public static final int SEE_PRONOS_EQUIDIA = 0x7f13003b;

    public static final int SETTINGS_PRIVACY_SETTINGS = 0x7f13003c;

    public static final int STARTERS = 0x7f13003d;

    public static final int TIMES = 0x7f13003e;

    public static final int TITLE_ADVISE = 0x7f13003f;

    public static final int TITLE_BUG = 0x7f130040;

    public static final int TITLE_CGU = 0x7f130041;

    public static final int TITLE_CONTACT = 0x7f130042;

    public static final int TITLE_FAVORITE = 0x7f130043;

    public static final int TITLE_FINISH = 0x7f130044;

    public static final int TITLE_NOTIFICATIONS = 0x7f130045;

    public static final int TITLE_ODDS = 0x7f130046;

    public static final int TITLE_PRESS = 0x7f130047;

    public static final int TITLE_PRONOS = 0x7f130048;

    public static final int TITLE_SETTINGS = 0x7f130049;

    public static final int TITLE_STARTERS = 0x7f13004a;

    public static final int TODAY = 0x7f13004b;

    public static final int TOMORROW = 0x7f13004c;

    public static final int TROT_ATTELE = 0x7f13004d;

    public static final int TROT_MONTE = 0x7f13004e;

    public static final int WIN = 0x7f13004f;

    public static final int app_name = 0x7f1300b3;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f1300f0;

    public static final int consent_label = 0x7f130103;

    public static final int default_notification_channel_id = 0x7f13010e;

    public static final int default_web_client_id = 0x7f13010f;

    public static final int do_not_show_again = 0x7f130113;

    public static final int firebase_database_url = 0x7f13016c;

    public static final int gambling_france_description = 0x7f130172;

    public static final int gambling_france_title = 0x7f130173;

    public static final int gcm_defaultSenderId = 0x7f130174;

    public static final int google_api_key = 0x7f130184;

    public static final int google_app_id = 0x7f130185;

    public static final int google_crash_reporting_api_key = 0x7f130186;

    public static final int google_storage_bucket = 0x7f130187;

    public static final int project_id = 0x7f13025c;

    public static final int purpose_details_button_label = 0x7f13025d;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme_Dialog = 0x7f14002e;

    public static final int CustomTabText = 0x7f140146;

    public static final int FullScreenDialog = 0x7f14016a;

    public static final int MyAnimation_Fade = 0x7f140182;

    public static final int MyAnimation_Window = 0x7f140183;

    public static final int Theme_Braleno = 0x7f1402eb;

    public static final int Theme_Braleno_NoActionBar = 0x7f1402ec;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f160000;

    public static final int data_extraction_rules = 0x7f160001;
  }
}
