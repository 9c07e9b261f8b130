package com.telbetra.app;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131035057;

        private color() {
        }
    }

    public static final class drawable {
        public static int background = 2131165306;
        public static int button_border_green = 2131165315;
        public static int button_border_grey = 2131165316;
        public static int cursor_black = 2131165317;
        public static int edittext_background = 2131165323;
        public static int edittext_background_grey = 2131165324;
        public static int ic_arrow_left = 2131165326;
        public static int ic_arrow_right = 2131165327;
        public static int ic_launcher = 2131165339;
        public static int ic_launcher_background = 2131165340;
        public static int ic_launcher_foreground = 2131165341;
        public static int ic_search_action = 2131165350;
        public static int ic_search_black = 2131165351;
        public static int ic_search_white = 2131165353;
        public static int logo_telbetra = 2131165354;

        private drawable() {
        }
    }

    public static final class font {
        public static int main_font = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static int additionalAttributesTextView = 2131296328;
        public static int backButton = 2131296350;
        public static int backButtonAoc = 2131296351;
        public static int body_text = 2131296359;
        public static int bottom_section = 2131296361;
        public static int contributorsTextView = 2131296397;
        public static int copyrightTextView = 2131296399;
        public static int createdTextView = 2131296403;
        public static int descriptionTextView = 2131296415;
        public static int emptyTextView = 2131296447;
        public static int emptyTransactionsText = 2131296448;
        public static int label_text = 2131296508;
        public static int logo_layout = 2131296519;
        public static int main = 2131296521;
        public static int main_background = 2131296522;
        public static int nameTextView = 2131296581;
        public static int participantsButton = 2131296632;
        public static int progressBar = 2131296642;
        public static int registeredTextView = 2131296648;
        public static int resultsRecyclerView = 2131296650;
        public static int searchButton = 2131296669;
        public static int searchButtonAsr = 2131296670;
        public static int searchEditText = 2131296671;
        public static int searchEditTextAsr = 2131296672;
        public static int shortDescriptionTextView = 2131296688;
        public static int subjectsButton = 2131296723;
        public static int text_content = 2131296748;
        public static int transactionsTable = 2131296767;
        public static int typeExtraTextView = 2131296779;
        public static int typeTextView = 2131296780;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_object_card = 2131492893;
        public static int activity_search_results = 2131492894;
        public static int item_search_result = 2131492913;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_TelbeTra = 2131820632;
        public static int Theme_TelbeTra = 2131821164;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
