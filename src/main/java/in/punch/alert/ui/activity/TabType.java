package in.punch.alert.ui.activity;

/**
 * The feed a page of the activity pager shows. TabPagerAdapter hands it to each page under the
 * "tab_type" argument.
 */
enum TabType {
    ALL, ANNOUNCEMENT, TIPS, EMERGENCIES, WEATHER, AMBER, OTHER
}
