package pl.openrnd.multilevellistview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alwaysExtended = 2130968619;
        public static final int list = 2130969119;
        public static final int nestType = 2130969240;

        private attr() {}
    }
    public static final class id {
        public static final int multiple = 2131296888;
        public static final int single = 2131297060;

        private id() {}
    }
    public static final class string {
        public static final int app_name = 2131820602;

        private string() {}
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] MultiLevelListView;
        public static final int MultiLevelListView_alwaysExtended = 0;
        public static final int MultiLevelListView_list = 1;
        public static final int MultiLevelListView_nestType = 2;

        static {
            MultiLevelListView = new int[] {
                2130968619,
                2130969119,
                2130969240,
            };
        }
    }
}
