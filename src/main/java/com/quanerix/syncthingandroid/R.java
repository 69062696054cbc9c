package com.quanerix.syncthingandroid;

public final class R {

    private R() {

    }

    public static final class array {

        private array() {

        }

        public static final int compress_entries = 2130903040;

        public static final int compress_values = 2130903041;

        public static final int file_size_units = 2130903042;

        public static final int notification_type_entries = 2130903046;

        public static final int notification_type_entry_values = 2130903047;

        public static final int transfer_rate_units = 2130903049;

    }

    public static final class attr {

        private attr() {

        }

        public static final int textAppearanceListItemPrimary = 2130969380;

        public static final int textAppearanceListItemSecondary = 2130969381;

    }

    public static final class color {

        private color() {

        }

        public static final int accent = 2131099673;

        public static final int divider = 2131099737;

        public static final int light_grey = 2131099793;

        public static final int primary = 2131099839;

        public static final int primary_dark = 2131099840;

        public static final int text_blue = 2131099865;

        public static final int text_green = 2131099866;

        public static final int text_red = 2131099867;

    }

    public static final class dimen {

        private dimen() {

        }

        public static final int material_divider_inset = 2131165564;

        public static final int toolbar_elevation = 2131165668;

    }

    public static final class drawable {

        private drawable() {

        }

        public static final int list_divider_inset = 2131231331;

    }

    public static final class id {

        private id() {

        }

        public static final int loading_text = 2131362252;

    }

    public static final class layout {

        private layout() {

        }

        public static final int dialog_loading = 2131558471;

    }

    public static final class string {

        private string() {

        }

        public static final int app_name = 2131886113;

        public static final int compression = 2131886144;

        public static final int default_folder_id = 2131886152;

        public static final int default_folder_label = 2131886153;

        public static final int folder_size_format = 2131886220;

    }

    public static final class style {

        private style() {

        }

        public static final int TextAppearance_Syncthing_ListItemPrimary = 2131951954;

        public static final int TextAppearance_Syncthing_ListItemSecondary = 2131951955;

        public static final int TextAppearance_Syncthing_ListItemSmall = 2131951956;

        public static final int Theme_Syncthing = 2131952017;

        public static final int Theme_Syncthing_Base = 2131952018;

        public static final int Theme_Syncthing_Dialog = 2131952019;

        public static final int Theme_Syncthing_Translucent = 2131952020;

        public static final int ThemeOverlay_Syncthing_Toolbar = 2131952042;

        public static final int Widget = 2131952043;

        public static final int Widget_Syncthing = 2131952215;

        public static final int Widget_Syncthing_DrawerArrowToggle = 2131952216;

        public static final int Widget_Syncthing_ListView = 2131952217;

        public static final int Widget_Syncthing_TextView = 2131952218;

        public static final int Widget_Syncthing_TextView_Label = 2131952219;

        public static final int Widget_Syncthing_TextView_Label_Details = 2131952220;

        public static final int Widget_Syncthing_TextView_Label_Details_DeviceList = 2131952221;

        public static final int Widget_Syncthing_TextView_Label_Details_Field = 2131952222;

    }

}
