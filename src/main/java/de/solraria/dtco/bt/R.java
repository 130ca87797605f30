package de.solraria.dtco.bt;

public final class R {
    public static final class drawable {
        public static final int ic_action_search = 2130837621;
        public static final int ic_launcher = 2130837624;
        public static final int logo_new = 2130837638;
    }

    public static final class id {
        public static final int button_scan = 2131492983;
        public static final int new_devices = 2131492982;
        public static final int paired_devices = 2131492980;
        public static final int title_new_devices = 2131492981;
        public static final int title_paired_devices = 2131492979;
    }

    public static final class layout {
        public static final int device_list = 2130968613;
        public static final int device_name = 2130968614;
    }

    public static final class string {
        public static final int app_name = 2131623980;
        public static final int bt_not_enabled_leaving = 2131623982;
        public static final int button_scan = 2131623987;
        public static final int none_found = 2131624138;
        public static final int none_paired = 2131624140;
        public static final int not_connected = 2131624142;
        public static final int scanning = 2131624159;
        public static final int select_device = 2131624160;
        public static final int title_other_devices = 2131624187;
        public static final int title_paired_devices = 2131624188;
    }
}
